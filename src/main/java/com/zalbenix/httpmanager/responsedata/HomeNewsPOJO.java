/*
 * Holds a list of HeadPageMsgs entries on top of the BaseResult fields, with a plain getter and
 * setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * 获取首页的咨询消息列表
 * 
 */
public class HomeNewsPOJO extends BaseResult {

	private List<HeadPageMsgs> headPageMsgs;

	public List<HeadPageMsgs> getHeadPageMsgs() {
		return headPageMsgs;
	}

	public void setHeadPageMsgs(List<HeadPageMsgs> headPageMsgs) {
		this.headPageMsgs = headPageMsgs;
	}

}
