/*
 * Stores and reads cached app data in the SQLite tables that DbHelp creates: labels, channels, a
 * startup-image JSON string, a gift JSON string, version info, per-game detail JSON and typed
 * cache entries. Every method gets a database from the shared DbHelp singleton, runs one insert,
 * query or delete (setCacheData runs a delete then an insert), and closes the database before
 * returning. The add methods only append rows and never remove old ones. Keeping a single current
 * value therefore needs the matching delete before the add, because the single-value getters
 * return the last row the cursor yields.
 */
package com.bradevik.syj.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrono.library.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfDao {
	private Context context;
	private DbHelp dbHelp;

	public ConfDao(Context context) {
		this.context = context;
		// getInstance hands back one shared helper, so this DAO and SearchDao work on the same
		// database file.
		dbHelp = DbHelp.getInstance(context);
	}
	
	//----------------------------label----------------------------
	/**
	 * addLabelData. (保存游戏标签数据)
	 * 
	 * @param labelId
	 * @param labelName
	 * @param labelColor
	 * @return
	 */
	public final boolean addLabelData(String labelId, String labelName, String labelColor) {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		long recordId = 0;
		if (sqLiteDatabase.isOpen()) {
			ContentValues content = new ContentValues();
			content.put("label_id", labelId);
			content.put("label_name", labelName);
			content.put("label_color", labelColor);
			// insert returns the new row id, or -1 when the insert fails; recordId stays 0 if the
			// database was not open, and both 0 and -1 turn into false below.
			recordId = sqLiteDatabase.insert("label", "_id", content);
			sqLiteDatabase.close();
		}
		if (recordId > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * getLabelData. (读取数据库中存储的游戏标签数据)
	 * 
	 * @return
	 */
	public final Map<String, Map<String, Object>> getLabelData() {
		// Stays null when the database is not open or the query gives no cursor; an empty table
		// gives an empty map instead, so callers must handle both.
		Map<String, Map<String, Object>> labelDada = null;
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.query("label", new String[] { "*" },
					null, null, null, null, null);
			if (cursor != null) {
				labelDada = new HashMap<String, Map<String, Object>>();
				while (cursor.moveToNext()) {
					String label_id = cursor.getString(cursor.getColumnIndex("label_id"));
					String label_name = cursor.getString(cursor.getColumnIndex("label_name"));
					String label_color = cursor.getString(cursor.getColumnIndex("label_color"));
					Map<String, Object> labelDada_item = new HashMap<String, Object>();
					labelDada_item.put("labelId", label_id);
					labelDada_item.put("labelName", label_name);
					labelDada_item.put("labelColor", label_color);
					// The map is keyed by label_id, so two rows with the same id collapse: rows
					// ("3","Red") then ("3","Blue") leave only labelName "Blue" under key "3", the
					// row read later winning.
					labelDada.put(label_id, labelDada_item);
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return labelDada;
	}
	
	
	/**
	 * deleteLabel. (删除游戏的标签数据)
	 * 
	 * @return
	 */
	public final boolean deleteLabel() {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		try{
			if (sqLiteDatabase.isOpen()) {
				// The condition 1=1 matches every row, so the whole table is emptied; result
				// becomes true only if execSQL returned without throwing.
				sqLiteDatabase.execSQL("delete from label where 1=1");
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing in finally releases the database even when execSQL throws, after the
			// exception has been printed and swallowed.
			if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
				sqLiteDatabase.close();
			}
		}
		return result;
	}
	
	
	//----------------------------channel----------------------------
	/**
	 * addChannelData. (保存产品渠道的数据)
	 * 
	 * @param channelId
	 * @param channelName
	 * @return
	 */
	public final boolean addChannelData(String channelId, String channelName) {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		long recordId = 0;
		if (sqLiteDatabase.isOpen()) {
			ContentValues content = new ContentValues();
			content.put("channel_id", channelId);
			content.put("channel_name", channelName);
			recordId = sqLiteDatabase.insert("channel", "_id", content);
			sqLiteDatabase.close();
		}
		if (recordId > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * getChannelData. (获取数据库中产品渠道的数据)
	 * 
	 * @return
	 */
	public final List<Map<String, Object>> getChannelData() {
		// Null when the database is not open or no cursor comes back; an empty table gives an
		// empty list.
		List<Map<String, Object>> channelDada = null;
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.query("channel", new String[] { "*" },
					null, null, null, null, null);
			if (cursor != null) {
				channelDada = new ArrayList<Map<String, Object>>();
				while (cursor.moveToNext()) {
					String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
					String channel_name = cursor.getString(cursor.getColumnIndex("channel_name"));
					Map<String, Object> channelDada_item = new HashMap<String, Object>();
					channelDada_item.put("channelId", channel_id);
					channelDada_item.put("channelName", channel_name);
					// The list keeps cursor order and keeps duplicate channel ids, unlike the
					// label map, which merges them.
					channelDada.add(channelDada_item);
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return channelDada;
	}
	
	/**
	 * deleteChannel. (删除产品渠道的数据)
	 * 
	 * @return
	 */
	public final boolean deleteChannel() {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		try{
			if (sqLiteDatabase.isOpen()) {
				sqLiteDatabase.execSQL("delete from channel where 1=1");
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
				sqLiteDatabase.close();
			}
		}
		return result;
	}
	
	//---------------------------- 启动图片-----------------------
	/**
	 * addDefaultData. (保存启动图片数据)
	 * 
	 * @param json
	 * @return
	 */
	public final boolean addDefaultData(String json) {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		long recordId = 0;
		if (sqLiteDatabase.isOpen()) {
			ContentValues content = new ContentValues();
			content.put("json", json);
			recordId = sqLiteDatabase.insert("default_data", "_id", content);
			sqLiteDatabase.close();
		}
		if (recordId > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * getDefaultData. (读取数据库中存储的启动图片数据)
	 * 
	 * @return
	 */
	public final String getDefaultData() {
		String string = null;
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.query("default_data", new String[] { "*" },
					null, null, null, null, null);
			if (cursor != null) {
				// Each row overwrites string, so with two stored rows the second one read is
				// returned; with no rows the result stays null.
				while (cursor.moveToNext()) {
					string = cursor.getString(cursor.getColumnIndex("json"));
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return string;
	}
	
	
	/**
	 * deleteDefaultData. (删除启动图片数据)
	 * 
	 * @return
	 */
	public final boolean deleteDefaultData() {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		try{
			if (sqLiteDatabase.isOpen()) {
				sqLiteDatabase.execSQL("delete from default_data where 1=1");
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
				sqLiteDatabase.close();
			}
		}
		return result;
	}
	
	//----------------------------gift----------------------------
	/**
	 * addGiftDefaultData. (保存礼包数据)
	 * 
	 * @param json
	 * @return
	 */
	public final boolean addGiftDefaultData(String json) {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		long recordId = 0;
		if (sqLiteDatabase.isOpen()) {
			ContentValues content = new ContentValues();
			content.put("gift_json", json);
			recordId = sqLiteDatabase.insert("gift_data", "_id", content);
			sqLiteDatabase.close();
		}
		if (recordId > 0) {
			result = true;
		}
		return result;
	}

	/**
	 *  读取数据库中存储的礼包数据
	 * 
	 * @return
	 */
	public final String getGiftDefaultData() {
		String result = null;
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.query("gift_data", new String[] { "*" },
					null, null, null, null, null);
			if (cursor != null) {
				// As with the startup data, the last row read wins and an empty table yields null.
				while (cursor.moveToNext()) {
					result = cursor.getString(cursor.getColumnIndex("gift_json"));
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return result;
	}
	
	/**
	 * deleteGiftDefaultData. (删除数据库中存储的礼包数据)
	 * 
	 * @return
	 */
	public final boolean deleteGiftDefaultData() {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		try{
			if (sqLiteDatabase.isOpen()) {
				sqLiteDatabase.execSQL("delete from gift_data where 1=1");
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
				sqLiteDatabase.close();
			}
		}
		return result;
	}
	
	//---------------------------- 客户端版本信息-----------------------
	/**
	 * addVersionData. (保存客户端版本数据)
	 * 
	 * @param versionCode
	 * @param versionUrl
	 * @return
	 */
	public final boolean addVersionData(int versionCode, String versionUrl) {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		long recordId = 0;
		if (sqLiteDatabase.isOpen()) {
			ContentValues content = new ContentValues();
			content.put("version_code", versionCode);
			content.put("version_url", versionUrl);
			recordId = sqLiteDatabase.insert("version", "_id", content);
			sqLiteDatabase.close();
		}
		if (recordId > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * getVersionData. (读取数据库中存储的客户端版本信息)
	 * 
	 * @return
	 */
	public final Map<String, Object> getVersionData() {
		// The map is created up front, so an empty table or a closed database returns an empty map
		// rather than null; callers must check for the keys.
		Map<String, Object> map = new HashMap<String,Object>();
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			Cursor cursor = sqLiteDatabase.query("version", new String[] { "*" },
					null, null, null, null, null);
			if (cursor != null) {
				// Each row overwrites both keys, so the values come from the last row read, e.g.
				// rows (3,"a") then (4,"b") give versionCode 4.
				while (cursor.moveToNext()) {
					int versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
					String versionUrl = cursor.getString(cursor.getColumnIndex("version_url"));
					map.put("versionCode", versionCode);
					map.put("versionUrl", versionUrl);
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return map;
	}
	
	//--------------------------- 游戏详情信息-----------------------------
	
	/**
	 * addGameDetailData. (保存游戏详情数据)
	 * 
	 * @param gameDetailJson
	 * @param gameId
	 * @param type
	 * @return
	 */
	public final boolean addGameDetailData(String gameDetailJson, int gameId, int type) {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		long recordId = 0;
		if (sqLiteDatabase.isOpen()) {
			ContentValues content = new ContentValues();
			content.put("detail_content", gameDetailJson);
			content.put("game_id", gameId);
			content.put("content_type", type);
			recordId = sqLiteDatabase.insert("game_detail_data", "_id", content);
			sqLiteDatabase.close();
		}
		if (recordId > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * getGameDetailData. (读取指定游戏和类型的游戏详情数据)
	 * 
	 * @param gameId
	 * @param type
	 * @return
	 */
	public final String getGameDetailData(int gameId, int type) {
		String string = null;
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// Both ints are turned into strings for the placeholders: gameId 12 and type 1 bind as
			// "12" and "1"; only the detail_content column is fetched.
			Cursor cursor = sqLiteDatabase.query("game_detail_data", new String[] { "detail_content" },
					"game_id=? and content_type=?", new String[] { gameId+"",type+"" }, 
					null, null, null);
			if (cursor != null) {
				// The add method never replaces rows, so when a game and type were saved twice the
				// last matching row read is returned.
				while (cursor.moveToNext()) {
					string = cursor.getString(cursor.getColumnIndex("detail_content"));
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return string;
	}
	
	/**
	 * deleteGameDetailData. (删除游戏详情数据)
	 * 
	 * @return
	 */
	public final boolean deleteGameDetailData() {
		boolean result = false;
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		try{
			if (sqLiteDatabase.isOpen()) {
				// This removes details for every game and type, not just one.
				sqLiteDatabase.execSQL("delete from game_detail_data where 1=1");
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sqLiteDatabase != null && sqLiteDatabase.isOpen()){
				sqLiteDatabase.close();
			}
		}
		return result;
	}
	
	/**
	 * getGameData. (获取游戏数据)
	 * 
	 * @return
	 */
	public final List<String> getGameData() {
		List<String> list = null;
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// Returns detail_content from every row, whatever its game_id or content_type, in
			// cursor order.
			Cursor cursor = sqLiteDatabase.query("game_detail_data", new String[] { "*" },
					null, null, null, null, null);
			if (cursor != null) {
				list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("detail_content")));
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		}
		return list;
	}
	
	
	//-------------------------cache_content-----------------------------
	public String getCacheData(Object type_obj){
		/**
		 * 根据CacheType 来获取指定的缓存数据
		 * 
		 * @param type_obj
		 *        通过Util.getString(Object obj) 转换成String 来查询
		 *        不指定 传入null
		 * @return 若不存在指定缓存数据，则返回""
		 */
		String cache_content = "";
		// The result starts as "" and stays "" when the database is not open or no row matches, so
		// this getter never returns null because of a missing entry.
		SQLiteDatabase sqLiteDatabase = dbHelp.getReadableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// Rows are matched on the string Util.getString produces, so get, set and delete must
			// be passed type values that convert to the same string.
			String cacheType = Util.getString(type_obj);
			String selection = " cache_type=? ";
			String[] selectionArgs = new String[]{cacheType};
			Cursor cursor = sqLiteDatabase.query("cache_data_table",new String[] {"cache_content"},selection,selectionArgs,null,null,null);
			// Only the first matching row is read; setCacheData normally leaves at most one per
			// type.
			if (cursor != null&&cursor.getCount()>0) {
				if(cursor.moveToFirst()){
					cache_content = cursor.getString(cursor
							.getColumnIndex("cache_content"));
				}
			}
			cursor.close();
			sqLiteDatabase.close();
		}
		return cache_content;
	}
	
	public boolean setCacheData(Object type_obj,String cache_content){
		/**
		 * 传入cacheType 设置指定的缓存数据
		 * 
		 * @param type_obj
		 *        通过Util.getString(Object obj) 转换成String 来存储
		 *        不指定 传入null
		 * @return 设置是否成功
		 */
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String cacheType = Util.getString(type_obj);
			// Deleting every row of this type before inserting keeps one current entry per cache
			// type, so a second set replaces the first instead of piling up.
			sqLiteDatabase.delete("cache_data_table", "cache_type=?",
					new String[]{cacheType});
			long recordId = 0;
			ContentValues contentValues = new ContentValues();
			contentValues.put("cache_content", cache_content);
			contentValues.put("cache_type", Util.getString(type_obj));
			// Success is reported as the new row id being above zero; insert gives -1 on failure,
			// so the old entry is already gone when that happens.
			recordId = sqLiteDatabase.insert(
					"cache_data_table","cache_content", contentValues);
			sqLiteDatabase.close();
			sqLiteDatabase.close();
			return recordId>0;
		}
		return false;
	}

	
	public void deletCacheData(Object type_obj){
		/**
		 * 删除指定的缓存数据
		 * 
		 * @param type_obj
		 *         通过Util.getString(Object obj)转换成String 来查询
		 *        不指定 传入null
		 */
		SQLiteDatabase sqLiteDatabase = dbHelp.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			String cacheType = Util.getString(type_obj);
			// Every row of this type is removed; nothing is returned, so callers cannot tell
			// whether any row existed.
			sqLiteDatabase.delete("cache_data_table", "cache_type=?",
					new String[]{cacheType});
			sqLiteDatabase.close();
		}
	}


}
