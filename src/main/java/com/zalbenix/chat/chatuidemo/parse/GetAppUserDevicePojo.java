package com.zalbenix.chat.chatuidemo.parse;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * Answer of requestAppUserDevice: the token of the device bound under a binding token, null while
 * none is bound yet.
 */
public class GetAppUserDevicePojo extends NetWorkResult {

	private String deviceToken;

	public String getDeviceToken() {
		return deviceToken;
	}
}
