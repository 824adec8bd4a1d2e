/*
 * Holds a list of BatchAdvBody entries on top of the BaseResult fields, with a plain getter and
 * setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * 批量获取设备的广告信息
 * 
 */
public class GetDeviceAdvPOJO extends BaseResult {

	/**
	 * Package-private, so code in this package can reach the list directly.
	 */
	List<BatchAdvBody> batchAdvBodyList;

	public List<BatchAdvBody> getBatchAdvBodyList() {
		return batchAdvBodyList;
	}

	public void setBatchAdvBodyList(List<BatchAdvBody> batchAdvBodyList) {
		this.batchAdvBodyList = batchAdvBodyList;
	}

}
