/*
 * Key-value store over the shared _cashe table, written through put, insert4 and update4 and read
 * through getValue or its alias getText. put looks the key up with exists and then inserts or
 * updates, and putLong stores a long as decimal text. The helper comes from
 * DatabaseHelper.getInstance when the cache is created and is replaced by
 * DatabaseHelper.switchUser, so reads after a user switch see the new user's rows.
 */
package com.zalbenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 数据缓存
 */
public class ValueCache {

	private static ValueCache instance;

	private DatabaseHelper helper;

	/**
	 * Leaves helper null; every data method dereferences helper, so setHelper must be called
	 * before use.
	 */
	public ValueCache() {
	}
	public ValueCache(final Context ctx) {
		if(helper!=null){
			helper.release();
		}
		helper = DatabaseHelper.getInstance(ctx);
	}
	public static ValueCache getInstance(final Context ctx) {
		// DatabaseHelper's lock, which switchUser holds when it calls in here: one lock order, no deadlock.
		synchronized (DatabaseHelper.class) {
			if (instance == null) {
				instance = new ValueCache(ctx);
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
			String sql = "select * from _cashe where key_name=?";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql,
					new String[] { String.valueOf(key) });
			if(cursor.moveToNext()){
				// Returns null for a missing key, a failed query or a stored null value, so
				// callers cannot tell these cases apart.
				result = cursor.getString(cursor.getColumnIndex("value"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void insert4(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key_name", key);
		values.put("value", value);
		helper.getWritableDatabase().insert("_cashe", null, values);
	}

	public void update4(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key_name", key);
		values.put("value", value);
		helper.getWritableDatabase().update("_cashe", values, "key_name=?",
				new String[] { String.valueOf(key) });
	}
	
	public void delete() {
		// Clears the whole shared table, including keys written through CacheManager and
		// KeyValueCache.
		helper.getWritableDatabase().delete("_cashe", null,
				null);
	}
	
	public void put(String key,String value){
		try{
			if(!exists(key)){
				insert4(key,value);
			}else{
				update4(key,value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getText(String key){
		return getValue(key);
	}

	public void putLong(String string, long remindStart) {
		// Stored as text, so 1500L becomes "1500"; read it back with getValue and parse it.
		put(string, String.valueOf(remindStart));
	}
}
