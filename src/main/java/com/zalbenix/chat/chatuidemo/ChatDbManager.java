package com.zalbenix.chat.chatuidemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalbenix.cache.DatabaseHelper;

/**
 * Gives the chat tables' DAOs the current user's database; DatabaseHelper.switchUser hands it
 * the new helper at each change of user.
 */
public class ChatDbManager {

	private static ChatDbManager instance;

	private DatabaseHelper helper;

	private ChatDbManager(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	public static ChatDbManager getInstance(Context context) {
		// DatabaseHelper's lock, which switchUser holds when it calls in here: one lock order, no deadlock.
		synchronized (DatabaseHelper.class) {
			if (instance == null) {
				instance = new ChatDbManager(context);
			}
			return instance;
		}
	}

	public void setHelper(DatabaseHelper helper) {
		this.helper = helper;
	}

	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	public void closeDb() {
		helper.close();
	}
}
