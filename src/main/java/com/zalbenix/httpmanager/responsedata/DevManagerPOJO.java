/*
 * Holds a list of BandUserInfoList entries on top of the BaseResult fields, with a plain getter
 * and setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * 已绑定设备列表
 * 
 */
public class DevManagerPOJO extends BaseResult {

	private List<BandUserInfoList> bandUserList;

	public List<BandUserInfoList> getBandUserList() {
		return bandUserList;
	}

	public void setBandUserList(List<BandUserInfoList> bandUserList) {
		this.bandUserList = bandUserList;
	}

}
