/*
 * Stores string values under string keys in the _cashe table of the current user's database,
 * through whichever DatabaseHelper it was last given. put checks with exists and then calls
 * insert2 or update2, so a key written only through put keeps one row; getValue reads the first
 * matching row. DatabaseHelper.switchUser swaps the helper through setHelper when the user
 * changes. KeyValueCache and ValueCache read and write the same table, so a key written through
 * one is visible through the others.
 */
package com.zalbenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 数据缓存
 */
public class CacheManager {

	/**
	 * Created lazily by getInstance; it outlives user switches because only its helper is
	 * replaced.
	 */
	private static CacheManager instance;

	private DatabaseHelper helper;

	public CacheManager(final Context ctx) {
		helper = DatabaseHelper.getInstance(ctx);
	}
	public static CacheManager getInstance(final Context ctx) {
		// DatabaseHelper's lock, which switchUser holds when it calls in here: one lock order, no deadlock.
		synchronized (DatabaseHelper.class) {
			if (instance == null) {
				instance = new CacheManager(ctx);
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
			// True when at least one row matches; a failing query is printed and reported as
			// false, so put then takes the insert path.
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
				result = cursor.getString(cursor.getColumnIndex("value"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void insert2(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key_name", key);
		values.put("value", value);
		helper.getWritableDatabase().insert("_cashe", null, values);
	}

	public void update2(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key_name", key);
		values.put("value", value);
		helper.getWritableDatabase().update("_cashe", values, "key_name=?",
				new String[] { String.valueOf(key) });
	}
	
	/**
	 * Clears every row of _cashe, including rows written through KeyValueCache and ValueCache.
	 */
	public void delete() {
		helper.getWritableDatabase().delete("_cashe", null,
				null);
	}
	
	public void put(String key,String value){
		try{
			if(!exists(key)){
				insert2(key,value);
			}else{
				update2(key,value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
