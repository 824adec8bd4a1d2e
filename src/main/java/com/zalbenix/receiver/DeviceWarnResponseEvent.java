/*
 * Event carrying a warning reply message with its device token. The constructor takes the token
 * first, then the message; only the token has a setter.
 */
package com.zalbenix.receiver;

/**
 * @fileName DeviceWarnResponseEvent.java
 * @description WebSocket 报警回复
 */
public class DeviceWarnResponseEvent {

    private String mMsg;
    private String deviceToken;

    public DeviceWarnResponseEvent(String token, String msg) {
        this.mMsg = msg;
        this.deviceToken = token;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
