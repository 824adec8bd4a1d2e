/*
 * Fills the shared chat list with every room the SDK's chat room manager returns, as id and name
 * pairs in matching order.
 */
package com.zalbenix.chat.chatuidemo.ui;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.zalbenix.R;

import java.util.List;

/**
 * The open chat rooms; a tap joins the room's chat.
 */
public class PublicChatRoomsActivity extends ChatListActivity {

	@Override
	protected int getTitleRes() {
		return R.string.chat_room;
	}

	@Override
	protected int getChatType() {
		// 3 is the chat type handed to ChatActivity for a room; the group list passes 2.
		return 3;
	}

	@Override
	protected void listChats(List<String> ids, List<String> names) {
		for (EMChatRoom room : EMClient.getInstance().chatroomManager().getAllChatRooms()) {
			ids.add(room.getId());
			names.add(room.getName());
		}
	}
}
