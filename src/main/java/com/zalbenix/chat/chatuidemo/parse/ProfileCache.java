package com.zalbenix.chat.chatuidemo.parse;

import com.hyphenate.chat.EMClient;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in chat user's own profile, built from the session, and who listens for it.
 */
public class ProfileCache {

	private EaseUser currentUser;
	private final List<ChatHelper.ChatListener> listeners = new ArrayList<ChatHelper.ChatListener>();

	public synchronized EaseUser getCurrentUserInfo() {
		if (currentUser == null) {
			currentUser = new EaseUser(EMClient.getInstance().getCurrentUser());
			currentUser.setNick(ChatSession.nickname);
			currentUser.setAvatar(ChatSession.avatarUrl);
		}
		return currentUser;
	}

	public synchronized void clear() {
		currentUser = null;
	}

	public void addListener(ChatHelper.ChatListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ChatHelper.ChatListener listener) {
		listeners.remove(listener);
	}
}
