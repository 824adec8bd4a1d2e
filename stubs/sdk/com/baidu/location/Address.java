// Stand-in for the Baidu location SDK (not served here): the address of a reported position (fields are
// null when Android's Geocoder knows none).
package com.baidu.location;

public class Address {
    public final String address;
    public final String province;
    public final String city;
    public final String district;

    Address(String address, String province, String city, String district) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
