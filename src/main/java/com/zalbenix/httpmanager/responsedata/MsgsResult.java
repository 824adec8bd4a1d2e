/*
 * Holds one message as four fields with getters only and no setters; being Serializable, it can be
 * serialized as a whole.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * 消息中心的一条消息
 */
public class MsgsResult implements Serializable {

	private int msgid;
	/**
	 * A long, unlike the int id, so large time values fit.
	 */
	private long msgtime;
	private String title;
	private String content;

	public int getMsgid() {
		return msgid;
	}

	public long getMsgtime() {
		return msgtime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
