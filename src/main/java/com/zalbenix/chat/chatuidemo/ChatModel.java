package com.zalbenix.chat.chatuidemo;

import android.content.Context;
import android.database.Cursor;

import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.domain.RobotUser;
import com.zalbenix.chat.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat data of the current user: contacts and robots from the chat tables. The user name and
 * synced setters keep nothing: nothing reads those settings.
 */
public class ChatModel {

	private final Context context;

	public ChatModel(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Every stored chat user, by user name (a Hashtable). */
	public Map<String, EaseUser> getContactList() {
		return ContactDao.getInstance(context).getContactList();
	}

	public void saveContact(EaseUser user) {
		ContactDao.getInstance(context).saveContact(user);
	}

	public void setCurrentUserName(String username) {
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
	}

	public void setContactsSynced(boolean synced) {
	}

	public void setBlacklistSynced(boolean synced) {
	}
}
