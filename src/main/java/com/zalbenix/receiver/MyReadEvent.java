/*
 * Event holding a single int, assigned once by the constructor and read through getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyReadEvent.java
 * @description 未读刷新
 */
public class MyReadEvent {

    private int msg;

    public MyReadEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
