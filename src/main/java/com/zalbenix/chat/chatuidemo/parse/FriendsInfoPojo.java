/*
 * Response holder on top of NetWorkResult carrying a friend's signature and device list through
 * getters only; a field the response never sets stays null.
 */
package com.zalbenix.chat.chatuidemo.parse;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;

import java.util.List;

/**
 * Answer of getFriendsInfo: a friend's signature and devices.
 */
public class FriendsInfoPojo extends NetWorkResult {

	private String signature;
	private List<DeviceInfoList> deviceInfoList;

	public String getSignature() {
		return signature;
	}

	public List<DeviceInfoList> getDeviceInfoList() {
		return deviceInfoList;
	}
}
