package com.zalbenix.chat.chatuidemo.domain;

import com.zalbenix.chat.easeui.domain.EaseUser;

/**
 * A chat robot, kept in the "robots" table.
 */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
