/*
 * Result wrapper holding a list of ShowTimesEntity; the getter returns an empty list until
 * setResourceEntity replaces it.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class AdresourceEntity extends BaseResult {
	List<ShowTimesEntity> resourceEntity = new ArrayList<ShowTimesEntity>();

	public List<ShowTimesEntity> getResourceEntity() {
		return resourceEntity;
	}

	public void setResourceEntity(List<ShowTimesEntity> resourceEntity) {
		this.resourceEntity = resourceEntity;
	}
	
}
