/*
 * Holds a list of MyInfoList entries on top of the BaseResult fields, with a plain getter and
 * setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;
import com.zalbenix.chat.chatuidemo.task.MyInfoList;

import java.util.List;

public class GetInfoPOJO extends BaseResult {

	private List<MyInfoList> myinfoList;

	public List<MyInfoList> getMyinfoList() {
		return myinfoList;
	}

	public void setMyinfoList(List<MyInfoList> myinfoList) {
		this.myinfoList = myinfoList;
	}

}
