/*
 * Event carrying one int value set at construction, read via getMsg.
 */
package com.zalbenix.receiver;

/**
 * 消息提示
 */
public class MineRedIconEvent {

    private int mMsg;

    public MineRedIconEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
