/*
 * Event carrying one int value, set in the constructor and never changed.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyGetFriendEvent.java
 * @description 获取好友
 */
public class MyGetFriendEvent {

    private int msg;

    public MyGetFriendEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
