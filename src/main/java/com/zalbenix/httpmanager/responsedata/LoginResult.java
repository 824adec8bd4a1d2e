/*
 * The data returned at login, on top of the BaseResult fields. It holds a register string, the
 * user id, expireAt and systime as longs, and safeToken and deviceToken strings. It has only plain
 * accessors and matches the fields of LoginPasswordPOJO.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * 登陆时返回的实体类
 */
public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, so callers compare it against the text "1" or "0" rather than a number.
	 */
	private String register;

	private int uid;

	/**
	 * expireAt and systime are longs, so values beyond the int range fit.
	 */
	private long expireAt;

	private long systime;

	private String safeToken;

	private String deviceToken;

	/**
	 * 当前账户是否先前注册过 1说明当前账户先前注册过 0说明当前账户刚注册
	 */
	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getExpireAt() {
		return expireAt;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	public long getSystime() {
		return systime;
	}

	public void setSystime(long systime) {
		this.systime = systime;
	}

	public String getSafeToken() {
		return safeToken;
	}

	public void setSafeToken(String safeToken) {
		this.safeToken = safeToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

}
