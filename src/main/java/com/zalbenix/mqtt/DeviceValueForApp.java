package com.zalbenix.mqtt;

/**
 * MQTT 推送给 App 的消息: type 为 V(数值), B(绑定), W(告警), C(在线状态), content 原样转发
 */
public class DeviceValueForApp {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
