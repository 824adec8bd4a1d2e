/*
 * A BaseReq subclass that adds a single TimeValue to send.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseReq;

public class ClockUpdateReq extends BaseReq {

	private TimeValue timeValue;

	public TimeValue getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(TimeValue timeValue) {
		this.timeValue = timeValue;
	}

}
