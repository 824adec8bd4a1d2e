package com.zalbenix.httpmanager.responsedata;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/**
 * Answer of getNearbyPersons: one page of people near a position.
 */
public class NearByResult extends NetWorkResult {

	private List<NearbyPersonVos> nearbyPersonVos;

	public List<NearbyPersonVos> getNearbyPersonVos() {
		return nearbyPersonVos;
	}
}
