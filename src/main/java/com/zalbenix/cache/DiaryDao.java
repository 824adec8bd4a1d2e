/*
 * Reads and writes diary rows in the _diary table of the current user's database, turning each row
 * into a Diary with fromCursor and a Diary back into a row with toContentValues. Rows with
 * parentid -1 are roots and the others are children; deleteDiary and getShareStats find children
 * by the parent's server id. Counting and listing queries print errors and return 0, null or an
 * empty or partial list, depending on the method. Several write methods close the database
 * afterwards, and the helper reopens it on the next getReadableDatabase or getWritableDatabase
 * call.
 */
package com.zalbenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbenix.diary.Diary;
import com.zalbenix.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日记数据缓存
 */
public class DiaryDao {

	private static DiaryDao instance;
	private DatabaseHelper helper;
	private static Context context;

	public DiaryDao(final Context ctx) {
		context = ctx;
		helper = DatabaseHelper.getInstance(ctx);
	}
	public void setHelper(DatabaseHelper helper) {
		this.helper = helper;
	}
	
	public static DiaryDao getInstance(final Context ctx) {
		// DatabaseHelper's lock, which switchUser holds when it calls in here: one lock order, no deadlock.
		synchronized (DatabaseHelper.class) {
			context = ctx;
			if (instance == null) {
				instance = new DiaryDao(ctx);
			}
			return instance;
		}
	}

	public void deleteByIds(String id, String serverId) {
		// Removes the row with this local _id and any row with this server did; either match is
		// enough.
		helper.getWritableDatabase().delete("_diary", "_id=?or did=?",
				new String[] { id, serverId });
		helper.getWritableDatabase().close();
	}

	public void deleteDiary(Diary diary) {
		// Deletes the diary's own row by local _id together with every child whose parentid equals
		// the diary's server id.
		helper.getWritableDatabase().delete("_diary", "_id =? or parentid=?",
				new String[] { String.valueOf(diary.getId()),
						String.valueOf(diary.getServerid()) });
		helper.getWritableDatabase().close();
	}

	public int countRoots() {
		int result=0;
		try {
			// Roots are marked by parentid -1; with no result row or on error the method returns
			// 0.
			String sql = "select count(*) coun from _diary where parentid= -1;";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				result = cursor.getInt(cursor.getColumnIndex("coun"));
				cursor.close();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**本月日记*/
	public int countThisMonth() {
		Date now = new Date();
		Date startTime = DateUtils.patchDateToMonthStart(now);
		Date endTime = DateUtils.patchDateToMonthEnd(now);
		endTime = DateUtils.patchDateToMidnight(endTime);
		int result=0;
		try {
			// Bounds are in seconds (getTime()/1000, so 5,000 ms becomes 5), and both are
			// exclusive, so a row whose updtime equals a bound is not counted. Only children
			// (parentid not -1) are counted.
			String sql = "select COUNT(*) coun from _diary where parentid != -1 and updtime > "+startTime.getTime()/1000+" and updtime < "+endTime.getTime()/1000;
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				result = cursor.getInt(cursor.getColumnIndex("coun"));
				cursor.close();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**当天日记
	 * 0-24点
	 * */
	public int countToday() {
		Date now = new Date();
		Date startTime = DateUtils.patchDateToAM(now);
		Date endTime = DateUtils.patchDateToMidnight(now);
		int result=0;
		try {
			// Follows the same rule as countThisMonth with the day's bounds: children only, in
			// seconds, exclusive at both ends.
			String sql = "select COUNT(*) coun from _diary where parentid != -1 and updtime > "+startTime.getTime()/1000+" and updtime < "+endTime.getTime()/1000;
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				result = cursor.getInt(cursor.getColumnIndex("coun"));
				cursor.close();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<Diary> searchByTitle(String key) {
		List<Diary> result = new ArrayList<Diary>();
		Diary diary;
		try {
			String sql = "select * from _diary where title like ? and parentid= -1;";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql,
					new String[] { "%" + key + "%" });
			while (cursor.moveToNext()) {
				diary = fromCursor(cursor);
				result.add(diary);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	public List<Diary> findByParent(int parentid) {
		List<Diary> result = new ArrayList<Diary>();
		Diary diary;
		try {
			// parentid is concatenated into the SQL as an int and rows come newest updtime first;
			// on error the rows read so far are returned.
			String sql = "select * from _diary where parentid="+parentid+" order by updtime desc";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				diary = fromCursor(cursor);
				result.add(diary);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**主日记*/
	public List<Diary> findRoots() {
		List<Diary> result = new ArrayList<Diary>();
		Diary diary;
		try {
			String sql = "select * from _diary where parentid=-1 order by updtime DESC ";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				diary = fromCursor(cursor);
				result.add(diary);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null on error, unlike findByParent, so callers must check for null.
			return null;
		}
		return result;
	}
	
	/**
	 * 是否已存在相同 ctime 和 did 的日记
	 */
	public boolean existsByCtime(int ctime, int did) {
		boolean result = false;
		try {
			// Both ints are concatenated into the SQL; the method is true when any row has this
			// ctime and this did.
			String sql = "select _id from _diary where ctime="+ctime+" and did="+did;
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				result = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * 从游标封装实体
	 */
	private Diary fromCursor(Cursor cursor) {
		// Reads every column except dDate and dtime, with did going into serverid and
		// local_parentid into localparentid. Every caller passes a select * cursor, so each column
		// read here is present.
		Diary result = new Diary();
		result.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		result.setPic(cursor.getString(cursor.getColumnIndex("pic")));
		result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		result.setUpdtime(cursor.getInt(cursor.getColumnIndex("updtime")));
		result.setContent(cursor.getString(cursor.getColumnIndex("content")));
		result.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
		result.setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
		result.setLocalparentid(cursor.getInt(cursor
				.getColumnIndex("local_parentid")));
		result.setMood(cursor.getString(cursor.getColumnIndex("mood")));
		result.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
		result.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
		result.setSharecode(cursor.getString(cursor.getColumnIndex("sharecode")));
		result.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
		result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		result.setServerid(cursor.getInt(cursor.getColumnIndex("did")));
		return result;
	}

	public void insertDiary(Diary diary) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("_diary", null, toContentValues(diary));
		// The database is closed after each insert and is reopened on the next access.
		db.close();
	}

	private ContentValues toContentValues(Diary diary) {
		ContentValues values = new ContentValues();
		values.put("title", diary.getTitle());
		values.put("content", diary.getContent());
		values.put("ctime", diary.getCtime());
		values.put("sharecode", diary.getSharecode());
		values.put("description", diary.getDescription());
		values.put("addr", diary.getAddr());
		values.put("mood", diary.getMood());
		values.put("weather", diary.getWeather());
		values.put("pic", diary.getPic());
		values.put("owner", diary.getOwner());
		values.put("parentid", diary.getParentid());
		values.put("local_parentid", diary.getLocalparentid());
		values.put("updtime", diary.getUpdtime());
		values.put("did", diary.getServerid());
		// An id of 0 or less leaves _id out, so SQLite assigns the next autoincrement value; id 7
		// writes _id 7, and an update rewrites _id as well.
		if (diary.getId() > 0) {
			values.put("_id", diary.getId());
		}
		return values;
	}

	public void updateDiary(Diary diary) {
		// Matches on the server did rather than _id, so every row sharing that did is overwritten
		// with this diary's values.
		helper.getWritableDatabase().update("_diary", toContentValues(diary), "did=?",
				new String[] { String.valueOf(diary.getServerid()) });
	}
	
	public void deleteAll() {
		helper.getWritableDatabase().delete("_diary", null,
				null);
	}
	
	public void updateParent(Diary diary) {
		// Sets parentid on the row found by local _id to the diary's server id; both numbers are
		// concatenated into the SQL.
		String sql = "update _diary set parentid = "+diary.getServerid()+" where _id = "
		+diary.getId();
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql);
		helper.getWritableDatabase().close();
	}

	public List<Diary> findChildren() {
		List<Diary> result = new ArrayList<Diary>();
		Diary diary;
		try {
			String sql = "select * from _diary where parentid != -1 order by updtime DESC ";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				diary = fromCursor(cursor);
				result.add(diary);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	public Diary findById(int did) {
		Diary result = null;
		try {
			// The argument is compared with _id, not did. Because _id is the primary key, at most
			// one row matches, and the method returns null when none does or on error.
			String sql = "select * from _diary where _id="+did+" order by updtime";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result = fromCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Rows whose server did equals serverId. Returns an empty list when none match or on error.
	 */
	public List<Diary> findByServerId(int serverId) {
		List<Diary> result = new ArrayList<Diary>();
		try {
			Cursor cursor = helper.getReadableDatabase().rawQuery("select * from _diary where did=?",
					new String[] { String.valueOf(serverId) });
			while (cursor.moveToNext()) {
				result.add(fromCursor(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回一条日记的分享状态，及被分配 的条数
	 */
	public List<String> getShareStats(int did){
		List<String> list = new ArrayList<String>();
		//尚未分享
		int did0=0;
		//已经分享
		int did1=0;
		try {
			String sql = "select * from _diary where parentid="+did+" order by updtime";
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String sharecode = cursor.getString(cursor.getColumnIndex("sharecode"));
				int share_did = cursor.getInt(cursor.getColumnIndex("did"));
				// A child counts as shared only when it has both a sharecode and a nonzero did.
				if(sharecode==null || share_did==0){
					did0++;
				}else{
					did1++;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The shared count comes first, then the unshared count, both as decimal strings. Three
		// children where one lacks a sharecode, one has did 0 and one has both give ["1", "2"]. On
		// error, the counts reached so far are returned.
		list.add(""+did1);
		list.add(""+did0);
		return list;
	}
}
