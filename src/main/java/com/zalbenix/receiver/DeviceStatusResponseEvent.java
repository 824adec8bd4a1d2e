/*
 * Event carrying a status reply message with the device token it belongs to. The message is fixed
 * at construction, while the token can be replaced later through its setter.
 */
package com.zalbenix.receiver;

/**
 * @fileName DeviceStatusResponseEvent.java
 * @description WebSocket 状态回复
 */
public class DeviceStatusResponseEvent {

    private String mMsg;
    private String deviceToken;

    public DeviceStatusResponseEvent(String token, String msg) {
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
