package com.zalbenix.chat.easeui.controller;

import android.app.Activity;

import com.zalbenix.App;
import com.zalbenix.chat.easeui.manager.ChatMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chat screens that are in front (pushed in onResume, popped in onStop) and the
 * message manager that tells the user of new messages.
 */
public class ChatListenerManager {

	private static ChatListenerManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();
	private ChatMessageManager messageManager;

	public static synchronized ChatListenerManager getInstance() {
		if (instance == null) {
			instance = new ChatListenerManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized boolean hasForegroundActivities() {
		return !activities.isEmpty();
	}

	public synchronized ChatMessageManager getMessageManager() {
		if (messageManager == null) {
			messageManager = new ChatMessageManager(App.getInstence());
		}
		return messageManager;
	}
}
