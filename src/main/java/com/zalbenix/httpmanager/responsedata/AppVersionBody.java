/*
 * Reply of the version check: a force-update flag, the newest version and its download link. It
 * has getters only and can be passed on through Serializable.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * App 版本: 是否强制更新, 最新版本号与下载地址
 */
public class AppVersionBody implements Serializable {

	private int isforce;
	private String nweversion;
	private String url;

	public int getIsforce() {
		return isforce;
	}

	public String getNweversion() {
		return nweversion;
	}

	public String getUrl() {
		return url;
	}
}
