/*
 * Event holding one int value, assigned by the constructor and read back with getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName RefreshChatPageUIMsg.java
 * @description 刷新page
 */
public class RefreshChatPageUIMsg {

    private int mMsg;

    public RefreshChatPageUIMsg(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
