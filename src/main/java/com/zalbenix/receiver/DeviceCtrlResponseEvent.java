/*
 * Event carrying one command-reply message string, set at construction and read through getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName DeviceCtrlResponseEvent.java
 * @description WebSocket 命令回复
 */
public class DeviceCtrlResponseEvent {

    private String mMsg;

    public DeviceCtrlResponseEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
