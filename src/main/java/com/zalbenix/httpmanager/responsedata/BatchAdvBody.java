/*
 * A device advert: its picture, its link and its update time. The picture and link can be replaced
 * after loading, while updtime can only be read.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * 设备广告: 图片, 链接与更新时间
 */
public class BatchAdvBody implements Serializable {

	private String pic;
	private String url;
	private int updtime;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUpdtime() {
		return updtime;
	}
}
