package com.zalbenix.advertiser;

/**
 * The result of an installation sent with workOrder/update: the order id, the photos (comma
 * separated) and a description.
 */
public class AdvertiserInstallResultPojo {
    private String id;
    private String pics;
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
