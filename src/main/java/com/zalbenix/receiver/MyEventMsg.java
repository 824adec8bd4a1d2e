/*
 * EventBus event that carries one int value, fixed when constructed, to its subscribers.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyEventMsg.java
 * @description EventBus 为了fragment传值
 */
public class MyEventMsg {

    private int mMsg;

    public MyEventMsg(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }

}
