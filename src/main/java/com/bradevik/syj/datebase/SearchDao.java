/*
 * Keeps the search history in the table named in DbValue, one row per caller-chosen integer id
 * with its search text. Each method gets the database from the shared DbHelp and runs one
 * statement. Because the id is the primary key, a second insert with an existing id is rejected,
 * and getSearchExist lets a caller test for an id before inserting it.
 */
package com.bradevik.syj.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDao {
	private Context context;
	private DbHelp dbHelp;
	
	/**
	 * 实例化数据库帮助对象
	 * @param context
	 */
	public SearchDao(Context context) {
		this.context = context;
		dbHelp = DbHelp.getInstance(context);
	}
	
	/**
	 * 插入一条搜索记录
	 * @param id
	 * @param content
	 */
	public void insert(int id, String content) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		if (database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(DbValue.SEARCH_ID, id);
			values.put(DbValue.SEARCH_CONTENT, content);
			// insert reports a duplicate search_id by returning -1 instead of throwing; that
			// result is not checked, so inserting an existing id silently keeps the old content.
			database.insert(DbValue.SEARCH_HISTORY_TABLE, "_id", values);
			database.close();
		}
	}
	
	/**
	 * 获取所有的搜索记录
	 * @return
	 */
	public List<Map<String, Object>> getSearchList() {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		// Stays null, not an empty list, when the table is empty or the database is not open.
		List<Map<String, Object>> searchList = null;
		if (database.isOpen()) {
			Cursor cursor = database.rawQuery("select * from "+DbValue.SEARCH_HISTORY_TABLE, null);
			if (cursor != null && cursor.getCount() > 0) {
				searchList = new ArrayList<Map<String,Object>>();
				while (cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					// The id is read back as a string, so an entry saved with int 42 appears as
					// "42" under key "id".
					String id = cursor.getString(cursor.getColumnIndex(DbValue.SEARCH_ID));
					String content = cursor.getString(cursor.getColumnIndex(DbValue.SEARCH_CONTENT));
					map.put("id", id);
					map.put("content", content);
					searchList.add(map);
				}
			}
			cursor.close();
		}
		database.close();
		return searchList;
	}
	
	/**
	 * 判断搜索记录中是否存在该条数据
	 * @param id
	 * @return
	 */
	public boolean getSearchExist(int id) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		if (database.isOpen()) {
			// The int id is bound as text, e.g. 42 becomes "42"; any row count above zero means
			// the id is present.
			Cursor cursor = database.rawQuery("select * from "+DbValue.SEARCH_HISTORY_TABLE +" where "+DbValue.SEARCH_ID+"=?",new String[]{id+""});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			} 
			cursor.close();
		}
		database.close();
		return false;
	}
	
	/**
	 * 删除单条搜索记录
	 * @param id
	 */
	public void delete(int id) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		// id is an int, so concatenating it gives plain SQL such as "... where search_id=42" and
		// no other text can enter the statement.
		String sql = "delete from "+DbValue.SEARCH_HISTORY_TABLE+" where "+DbValue.SEARCH_ID+"="+id;
		try {
			if (database.isOpen()) {
				database.execSQL(sql);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}
	
	/**
	 * 删除所有搜索记录
	 */
	public void deleteAll() {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		// There is no where clause, so every history row is removed.
		String sql = "delete from "+DbValue.SEARCH_HISTORY_TABLE;
		try {
			if (database.isOpen()) {
				database.execSQL(sql);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}
	
}
