/*
 * Event carrying a single int value, fixed at construction and read by getMsg.
 */
package com.zalbenix.receiver;

/**
 * 移动健康信息
 */
public class DiaryRefreshEvent {

    private int mMsg;

    public DiaryRefreshEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
