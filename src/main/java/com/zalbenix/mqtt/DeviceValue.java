/*
 * Mutable holder for one received device value: token, content text, created and update times,
 * dptId and a sequence number, each with a getter and setter. DeviceValues groups a list of these
 * records.
 */
package com.zalbenix.mqtt;

/**
 * @description 活跃状态 MQTT 接收值的类
 */
public class DeviceValue {

    private String deviceToken;
    private String content;
    private Integer createdtime;
    private Integer dptId;
    /**
     * seq is a primitive int, so an unset sequence reads as 0, while the Integer fields read as
     * null.
     */
    private int seq;
    private Integer updtime;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(Integer createdtime) {
        this.createdtime = createdtime;
    }

    public Integer getDptId() {
        return dptId;
    }

    public void setDptId(Integer dptId) {
        this.dptId = dptId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Integer getUpdtime() {
        return updtime;
    }

    public void setUpdtime(Integer updtime) {
        this.updtime = updtime;
    }
}
