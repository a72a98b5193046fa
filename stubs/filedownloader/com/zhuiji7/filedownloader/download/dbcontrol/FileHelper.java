// Stand-in for the zhuiji7 file downloader (com.zhuiji7.filedownloader), which no registry here serves.
package com.zhuiji7.filedownloader.download.dbcontrol;

import android.os.Environment;

public class FileHelper {

    private static String getBaseDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/filedownloader";
    }

    public static String getFileDefaultPath() {
        return getBaseDirPath() + "/download";
    }

    public static String getTempDirPath() {
        return getBaseDirPath() + "/temp";
    }

    public static String filterIDChars(String id) {
        return id.replaceAll("[\\\\/:*?\"<>|]", "");
    }
}
