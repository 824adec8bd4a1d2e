/*
 * Result wrapper holding InfoDetailEntity items; the getter returns an empty list until
 * setdAayResourceEntity replaces it.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class DayDetailEntity extends BaseResult {
	List<InfoDetailEntity> dAayResourceEntity = new ArrayList<InfoDetailEntity>();

	public List<InfoDetailEntity> getdAayResourceEntity() {
		return dAayResourceEntity;
	}

	public void setdAayResourceEntity(List<InfoDetailEntity> dAayResourceEntity) {
		this.dAayResourceEntity = dAayResourceEntity;
	}

	

}
