/*
 * Holds a list of FriList entries on top of the BaseResult fields.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

public class GetShareFriendsResult extends BaseResult {

	private List<FriList> friList;

	public List<FriList> getFriList() {
		return friList;
	}

	public void setFriList(List<FriList> friList) {
		this.friList = friList;
	}

}
