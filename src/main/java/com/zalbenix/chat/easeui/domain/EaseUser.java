package com.zalbenix.chat.easeui.domain;

import android.text.TextUtils;

/**
 * A chat user as kept in the local "uers" table: nick, avatar, remark (mark) and the
 * relation status (1 friend, 2 stranger, 3 and 4 shielded, 5 and 6 blacklisted).
 */
public class EaseUser {

	private final String username;
	private String nick;
	private String avatar;
	private String mark;
	private Integer contactStatus;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	/** No phone is kept. */
	public String getPhone() {
		return null;
	}

	public Integer getContactStatus() {
		return contactStatus;
	}

	public void setContactStatus(Integer contactStatus) {
		this.contactStatus = contactStatus;
	}

	/** The remark if one is set, else the nick, else the user name. */
	public String getDisplayName() {
		if (!TextUtils.isEmpty(mark)) {
			return mark;
		}
		return TextUtils.isEmpty(nick) ? username : nick;
	}
}
