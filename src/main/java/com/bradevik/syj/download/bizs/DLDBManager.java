/*
 * Keeps one TaskDAO for the whole app. It is created on the first request with the application
 * context, so it never holds an Activity. getInstance is synchronized so two threads cannot build
 * two instances.
 */
package com.bradevik.syj.download.bizs;

import android.content.Context;

/**
 * 全局唯一的task_info数据库操作入口
 */
public final class DLDBManager extends TaskDAO {
    private static DLDBManager sManager;

    private DLDBManager(Context context) {
        super(context);
    }

    public static synchronized DLDBManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new DLDBManager(context.getApplicationContext());
        }
        return sManager;
    }
}
