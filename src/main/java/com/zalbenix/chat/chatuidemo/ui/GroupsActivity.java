package com.zalbenix.chat.chatuidemo.ui;

import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.zalbenix.R;

import java.util.List;

/**
 * The chat groups the user is in; a tap opens the group chat.
 */
public class GroupsActivity extends ChatListActivity {

	/** The open instance, refreshed when the groups change. */
	public static GroupsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected int getTitleRes() {
		return R.string.group_chat;
	}

	@Override
	protected int getChatType() {
		return 2;
	}

	@Override
	protected void listChats(List<String> ids, List<String> names) {
		for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
			ids.add(group.getGroupId());
			names.add(group.getGroupName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
