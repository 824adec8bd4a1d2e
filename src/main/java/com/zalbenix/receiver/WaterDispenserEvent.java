/*
 * Event carrying a single int value, fixed at construction and read by getMsg.
 */
package com.zalbenix.receiver;

/**
 * 饮水机刷新
 */
public class WaterDispenserEvent {

    private int mMsg;

    public WaterDispenserEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
