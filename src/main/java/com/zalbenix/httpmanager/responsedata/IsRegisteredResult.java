/*
 * Carries one integer registration value alongside the BaseResult fields.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * 判断手机号是否注册 实体类
 */
public class IsRegisteredResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until it is set.
	 */
	private int registered;

	public int getRegistered() {
		return registered;
	}

	public void setRegistered(int registered) {
		this.registered = registered;
	}

}
