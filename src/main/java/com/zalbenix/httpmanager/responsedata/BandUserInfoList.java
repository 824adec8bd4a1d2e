/*
 * One user entry: app user id, avatar and nickname, read through getters only; Serializable so it
 * can be passed between screens.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

public class BandUserInfoList implements Serializable {

	private int appUserId;
	private String avatar;
	private String nickname;

	public int getAppUserId() {
		return appUserId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}
}
