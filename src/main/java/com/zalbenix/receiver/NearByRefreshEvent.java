/*
 * Event carrying one int value, fixed at construction and exposed through getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName NearByRefreshEvent.java
 * @description 附近人刷新
 */
public class NearByRefreshEvent {

    private int msg;

    public NearByRefreshEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }

}
