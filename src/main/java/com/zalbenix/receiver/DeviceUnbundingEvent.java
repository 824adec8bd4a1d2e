package com.zalbenix.receiver;

/**
 * @fileName DeviceUnbundingEvent.java
 * @description 操作控制 跳转到我的配置 解绑确定
 */
public class DeviceUnbundingEvent {

    private int msg;

    /**
     * MessageReceiver posts this with 1 when shown content contains "解绑".
     */
    public DeviceUnbundingEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
