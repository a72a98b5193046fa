/*
 * Owns the SQLite file qql.db and the schema that ConfDao and SearchDao use. One helper instance
 * is created lazily by getInstance and then shared by every caller. onCreate builds eight tables
 * when the file is first created. When VERSION is higher than the stored schema version, onUpgrade
 * drops all eight tables and rebuilds them, so any schema change discards all stored data.
 */
package com.bradevik.syj.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelp extends SQLiteOpenHelper {

	private static DbHelp dbhelp;
	private static final String NAME = "qql.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes every table listed there.
	 */
	private static final int VERSION = 5;

	private DbHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * The first call decides which Context the helper keeps; later calls return the same instance
	 * and ignore the context they pass.
	 */
	public static DbHelp getInstance(Context context) {
		if (dbhelp == null) {
			dbhelp = new DbHelp(context, NAME, null, VERSION);
		}
		return dbhelp;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String channelSql = "create table channel(_id integer primary key autoincrement,channel_id text,channel_name text)";
		String labelSql = "create table label(_id integer primary key autoincrement,label_id text,label_name text,label_color text)";
		String defaultDataSql = "create table default_data(_id integer primary key autoincrement,json text)";
		db.execSQL(channelSql);
		db.execSQL(labelSql);
		db.execSQL(defaultDataSql);
		String giftDataSql = "create table gift_data(_id integer primary key autoincrement,gift_json text)";
		db.execSQL(giftDataSql);
		String versionSql = "create table version(_id integer primary key autoincrement,version_code integer,version_url text)";
		db.execSQL(versionSql);
		String gameDetailSql = "create table game_detail_data(_id integer primary key autoincrement,detail_content text,game_id integer,content_type integer)";
		db.execSQL(gameDetailSql);
		//搜索历史记录
		String searchSql = "create table " + DbValue.SEARCH_HISTORY_TABLE + " ("+DbValue.SEARCH_ID +" integer primary key, "+DbValue.SEARCH_CONTENT+" text)";
		db.execSQL(searchSql);
		//缓存
		String cacheSql = "create table cache_data_table (id integer, cache_content text, cache_type integer)";
		db.execSQL(cacheSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists channel");
		db.execSQL("drop table if exists label");
		db.execSQL("drop table if exists default_data");
		db.execSQL("drop table if exists gift_data");
		db.execSQL("drop table if exists version");
		db.execSQL("drop table if exists game_detail_data");
		db.execSQL("drop table if exists "+ DbValue.SEARCH_HISTORY_TABLE);
		db.execSQL("drop table if exists cache_data_table");
		// Tables are dropped before onCreate runs because its plain create table statements fail
		// on a table that already exists.
		this.onCreate(db);
	}

}
