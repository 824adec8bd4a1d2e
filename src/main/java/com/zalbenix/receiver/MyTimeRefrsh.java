/*
 * Event carrying one int value, set in the constructor and read by getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyTimeRefrsh.java
 * @description 消息时间刷新
 */
public class MyTimeRefrsh {

    private int mMsg;

    public MyTimeRefrsh(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
