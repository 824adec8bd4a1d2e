/*
 * A NetWorkResult subclass holding a list of DeviceInfoList items. A field with the same name and
 * type also appears in DeviceManagerPOJO and HomeBanner under BaseResult.
 */
package com.zalbenix.httpmanager.responsedata;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

public class DeviceInfoBodyList extends NetWorkResult {

	private List<DeviceInfoList> deviceInfoBodyList;

	public List<DeviceInfoList> getDeviceInfoBodyList() {
		return deviceInfoBodyList;
	}

	public void setDeviceInfoBodyList(List<DeviceInfoList> deviceInfoBodyList) {
		this.deviceInfoBodyList = deviceInfoBodyList;
	}
}
