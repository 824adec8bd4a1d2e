package com.zalbenix.chat.chatuidemo.parse;

import com.hyphenate.chat.EMClient;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.easeui.domain.EaseUser;

/**
 * The signed-in chat user's own profile, built from the session. Listeners are taken and dropped: nothing
 * tells them of a change.
 */
public class ProfileCache {

	private EaseUser currentUser;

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
	}

	public void removeListener(ChatHelper.ChatListener listener) {
	}
}
