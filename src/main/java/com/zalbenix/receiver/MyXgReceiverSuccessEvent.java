/*
 * Event carrying the push registration token that MessageReceiver posts after a successful
 * registration.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyXgReceiverSuccessEvent.java
 * @description 信鸽注册成功
 */
public class MyXgReceiverSuccessEvent {

	private String mMsg;

	public MyXgReceiverSuccessEvent(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}

}
