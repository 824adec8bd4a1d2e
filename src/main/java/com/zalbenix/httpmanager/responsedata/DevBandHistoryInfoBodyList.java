package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * One entry of a device's binding history: who, what was done (bound, shared, unbound), when
 * (seconds).
 */
public class DevBandHistoryInfoBodyList implements Serializable {

	private String nickname;
	private String operate;
	private Integer createdtime;

	public String getNickname() {
		return nickname;
	}

	public String getOperate() {
		return operate;
	}

	public Integer getCreatedtime() {
		return createdtime;
	}
}
