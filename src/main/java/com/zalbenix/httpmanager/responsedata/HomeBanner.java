/*
 * A home page response built on BaseResult. It holds three independent lists: DeviceInfoList
 * entries, BannerPics entries and HeadPageMsgs entries. Each list is read and replaced only
 * through its own getter and setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * 首页轮播消息
 * 
 */
public class HomeBanner extends BaseResult {

	/**
	 * Same element type and field name as the list in DeviceManagerPOJO.
	 */
	private List<DeviceInfoList> deviceInfoBodyList;

	private List<BannerPics> bannerPics;

	private List<HeadPageMsgs> headPageMsgs;

	public List<HeadPageMsgs> getHeadPageMsgs() {
		return headPageMsgs;
	}

	public void setHeadPageMsgs(List<HeadPageMsgs> headPageMsgs) {
		this.headPageMsgs = headPageMsgs;
	}

	public List<DeviceInfoList> getDeviceInfoBodyList() {
		return deviceInfoBodyList;
	}

	public void setDeviceInfoBodyList(List<DeviceInfoList> deviceInfoBodyList) {
		this.deviceInfoBodyList = deviceInfoBodyList;
	}

	public List<BannerPics> getBannerPics() {
		return bannerPics;
	}

	public void setBannerPics(List<BannerPics> bannerPics) {
		this.bannerPics = bannerPics;
	}

}
