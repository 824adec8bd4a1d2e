package com.zalbenix.chat.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.domain.RobotUser;
import com.zalbenix.chat.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat data of the current user: contacts and robots from the chat tables, and the chat
 * settings kept in preferences.
 */
public class ChatModel {

	private final Context context;

	public ChatModel(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("chat_model", Context.MODE_PRIVATE);
	}

	/** Every stored chat user, by user name (a Hashtable). */
	public Map<String, EaseUser> getContactList() {
		return ContactDao.getInstance(context).getContactList();
	}

	public void saveContact(EaseUser user) {
		ContactDao.getInstance(context).saveContact(user);
	}

	public void setCurrentUserName(String username) {
		preferences().edit().putString("current_username", username).apply();
	}

	public Map<String, RobotUser> getRobotList() {
		Map<String, RobotUser> robots = new HashMap<String, RobotUser>();
		Cursor cursor = ChatDbManager.getInstance(context).getDatabase()
				.query("robots", null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				RobotUser robot = new RobotUser(cursor.getString(cursor.getColumnIndex("username")));
				robot.setNick(cursor.getString(cursor.getColumnIndex("nick")));
				robot.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				robots.put(robot.getUsername(), robot);
			}
		} finally {
			cursor.close();
		}
		return robots;
	}

	public void setGroupsSynced(boolean synced) {
		preferences().edit().putBoolean("groups_synced", synced).apply();
	}

	public void setContactsSynced(boolean synced) {
		preferences().edit().putBoolean("contacts_synced", synced).apply();
	}

	public void setBlacklistSynced(boolean synced) {
		preferences().edit().putBoolean("blacklist_synced", synced).apply();
	}
}
