package com.zalbenix.chat.easeui.widget.chatrow;

/**
 * What EaseChatFragment.ChatListener.getChatRowProvider hands to EaseChatMessageList.init; no chat screen
 * makes one, and the list shows every message in its own rows.
 */
public interface ChatRowProvider {
}
