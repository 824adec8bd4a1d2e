// Stand-in for the Baidu location SDK (not served here): one reported position with its address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;
    private final String describe;

    BDLocation(double latitude, double longitude, Address address, String describe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.describe = describe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    /** The name of the place, when asked for with setIsNeedLocationDescribe. */
    public String getSemaAptag() {
        return describe;
    }

    public String getLocationDescribe() {
        return describe;
    }
}
