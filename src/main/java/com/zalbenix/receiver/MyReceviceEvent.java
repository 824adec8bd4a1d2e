/*
 * Event wrapping one int value, fixed at construction with no setter.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyReceviceEvent.java
 * @description 广播
 */
public class MyReceviceEvent {

    private int mMsg;

    public MyReceviceEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
