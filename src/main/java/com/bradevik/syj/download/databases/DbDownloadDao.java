/*
 * Keeps one row per download path in download.db, with a game name, icon and package name. The
 * singleton helper is built on the application context and serializes its three operations by
 * synchronizing on itself. It leaves the database open between calls.
 */
package com.bradevik.syj.download.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aria下载的游戏记录(downpath, gamename, icon, packname)
 */
public class DbDownloadDao extends SQLiteOpenHelper {
    private static final String TABLE = "download_game";
    /**
     * This order is also the cursor column order that searchList reads by index.
     */
    private static final String[] COLUMNS = {"downpath", "gamename", "icon", "packname"};
    private static DbDownloadDao dao;

    private DbDownloadDao(Context context) {
        super(context, "download.db", null, 1);
    }

    public static synchronized DbDownloadDao getInstance(Context context) {
        if (dao == null) {
            dao = new DbDownloadDao(context.getApplicationContext());
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // downpath is unique; the autoincrement _id records insertion order.
        db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, downpath text unique, gamename text, icon text, packname text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertValue(String downPath, String gameName, String icon, String packName) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], downPath);
        values.put(COLUMNS[1], gameName);
        values.put(COLUMNS[2], icon);
        values.put(COLUMNS[3], packName);
        // CONFLICT_REPLACE deletes an existing row with the same path and inserts a new one. The
        // new row gets a new _id and so moves to the end of searchList.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns every row ordered by _id, each as a map from column name to string value; returns an
     * empty list when there are no rows.
     */
    public synchronized List<Map<String, Object>> searchList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < COLUMNS.length; i++) {
                map.put(COLUMNS[i], cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes by exact path; an unknown path removes nothing.
     */
    public synchronized void deleteValue(String downPath) {
        getWritableDatabase().delete(TABLE, COLUMNS[0] + "=?", new String[]{downPath});
    }
}
