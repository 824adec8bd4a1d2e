package com.zalbenix.chat.easeui.widget.chatrow;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

/**
 * Lets a chat screen show some messages in rows of its own; EaseChatMessageList shows the rest.
 */
public interface ChatRowProvider {

	/** How many row types this provider makes. */
	int getCustomChatRowTypeCount();

	/** 1..getCustomChatRowTypeCount() for a message this provider shows, 0 for the others. */
	int getCustomChatRowType(EMMessage message);

	View getCustomChatRow(EMMessage message, View convertView, ViewGroup parent);
}
