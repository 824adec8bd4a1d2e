/*
 * Keeps one SQLiteOpenHelper per process, created from the application context, owning one table
 * of received push notifications. save copies each field of an XGNotification into a new row. The
 * table is created the first time the database opens, at schema version 1.
 */
package com.zalbenix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalbenix.xg.po.XGNotification;

/**
 * 保存收到的推送通知 (本地 SQLite)
 */
public class NotificationService extends SQLiteOpenHelper {

	private static final String TABLE = "notification";
	private static NotificationService instance;

	private NotificationService(Context context) {
		super(context, "xg_notification.db", null, 1);
	}

	/**
	 * synchronized so that concurrent first calls create only one helper. The application context
	 * is kept instead of the caller's, so no activity is held.
	 */
	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
				+ " title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each call inserts a new row, even when the msg_id is already stored. The only key is the
	 * generated id.
	 */
	public synchronized void save(XGNotification notification) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		getWritableDatabase().insert(TABLE, null, values);
	}
}
