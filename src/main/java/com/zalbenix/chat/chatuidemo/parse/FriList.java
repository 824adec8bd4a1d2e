/*
 * Read-only record of one friend entry: the fields have getters only, with no setters or
 * constructor here to fill them.
 */
package com.zalbenix.chat.chatuidemo.parse;

/**
 * One friend in the answer of addfriend.
 */
public class FriList {

	private int fid;
	private String avatar;
	private String nickname;
	private String mark;

	public int getFid() {
		return fid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMark() {
		return mark;
	}
}
