/*
 * Singleton access to the local "uers" table of chat users. Each method gets the shared database
 * from ChatDbManager, turns rows into EaseUser objects through read, and writes them back with
 * replace, update, insert or delete. Every query and write method is synchronized on the one
 * instance, so calls from different threads run one at a time. getContactStatus builds on
 * getContact, and setContactStatus falls back to an insert when no row matched.
 */
package com.zalbenix.chat.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbenix.chat.chatuidemo.ChatDbManager;
import com.zalbenix.chat.easeui.domain.EaseUser;

import java.util.Hashtable;
import java.util.Map;

/**
 * The chat users of table "uers" (nick, avatar, type = relation status, mark, username).
 */
public class ContactDao {

	private static ContactDao instance;

	private final Context context;

	private ContactDao(Context context) {
		// The application context is kept, so the singleton does not hold on to the activity that
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized ContactDao getInstance(Context context) {
		if (instance == null) {
			// Created once with the first caller's context; contexts passed on later calls are
			// ignored.
			instance = new ContactDao(context);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return ChatDbManager.getInstance(context).getDatabase();
	}

	private static EaseUser read(Cursor cursor) {
		EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex("username")));
		user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
		user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
		user.setMark(cursor.getString(cursor.getColumnIndex("mark")));
		int type = cursor.getColumnIndex("type");
		// A NULL type column stays a null status rather than getInt's 0, so "no relation stored"
		// is kept apart from a stored status value.
		user.setContactStatus(cursor.isNull(type) ? null : cursor.getInt(type));
		return user;
	}

	public synchronized EaseUser getContact(String username) {
		Cursor cursor = db().query("uers", null, "username = ?", new String[]{username}, null, null, null);
		try {
			// Only the first matching row is read; a user name with no row gives null.
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Every stored user, by user name. */
	public synchronized Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
		Cursor cursor = db().query("uers", null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				EaseUser user = read(cursor);
				// Keyed by user name, so if two rows share a name the one read later wins;
				// Hashtable rejects null keys, so a row whose username is NULL makes put throw
				// NullPointerException.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/** The relation status of a user, null when the user is not stored or has none. */
	public synchronized Integer getContactStatus(String username) {
		EaseUser user = getContact(username);
		return user == null ? null : user.getContactStatus();
	}

	/** Inserts the user or replaces the stored one. */
	public synchronized void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		values.put("mark", user.getMark());
		values.put("type", user.getContactStatus());
		// replace inserts the row, or on a unique-constraint conflict deletes the conflicting row
		// and inserts this one, so every column is overwritten, null ones included.
		db().replace("uers", null, values);
	}

	/** Sets the relation status, storing the user if it is not stored yet. */
	public synchronized void setContactStatus(String username, int status) {
		ContentValues values = new ContentValues();
		values.put("type", status);
		// update returns the number of rows changed; 0 means no row for this user, so the status
		// plus the user name is inserted, leaving nick, avatar and mark NULL.
		if (db().update("uers", values, "username = ?", new String[]{username}) == 0) {
			values.put("username", username);
			db().insert("uers", null, values);
		}
	}

	public synchronized void deleteContact(String username) {
		db().delete("uers", "username = ?", new String[]{username});
	}

	public void closeDb() {
		ChatDbManager.getInstance(context).closeDb();
	}
}
