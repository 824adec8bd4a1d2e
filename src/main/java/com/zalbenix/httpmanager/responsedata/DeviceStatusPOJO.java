/*
 * Wraps a single DeviceStatusBody in addition to the fields inherited from BaseResult.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

//获取设备状态
public class DeviceStatusPOJO extends BaseResult {

	private DeviceStatusBody deviceStatusBody;

	public DeviceStatusBody getDeviceStatusBody() {
		return deviceStatusBody;
	}

	public void setDeviceStatusBody(DeviceStatusBody deviceStatusBody) {
		this.deviceStatusBody = deviceStatusBody;
	}

}
