/*
 * One home-screen banner entry, holding only the link target href.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerPics implements Serializable {

	private String href;

	public String getHref() {
		return href;
	}
}
