/*
 * Login data returned after a password reset, on top of the BaseResult fields. It holds a register
 * string, the user id, expireAt and systime as longs, and safeToken and deviceToken strings. It
 * mirrors LoginResult field for field, and each field has only a plain getter and setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * 重置密码返回的实体类
 */
public class LoginPasswordPOJO extends BaseResult {

	private static final long serialVersionUID = 1L;


	private String register;

	private int uid;

	/**
	 * A long, so values beyond the int range fit.
	 */
	private long expireAt;

	public long getExpireAt() {
		return expireAt;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	private long systime;

	public long getSystime() {
		return systime;
	}

	public void setSystime(long systime) {
		this.systime = systime;
	}

	private String deviceToken;

	/**
	 * Stored as given. Nothing in this class reads or checks it.
	 */
	private String safeToken;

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
