/*
 * Event posted with value 1 by MessageReceiver whenever a push notification is shown.
 */
package com.zalbenix.receiver;

/**
 * 信鸽出现消息
 */
public class MessageReceviceEvent {

    private int mMsg;

    public MessageReceviceEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
