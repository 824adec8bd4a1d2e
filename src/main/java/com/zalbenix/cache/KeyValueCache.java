/*
 * Key-value store over the _cashe table of the current user's database, the same table that
 * CacheManager and ValueCache use, so all three see the same keys. put checks exists first and
 * then calls insert3 or update3, which keeps one row per key when every write goes through put.
 * getValue also checks exists before reading and returns null for a missing key or a query error.
 * DatabaseHelper.switchUser points this cache at the new user's database through setHelper.
 */
package com.zalbenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 数据缓存
 */
public class KeyValueCache {

	private static KeyValueCache instance;

	private DatabaseHelper helper;
	/**
	 * Overwritten with the context of the most recent getInstance call.
	 */
	private static Context context;

	public KeyValueCache(final Context ctx) {
		context = ctx;
		helper = DatabaseHelper.getInstance(ctx);
	}
	public static KeyValueCache getInstance(final Context ctx) {
		// DatabaseHelper's lock, which switchUser holds when it calls in here: one lock order, no deadlock.
		synchronized (DatabaseHelper.class) {
			context = ctx;
			if (instance == null) {
				instance = new KeyValueCache(ctx);
			}
			return instance;
		}
	}
	
	public void setHelper(DatabaseHelper helper) {
		this.helper = helper;
	}
	public void delete(String key) {
		helper.getWritableDatabase().delete("_cashe", "key_name=?",
				new String[] { String.valueOf(key) });
	}

	public boolean exists(String key) {
		boolean result = false;
		try {
			String sql = "select * from _cashe where key_name=?";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql,
					new String[] { String.valueOf(key) });
			result = cursor.moveToNext();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getValue(String key) {
		String result = null;
		try {
			// The existence check and the read are separate queries, so a key deleted between them
			// yields null.
			if(exists(key)){
				String sql = "select * from _cashe where key_name=?";
				Cursor cursor = helper.getReadableDatabase().rawQuery(sql,
						new String[] { String.valueOf(key) });
				if(cursor.moveToNext()){
					result = cursor.getString(cursor.getColumnIndex("value"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void insert3(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key_name", key);
		values.put("value", value);
		helper.getWritableDatabase().insert("_cashe", null, values);
	}

	public void update3(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key_name", key);
		values.put("value", value);
		helper.getWritableDatabase().update("_cashe", values, "key_name=?",
				new String[] { String.valueOf(key) });
	}
	
	/**
	 * Empties all of _cashe, which also removes entries stored through CacheManager and
	 * ValueCache.
	 */
	public void delete() {
		helper.getWritableDatabase().delete("_cashe", null,
				null);
	}
	
	public void put(String key,String value){
		try{
			if(!exists(key)){
				insert3(key,value);
			}else{
				update3(key,value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
