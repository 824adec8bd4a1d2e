/*
 * Holds one push notification as a mutable bean: a message id, title, content, an int action type,
 * an activity string and an update time, each reached only through its own getter and setter.
 */
package com.zalbenix.xg.po;

/**
 * 一条收到的信鸽推送通知
 */
public class XGNotification {

	/**
	 * With only the default constructor, it reads 0 until setMsg_id is called.
	 */
	private long msg_id;
	private String title;
	private String content;
	private int notificationActionType;
	private String activity;
	/**
	 * Stored as text exactly as given; nothing here parses or checks its format.
	 */
	private String update_time;

	public long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
