/*
 * Serializable home-page news item holding a title, picture, link and creation time, all read
 * through getters only; the time is an int.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * 首页资讯
 */
public class HeadPageMsgs implements Serializable {

	private String title;
	private String pic;
	private String href;
	private int createdtime;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getHref() {
		return href;
	}

	public int getCreatedtime() {
		return createdtime;
	}
}
