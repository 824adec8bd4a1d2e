/*
 * Event carrying one int value set at construction, read via getMsg.
 */
package com.zalbenix.receiver;

/**
 * 刷新页面
 */
public class RefreshEvent {

    private int mMsg;

    public RefreshEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
