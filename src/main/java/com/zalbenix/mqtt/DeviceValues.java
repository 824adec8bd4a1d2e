package com.zalbenix.mqtt;

import java.util.List;

/**
 * @fileName DeviceValues.java
 * @description IOT 接 活跃状态 类 返回Json 的类
 */
public class DeviceValues {

    private String type;
    /** MQTT 接收到数据存放位置 */
    private List<DeviceValue> content;

    /**
     * Keeps the given list itself, so later changes to that list show through getContent.
     */
    public DeviceValues(List<DeviceValue> content) {
        this.content = content;
    }

    public List<DeviceValue> getContent() {
        return content;
    }

    public void setContent(List<DeviceValue> content) {
        this.content = content;
    }
}
