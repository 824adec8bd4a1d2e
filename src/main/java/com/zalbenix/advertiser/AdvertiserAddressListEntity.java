/*
 * Result wrapper for the machine location list; entities starts empty and is only replaced through
 * setEntities.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserAddressListEntity extends BaseResult {
	private List<LocationEntities> entities = new ArrayList<LocationEntities>();

	public List<LocationEntities> getEntities() {
		return entities;
	}

	public void setEntities(List<LocationEntities> entities) {
		this.entities = entities;
	}
	
	
}
