package com.zalbenix.chat.chatuidemo.ui;

import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.ChatModel;
import com.zalbenix.chat.chatuidemo.domain.RobotUser;

import java.util.List;

/**
 * The chat robots stored for this user; a tap opens a chat with the robot.
 */
public class RobotsActivity extends ChatListActivity {

	@Override
	protected int getTitleRes() {
		return R.string.robot_chat;
	}

	@Override
	protected int getChatType() {
		return 1;
	}

	@Override
	protected void listChats(List<String> ids, List<String> names) {
		for (RobotUser robot : new ChatModel(this).getRobotList().values()) {
			ids.add(robot.getUsername());
			names.add(robot.getDisplayName());
		}
	}
}
