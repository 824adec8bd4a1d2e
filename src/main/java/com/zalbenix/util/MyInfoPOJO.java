/*
 * Carries the profile from a clt-myinfo answer alongside the status fields it inherits from
 * BaseResult.
 */
package com.zalbenix.util;

import com.zalbenix.base.BaseResult;
import com.zalbenix.jkyssocial.manager.MyInfo;

/**
 * Answer of clt-myinfo: the user's profile.
 */
public class MyInfoPOJO extends BaseResult {

	private static final long serialVersionUID = 1L;

	private MyInfo myinfo;

	public MyInfo getMyinfo() {
		return myinfo;
	}

	public void setMyinfo(MyInfo myinfo) {
		this.myinfo = myinfo;
	}
}
