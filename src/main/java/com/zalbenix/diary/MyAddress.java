package com.zalbenix.diary;

import com.baidu.location.Address;

import java.io.Serializable;

/**
 * A place shown on a diary entry, typed in or taken from a location fix. Travels as the
 * "myAddress" extra.
 */
public class MyAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String province;
	private String city;
	private String district;
	public boolean ischecked;

	public MyAddress() {
	}

	public MyAddress(Address addr) {
		address = addr.address;
		province = addr.province;
		city = addr.city;
		district = addr.district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
