/*
 * BaseResult subtype that adds no fields of its own, only a fixed serialization version.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * 好友列表 (getfriends)
 */
public class GetFriendsResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
