/*
 * Opens one SQLite database per user and hands that connection to every cache and DAO. getInstance
 * builds the helper on first use for the uid from Const. switchUser closes the current database,
 * opens the one for the new uid, and pushes it through setHelper into ValueCache, CacheManager,
 * KeyValueCache, DiaryDao and ChatDbManager, then calls App's initKeyValueDBService. onCreate
 * drops and rebuilds every table, and onUpgrade reuses it, so a version change empties the
 * database.
 */
package com.zalbenix.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalbenix.App;
import com.zalbenix.util.Const;

/**
 * 数据库管理类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	public static synchronized DatabaseHelper getInstance(final Context ctx) {
		// Only the first call builds a helper; after that the current one is returned until
		// switchUser replaces it.
		if(instance==null){
			String uid = Const.getUid(ctx);
			switchUser(ctx,uid);
		}
		return instance;
	}
	
	public static synchronized DatabaseHelper switchUser(final Context ctx,String uid) {
		if(instance!=null){
			// Closes the previous user's database and clears the shared reference before the new
			// helper is made.
			instance.release();
		}
		// Assigned before the singletons below are fetched: their constructors call getInstance,
		// which now sees a non-null instance and returns it instead of re-entering switchUser. The
		// nested getInstance calls take the DatabaseHelper.class lock this thread already holds,
		// and Java locks are reentrant, so they go through.
		instance = new DatabaseHelper(ctx,uid);
		ValueCache.getInstance(ctx).setHelper(instance);
		CacheManager.getInstance(ctx).setHelper(instance);
		KeyValueCache.getInstance(ctx).setHelper(instance);
		DiaryDao.getInstance(ctx).setHelper(instance);
		com.zalbenix.chat.chatuidemo.ChatDbManager.getInstance(ctx).setHelper(instance);
		App.getInstence().initKeyValueDBService();
		return instance;
	}

	//当前用户
	public DatabaseHelper(final Context ctx,String uid) {
		// Each user gets a separate database file: uid "42" gives "ypyt_42", and a null uid uses
		// the "-1000" suffix.
		super(ctx, DATABASE_NAME + "_"+(uid==null?"-1000":uid), null,DATABASE_VERSION);
	}
	
	@Override  
	public void onCreate(SQLiteDatabase db) {
		// The drops come first so that a rebuild from onUpgrade starts from empty tables rather
		// than keeping old rows behind the "if not exists" creates.
		db.execSQL("DROP TABLE IF EXISTS _value; ");
		db.execSQL("DROP TABLE IF EXISTS _cashe; ");
		db.execSQL("DROP TABLE IF EXISTS _cashe; ");
		db.execSQL("DROP TABLE IF EXISTS _cinfo; ");
		db.execSQL("DROP TABLE IF EXISTS _diary; ");
		db.execSQL("DROP TABLE IF EXISTS _IMAGE; ");
		db.execSQL("DROP TABLE IF EXISTS records; ");
		
		db.execSQL("create table if not exists _value"
				+ "( _id integer primary key autoincrement,"
				+ "key_name text ,"	//key
				+ "value text  "
				+ ")");
		/**
		 * 通用缓存
		 */
		db.execSQL("create table if not exists _cashe"
				+ "( _id integer primary key autoincrement,"
				+ "key_name text ,"	//key
				+ "value text  "
				+ ")");
		db.execSQL("create table if not exists _cashe"
				+ "( _id integer primary key autoincrement,"
				+ "key_name text ,"	//key
				+ "value text  "
				+ ")");
		//-----------联系人----------------------------
		db.execSQL("create table if not exists _cinfo"
				+ "( _id integer primary key autoincrement,"
				+ "cid text ,"
				+ "init integer not null default 0 ,"
				+ "avatar text ,"
				+ "name text ,"
				+ "status integer not null default 0 ,"
				+ "tags text ,"
				+ "sex integer not null default 0 ,"
				+ "bday timestamp "
				+ ")");
		//----------日记-------------------------------
		db.execSQL("create table if not exists _diary"
				+ "( _id integer primary key autoincrement,"
				+ "pic text "
				+ " ,sharecode text "
				+ " ,description text "
				+ " ,addr text "
				+ " ,ctime integer "
				+ " ,owner integer "
				+ " ,parentid integer "
				+ " ,updtime integer "
				+ " ,did integer "
				+ " ,local_parentid integer "
				+ " ,title text "
				+ " ,dDate text "
				+ " ,dtime text "
				+ " ,content text "
				+ " ,weather text "
				+ " ,mood text "
				+ ")");
		
		/**
		 * 专门用于存取图片
		 */
		db.execSQL("create table if not exists _IMAGE"
				+ "( _id integer primary key autoincrement,"
				+ "key text ,"	//key
				+ "value text  "
				+ ")");
		
		// Has no "if not exists"; it succeeds because records was dropped above.
		db.execSQL("create table records" +
				"(id integer primary key autoincrement," +
				"title varchar(200))");
		db.execSQL("DROP TABLE IF EXISTS uers; ");
		db.execSQL("DROP TABLE IF EXISTS new_friends_msgs; ");
		db.execSQL("DROP TABLE IF EXISTS pref; ");
		db.execSQL("DROP TABLE IF EXISTS robots; ");
		db.execSQL("DROP TABLE IF EXISTS new_friend_talk_msgs; ");
		db.execSQL("CREATE TABLE uers (nick TEXT, avatar TEXT, type INTEGER, mark TEXT, username TEXT PRIMARY KEY);");
		db.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, nickname TEXT, avatar TEXT, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT, fromNearBy TEXT, groupinviter TEXT); ");
		db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);");
		db.execSQL("CREATE TABLE new_friend_talk_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, avatar TEXT, nickname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT, fromNearBy TEXT, groupinviter TEXT); ");
	}

	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// Equal versions leave the data untouched; any other pair rebuilds every table through
		// onCreate and loses the stored rows.
		if(oldVersion==newVersion){
			return;
		}
		onCreate(db);
	}
	/**
	 * Works on the shared static instance rather than on this object, and nulls it so the next
	 * getInstance builds a fresh helper.
	 */
	public void release(){
		if(instance!=null){
			try{
				instance.getWritableDatabase().close();
			}catch(Exception e){
				e.printStackTrace();
			}
			instance = null;
		}
	}
	private static DatabaseHelper instance;
	private static int DATABASE_VERSION = 2;//版本号更改可以直接丢弃所有数据
	private static final String DATABASE_NAME = "ypyt";
}
