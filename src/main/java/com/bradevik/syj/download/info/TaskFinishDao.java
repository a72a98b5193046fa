/*
 * Stores and reads finished-download records in the task_finish_info table through the dbHelper
 * inherited from TaskDAO. An insert writes a TaskFinishInfo into nine columns, and each
 * row-reading query reads those nine columns back in one fixed order, rebuilding TaskFinishInfo
 * objects from indices 0 to 8. Each method opens the database, runs its statement and closes it
 * again, so no connection is held between calls. Only the insert is synchronized on this DAO.
 */
package com.bradevik.syj.download.info;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.bizs.TaskDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作管理
 */
public class TaskFinishDao extends TaskDAO{

    public TaskFinishDao(Context context) {
        super(context);
    }

    @Override
    public void insertTaskInfo(final DLInfo taskInfo) {
        // The cast throws ClassCastException for any DLInfo that is not a TaskFinishInfo, so
        // callers must pass finished records only. The file_name column receives appName and
        // finish_time receives downloadTime.
        final TaskFinishInfo finishInfo = (TaskFinishInfo)taskInfo;
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("INSERT INTO task_finish_info(base_url, real_url, file_path, icon_url, file_name, finish_time, app_type, package_name, version_code) values (?,?,?,?,?,?,?,?,?)",
                    new Object[]{taskInfo.baseUrl, taskInfo.realUrl, taskInfo.file.getAbsolutePath(), finishInfo.iconUrl, finishInfo.appName, finishInfo.downloadTime, finishInfo.appType, finishInfo.packageName, finishInfo.versionCode});
            db.close();
        }
    }

    @Override
    public void updateTaskInfo(DLInfo taskInfo) {

    }

    @Override
    public void deleteTaskInfo(String baseUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row whose base_url matches, so repeated inserts for one URL are all
        // cleared together.
        db.execSQL("DELETE FROM task_finish_info WHERE base_url=?",
                new String[]{baseUrl});
        db.close();
    }

    @Override
    public DLInfo queryTaskInfo(final String taskUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT base_url, real_url, file_path, icon_url, file_name, finish_time, app_type, package_name, version_code FROM task_finish_info WHERE base_url=?",
                new String[] {taskUrl});

        TaskFinishInfo finishInfo = null;
        // Only the first matching row is read, and with no match the method returns null. Indices
        // 2,0,1,3,4,6,5 follow the constructor's order (file, baseUrl, realUrl, iconUrl, appName,
        // appType, downloadTime), which is why index 6 (app_type) is passed before index 5
        // (finish_time).
        if (cursor.moveToFirst()) {
            finishInfo = new TaskFinishInfo(new File(cursor.getString(2)),
                    cursor.getString(0),cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(6), cursor.getLong(5));
            // packageName and versionCode are not constructor arguments, so they are set after
            // construction.
            finishInfo.packageName = cursor.getString(7);
            finishInfo.versionCode = cursor.getInt(8);
        }

        cursor.close();
        db.close();
        return finishInfo;
    }

    public List<TaskFinishInfo> queryFinishAllInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor =
                db.rawQuery("SELECT base_url, real_url, file_path, icon_url, file_name, finish_time, app_type, package_name, version_code FROM task_finish_info",
                        null);

        // With no rows the method returns null rather than an empty list, so callers must check
        // for null.
        List<TaskFinishInfo> finishInfoList = null;
        int count = cursor.getCount();
        if (count > 0) {
            finishInfoList = new ArrayList<TaskFinishInfo>(count);
            // The cursor starts before the first row, so moveToNext visits every row starting with
            // the first.
            while (cursor.moveToNext()) {
                TaskFinishInfo finishInfo = new TaskFinishInfo(new File(cursor
                        .getString(2)), cursor.getString(0),cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(6), cursor.getLong(5));
                finishInfo.packageName = cursor.getString(7);
                finishInfo.versionCode = cursor.getInt(8);
                finishInfoList.add(finishInfo);
            }
        }

        cursor.close();
        db.close();
        return finishInfoList;
    }

    public Map<String,TaskFinishInfo> queryFinishAllMapInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor =
                db.rawQuery("SELECT base_url, real_url, file_path, icon_url, file_name, finish_time, app_type, package_name, version_code FROM task_finish_info",
                        null);

        // Stays null when the table is empty.
        Map<String,TaskFinishInfo> finishInfoMap = null;
        int count = cursor.getCount();
        if (count > 0) {
            // Rows are keyed by base_url. If two rows share a URL, the one read later replaces the
            // earlier one.
            finishInfoMap = new HashMap<String,TaskFinishInfo>(count);
            while (cursor.moveToNext()) {
                TaskFinishInfo finishInfo = new TaskFinishInfo(new File(cursor
                        .getString(2)), cursor.getString(0), cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(6), cursor.getLong(5));
                finishInfo.packageName = cursor.getString(7);
                finishInfo.versionCode = cursor.getInt(8);
                finishInfoMap.put(cursor.getString(0), finishInfo);
            }
        }

        cursor.close();
        db.close();
        return finishInfoMap;
    }

    public int getTaskFinishInfoCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The count is the cursor's row count over the whole table.
        Cursor cursor = db.rawQuery("SELECT * FROM task_finish_info",null);
        int count = cursor.getCount();
        cursor.close();

        db.close();
        return count;
    }
}
