/*
 * Event carrying one int value, set once in the constructor and read by getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName msgIsRead.java
 * @description 消息查看
 */
public class msgIsRead {

    private int msg;

    public msgIsRead(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
