/*
 * Event carrying the string value of the custom "key" field that MessageReceiver extracts from
 * push payloads.
 */
package com.zalbenix.receiver;

/**
 * @fileName MyFirstEvent.java
 * @description 全局广播 弹出网页
 */
public class MyFirstEvent {

    private String mMsg;

    public MyFirstEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
