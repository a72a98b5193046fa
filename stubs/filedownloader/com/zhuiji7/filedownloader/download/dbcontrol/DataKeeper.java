// Stand-in for the zhuiji7 file downloader (com.zhuiji7.filedownloader), which no registry here serves.
// Keeps the task records in its own SQLite table.
package com.zhuiji7.filedownloader.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;

public class DataKeeper extends SQLiteOpenHelper {
    private static final String TABLE = "downloadinfo";

    public DataKeeper(Context context) {
        super(context, "filedownloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (taskID TEXT PRIMARY KEY, userID TEXT, url TEXT, filePath TEXT,"
                + " fileName TEXT, fileSize INTEGER, downloadSize INTEGER, appName TEXT, iconUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveDownLoadInfo(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskID", info.getTaskID());
        values.put("userID", info.getUserID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        values.put("appName", info.getAppName());
        values.put("iconUrl", info.getIconUrl());
        getWritableDatabase().replace(TABLE, null, values);
        close();
    }

    public void deleteDownLoadInfo(String taskID) {
        getWritableDatabase().delete(TABLE, "taskID = ?", new String[]{taskID});
        close();
    }

    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        ArrayList<SQLDownLoadInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
            info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
            info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
            info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
            info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
            info.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            info.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
            list.add(info);
        }
        cursor.close();
        close();
        return list;
    }
}
