package com.zalbenix.chat.chatuidemo.parse;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * Answer of addfriend: the user's friends.
 */
public class FriendListPOJO extends BaseResult {

	private List<FriList> friList;

	public List<FriList> getFriList() {
		return friList;
	}
}
