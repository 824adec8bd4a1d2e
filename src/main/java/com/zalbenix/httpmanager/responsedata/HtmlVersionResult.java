/*
 * Serializable description of an HTML5 resource package: download address, unpack directory, size
 * and version, all kept as strings and read through getters only.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * html5 资源包: 下载地址, 解压目录, 大小与版本号
 */
public class HtmlVersionResult implements Serializable {

	private String http;
	private String route;
	private String size;
	private String version;

	public String getHttp() {
		return http;
	}

	public String getRoute() {
		return route;
	}

	public String getSize() {
		return size;
	}

	public String getVersion() {
		return version;
	}
}
