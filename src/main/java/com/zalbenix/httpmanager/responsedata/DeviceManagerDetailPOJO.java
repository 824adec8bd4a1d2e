/*
 * A device detail response: a remark string and two lists, one of DevManagerInfoBodyList entries
 * and one of DevBandHistoryInfoBodyList entries, added to the BaseResult fields. Each field has
 * only a direct getter and setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

public class DeviceManagerDetailPOJO extends BaseResult {

	private String deviceremark;

	private List<DevManagerInfoBodyList> devManagerInfoBodyList;

	private List<DevBandHistoryInfoBodyList> devBandHistoryInfoBodyList;

	public String getDeviceremark() {
		return deviceremark;
	}

	public void setDeviceremark(String deviceremark) {
		this.deviceremark = deviceremark;
	}

	/**
	 * Returns the stored list reference itself, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<DevManagerInfoBodyList> getDevManagerInfoBodyList() {
		return devManagerInfoBodyList;
	}

	public void setDevManagerInfoBodyList(List<DevManagerInfoBodyList> devManagerInfoBodyList) {
		this.devManagerInfoBodyList = devManagerInfoBodyList;
	}

	public List<DevBandHistoryInfoBodyList> getDevBandHistoryInfoBodyList() {
		return devBandHistoryInfoBodyList;
	}

	public void setDevBandHistoryInfoBodyList(List<DevBandHistoryInfoBodyList> devBandHistoryInfoBodyList) {
		this.devBandHistoryInfoBodyList = devBandHistoryInfoBodyList;
	}

}
