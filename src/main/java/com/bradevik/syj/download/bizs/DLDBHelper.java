/*
 * Opens the "dl.db" database with three tables: task progress, per-thread byte ranges, and
 * finished tasks with package data. Upgrades don't migrate. Any version change drops all three
 * tables and recreates them empty, so stored downloads and finished records are lost.
 */
package com.bradevik.syj.download.bizs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 * 
 *
 */
public final class DLDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dl.db"; // 数据库的名字
    /**
     * Raising this number runs onUpgrade on existing installs and so erases all stored rows.
     */
    private static final int DB_VERSION = 4; // 数据库的版本

    public DLDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE task_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, icon_url CHAR, file_name CHAR, app_name CHAR"
                + ", mime_type CHAR, e_tag CHAR, disposition CHAR, location CHAR, currentBytes INTEGER, totalBytes INTEGER)");
        // Each row ties a start and end byte offset to a task's base URL.
        db.execSQL("CREATE TABLE thread_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, start INTEGER, end INTEGER, id CHAR)");
        // Finished tasks also keep package name and version code, read from the downloaded
        // archive.
        db.execSQL("CREATE TABLE task_finish_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, icon_url CHAR,file_name CHAR,finish_time CHAR,app_type CHAT,package_name CHAT,version_code INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	 // All three tables are dropped before onCreate rebuilds them; no rows carry over.
    	 db.execSQL("DROP TABLE IF EXISTS task_info");
         db.execSQL("DROP TABLE IF EXISTS thread_info");
         db.execSQL("DROP TABLE IF EXISTS task_finish_info");
         
         onCreate(db);
    }
}
