/*
 * Maps InviteMessage objects to rows of one table and back. Each call goes through ChatDbManager,
 * so it uses whichever helper that manager holds at that moment. Status is stored as its enum
 * ordinal and time as a decimal string, and both are converted back on reading. The unread count
 * lives in a column of every row.
 */
package com.zalbenix.chat.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbenix.chat.chatuidemo.ChatDbManager;
import com.zalbenix.chat.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend and group invitations of table "new_friends_msgs", newest first.
 */
public class ChatDao {

	private final Context context;
	private final String table;

	public ChatDao(Context context) {
		this(context, "new_friends_msgs");
	}

	/**
	 * This package-private form lets another table with the same columns be used.
	 */
	ChatDao(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	private SQLiteDatabase db() {
		return ChatDbManager.getInstance(context).getDatabase();
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("groupinviter", message.getGroupInviter());
		values.put("reason", message.getReason());
		// Time is stored as text: 1500000000000 becomes "1500000000000" and is parsed back with
		// Long.parseLong.
		values.put("time", String.valueOf(message.getTime()));
		if (message.getStatus() != null) {
			// A null status leaves the column out of the insert.
			values.put("status", message.getStatus().ordinal());
		}
		values.put("nickname", message.getNickname());
		values.put("avatar", message.getAvatar());
		values.put("fromNearBy", message.getType());
		db().insert(table, null, values);
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		// Rows come back with the highest id first.
		Cursor cursor = db().query(table, null, null, null, null, null, "id desc");
		try {
			while (cursor.moveToNext()) {
				InviteMessage message = new InviteMessage();
				message.setFrom(cursor.getString(cursor.getColumnIndex("username")));
				message.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
				message.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
				message.setGroupInviter(cursor.getString(cursor.getColumnIndex("groupinviter")));
				message.setReason(cursor.getString(cursor.getColumnIndex("reason")));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				// A null time reads back as 0.
				message.setTime(time == null ? 0 : Long.parseLong(time));
				int status = cursor.getColumnIndex("status");
				if (!cursor.isNull(status)) {
					// The stored ordinal indexes the enum, so reordering its constants changes
					// what existing rows mean.
					message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(status)]);
				}
				message.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				message.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				message.setType(cursor.getString(cursor.getColumnIndex("fromNearBy")));
				messages.add(message);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	/** Deletes the messages from this user or group. */
	public void deleteMessage(String from) {
		// Matches only the username column, which saveMessage fills from getFrom.
		db().delete(table, "username = ?", new String[]{from});
	}

	/** The count of unread invitations, kept on every row. */
	public int getUnreadCount() {
		// Reads the column of whichever row comes first; an empty table gives 0.
		Cursor cursor = db().rawQuery("select unreadMsgCount from " + table, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void saveUnreadMessageCount(int count) {
		ContentValues values = new ContentValues();
		values.put("unreadMsgCount", count);
		// With no where clause, every row gets the count. With no rows, nothing is stored.
		db().update(table, values, null, null);
	}
}
