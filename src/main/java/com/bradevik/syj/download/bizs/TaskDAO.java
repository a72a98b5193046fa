/*
 * Reads and writes the task_info rows that track unfinished downloads, keyed by base_url. Each
 * method opens the writable database and closes it before returning. query builds TaskInfo objects
 * and marks each one running or paused by asking the DLManager singleton whether its URL has a
 * live task. That status therefore reflects what this process holds in memory, not a stored
 * column.
 */
package com.bradevik.syj.download.bizs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.syj.download.info.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载中任务的数据库操作(task_info)
 */
public class TaskDAO {
    /**
     * The column order here fixes the cursor indexes used in query.
     */
    private static final String SELECT = "SELECT base_url, real_url, file_path, icon_url, file_name, app_name, currentBytes, totalBytes FROM task_info";

    private Context mContext;
    protected DLDBHelper dbHelper;

    public TaskDAO(Context context) {
        mContext = context;
        dbHelper = new DLDBHelper(context);
    }

    /**
     * The path stored is getFile(), which falls back to the directory plus fileName when no File
     * was set.
     */
    public void insertTaskInfo(DLInfo info) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("INSERT INTO task_info(base_url, real_url, file_path, icon_url, file_name, app_name, currentBytes, totalBytes) values (?,?,?,?,?,?,?,?)",
                    new Object[]{info.baseUrl, info.realUrl, info.getFile().getAbsolutePath(), info.getIconUrl(), info.fileName, info.getAppName(), info.currentBytes, info.totalBytes});
            db.close();
        }
    }

    /**
     * Only the real URL and the byte counts change; the row is matched by base URL.
     */
    public void updateTaskInfo(DLInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("UPDATE task_info SET real_url=?, currentBytes=?, totalBytes=? WHERE base_url=?",
                new Object[]{info.realUrl, info.currentBytes, info.totalBytes, info.baseUrl});
        db.close();
    }

    public void deleteTaskInfo(String baseUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM task_info WHERE base_url=?", new String[]{baseUrl});
        db.close();
    }

    public DLInfo queryTaskInfo(String baseUrl) {
        List<TaskInfo> list = query(SELECT + " WHERE base_url=?", new String[]{baseUrl});
        // Null when no row matches; with several matches the first one is returned.
        return list == null ? null : list.get(0);
    }

    public List<TaskInfo> queryAllInfo() {
        return query(SELECT, null);
    }

    /**
     * Returns null, not an empty map, when the table is empty; rows sharing a base URL keep only
     * the last one.
     */
    public Map<String, TaskInfo> queryAllMapInfo() {
        List<TaskInfo> list = query(SELECT, null);
        if (list == null) {
            return null;
        }
        Map<String, TaskInfo> map = new HashMap<String, TaskInfo>(list.size());
        for (TaskInfo info : list) {
            map.put(info.baseUrl, info);
        }
        return map;
    }

    public int getTaskInfoCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM task_info", null);
        // COUNT(*) always yields one row, so moveToFirst succeeds even on an empty table.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * isStop: 2 正在下载, 4 已暂停
     */
    private List<TaskInfo> query(String sql, String[] args) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        // Stays null when the cursor is empty, so callers get null instead of an empty list.
        List<TaskInfo> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<TaskInfo>(cursor.getCount());
            DLManager manager = DLManager.getInstance(mContext);
            while (cursor.moveToNext()) {
                String baseUrl = cursor.getString(0);
                TaskInfo info = new TaskInfo(new File(cursor.getString(2)), baseUrl, cursor.getString(1),
                        cursor.getInt(6), cursor.getInt(7), cursor.getString(3), cursor.getString(5),
                        manager.isRunning(baseUrl) ? 2 : 4, null);
                info.setFileName(cursor.getString(4));
                // Copies TaskInfo's progress and length into the DLInfo byte fields so both sets
                // of fields agree.
                info.setCurrentBytes(info.progress);
                info.setTotalBytes(info.length);
                list.add(info);
            }
        }
        cursor.close();
        db.close();
        return list;
    }
}
