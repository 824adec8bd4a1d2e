/*
 * Holds a list of MsgsResult entries on top of the BaseResult fields, with a plain getter and
 * setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * 获取消息列表
 * 
 */
public class MsgCenterResult extends BaseResult {

	private List<MsgsResult> msgs;

	public List<MsgsResult> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<MsgsResult> msgs) {
		this.msgs = msgs;
	}

}
