/*
 * Holds a list of DeviceInfoList entries on top of the BaseResult fields, with a plain getter and
 * setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * 设备管理
 * 
 */
public class DeviceManagerPOJO extends BaseResult {

	private List<DeviceInfoList> deviceInfoBodyList;

	public List<DeviceInfoList> getDeviceInfoBodyList() {
		return deviceInfoBodyList;
	}

	public void setDeviceInfoBodyList(List<DeviceInfoList> deviceInfoBodyList) {
		this.deviceInfoBodyList = deviceInfoBodyList;
	}

}
