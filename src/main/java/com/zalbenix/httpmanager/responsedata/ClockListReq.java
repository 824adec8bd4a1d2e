package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseReq;

/**
 * Query for the timers of one device of one kind (flag as in ClockListVos).
 */
public class ClockListReq extends BaseReq {

	private String flag;
	private String deviceToken;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
