package com.zalbenix.advertiser;

/**
 * One row of a resource's play detail: the machine, where it stands and how often it played.
 */
public class InfoDetailEntity {
    private String deviceid;
    private String address;
    private String displaycount;

    public String getDeviceid() {
        return deviceid;
    }

    public String getAddress() {
        return address;
    }

    public String getDisplaycount() {
        return displaycount;
    }
}
