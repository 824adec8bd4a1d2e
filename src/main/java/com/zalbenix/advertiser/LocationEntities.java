package com.zalbenix.advertiser;

/**
 * One ad machine's location, as machine/listmachine, selectmachine, selectposition and
 * selectMachineByid return it. lat and lng come as decimal strings.
 */
public class LocationEntities {
    private String lat;
    private String lng;
    private String address;//所在区域
    private String street;//街道
    private String position;//具体位置

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getPosition() {
        return position;
    }
}
