/*
 * Serializable holder for one friend entry: a numeric id, name, nickname and avatar value, each
 * read through a getter only.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

public class FriList implements Serializable {

	private int fid;
	private String name;
	private String nickname;
	private String avatar;

	public int getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
