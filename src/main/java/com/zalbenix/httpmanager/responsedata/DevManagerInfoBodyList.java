package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * A user bound to a device: flag 1 owner, 2 shared.
 */
public class DevManagerInfoBodyList implements Serializable {

	private int uid;
	private String nickname;
	private int flag;
	private int deviceId;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getFlag() {
		return flag;
	}

	public int getDeviceId() {
		return deviceId;
	}
}
