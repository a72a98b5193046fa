// Stand-in for the zhuiji7 file downloader (com.zhuiji7.filedownloader), which no registry here serves.
// Holds the one DownLoadManager; init(Context) gives it the application context for its task records.
package com.zhuiji7.filedownloader.download;

import android.content.Context;

public class DownLoadService {
    private static Context sContext;
    private static DownLoadManager sManager;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    static Context getContext() {
        return sContext;
    }

    public static DownLoadManager getDownLoadManager() {
        if (sManager == null) {
            sManager = new DownLoadManager();
        }
        return sManager;
    }
}
