/*
 * Read-only record of one user found by mobile number; fields have getters only, so unset strings
 * read as null and uid as 0.
 */
package com.zalbenix.chat.chatuidemo.task;

/**
 * A user found by getFriendinfoByMobile.
 */
public class MyInfoList {

	private int uid;
	private String nickname;
	private String name;
	private String mobile;
	private String avatar;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}
}
