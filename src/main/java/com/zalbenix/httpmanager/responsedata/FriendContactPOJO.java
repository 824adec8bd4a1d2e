/*
 * Holds a list of ContactBodyList entries on top of the BaseResult fields, read and replaced
 * through plain accessors.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

public class FriendContactPOJO extends BaseResult {

	private List<ContactBodyList> friendsContactBodyList;

	public List<ContactBodyList> getFriendsContactBodyList() {
		return friendsContactBodyList;
	}

	public void setFriendsContactBodyList(List<ContactBodyList> friendsContactBodyList) {
		this.friendsContactBodyList = friendsContactBodyList;
	}

}
