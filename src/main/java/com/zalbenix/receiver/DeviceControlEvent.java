package com.zalbenix.receiver;

/**
 * @fileName DeviceControlEvent.java
 * @description 操作控制 跳转到我的配置 刷新
 */
public class DeviceControlEvent {

    private int msg;

    /**
     * The int is fixed at construction; there is no setter.
     */
    public DeviceControlEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
