package com.zalbenix.httpmanager.responsedata;

/**
 * The contact details a friend shared: phone, QQ and WeChat.
 */
public class ContactBodyList {

	private String nickname;
	private String avatar;
	private String mobile;
	private String qq;
	private String weixin;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQq() {
		return qq;
	}

	public String getWeixin() {
		return weixin;
	}
}
