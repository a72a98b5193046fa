/*
 * Stores download progress in the app's task table through DLDBManager, and deletes task files the
 * downloader library knows about. A single shared instance is used, and it keeps the context of
 * the first getStance call. saveDownLoadInfo updates the row for a URL or inserts one. The two
 * delete methods scan every DataKeeper record, match the URL ignoring case, and delete the file
 * named "(ID)filename" in the temporary or the default directory.
 */
package com.bradevik.syj.download;

import android.content.Context;

import com.bradevik.syj.download.bizs.DLDBManager;
import com.bradevik.syj.download.bizs.DLInfo;
import com.zhuiji7.filedownloader.download.dbcontrol.DataKeeper;
import com.zhuiji7.filedownloader.download.dbcontrol.FileHelper;
import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 保存下载的数据，在数据库中。
 * 
 * 
 */

public class SqlHelperUtil {
	private static SqlHelperUtil sqlHelperUtil;
	private static Context mContext;

	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static SqlHelperUtil getStance(Context context) {
		if (sqlHelperUtil == null) {
			sqlHelperUtil = new SqlHelperUtil();
			mContext = context;
		}
		return sqlHelperUtil;
	}

	/**
	 * 保存当前的下载信息
	 */
	public void saveDownLoadInfo(SQLDownLoadInfo downInfo) {
		try {
			// The URL is used as both base and real URL; byte counts from the long getters are
			// cast to int.
			DLInfo dlInfo = new DLInfo(null, downInfo.getUrl(), downInfo.getUrl());
			dlInfo.setBaseUrl(downInfo.getUrl());
			dlInfo.setRealUrl(downInfo.getUrl());
			dlInfo.setFileName(downInfo.getFileName());
			dlInfo.setAppName(downInfo.getAppName());
			dlInfo.setIconUrl(downInfo.getIconUrl());
			dlInfo.setCurrentBytes((int)downInfo.getDownloadSize());
			dlInfo.setTotalBytes((int)downInfo.getFileSize());
			dlInfo.setDirPath(downInfo.getFilePath());
			// Update-or-insert keyed by URL, so repeated saves for one download keep one row.
			DLInfo temp = DLDBManager.getInstance(mContext).queryTaskInfo(downInfo.getUrl());
			if(temp != null){
				DLDBManager.getInstance(mContext).updateTaskInfo(dlInfo);
			}else {
				DLDBManager.getInstance(mContext).insertTaskInfo(dlInfo);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据url 删除 数据
	 * @param url
	 */
	public void deleteDownLoadInfo(String url) {
		// Removes the task row for this URL.
		DLDBManager.getInstance(mContext).deleteTaskInfo(url);
	}
	
    /**
     * 根据 URL 删除文件
     */
    public void deleteTaskFile(String url) {
        try {
            DataKeeper mDataKeeper = new DataKeeper(mContext);
            ArrayList<SQLDownLoadInfo> downList = mDataKeeper.getAllDownLoadInfo();
            for (int i = 0; i < downList.size(); i++) {
                SQLDownLoadInfo dInfo = (SQLDownLoadInfo) downList.get(i);
                // 根据当前URL查询出来当前的列
                if (url.equalsIgnoreCase(dInfo.getUrl())) {
                    // Example: ID "Game" and file "Game.apk" give "<temp dir>/(Game)Game.apk", if
                    // filterIDChars leaves the ID unchanged. Every matching record is checked, not
                    // just the first.
                    File file = new File(FileHelper.getTempDirPath() + "/(" + FileHelper.filterIDChars(dInfo.getTaskID()) + ")" + dInfo.getFileName());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as deleteTaskFile, but deletes from the default download directory instead of the
     * temporary one.
     */
    public void deleteTaskedFile(String url) {
        try {
            DataKeeper mDataKeeper = new DataKeeper(mContext);
            ArrayList<SQLDownLoadInfo> downList = mDataKeeper.getAllDownLoadInfo();
            for (int i = 0; i < downList.size(); i++) {
                SQLDownLoadInfo dInfo = (SQLDownLoadInfo) downList.get(i);
                if (url.equalsIgnoreCase(dInfo.getUrl())) {
                    File file = new File(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(dInfo.getTaskID()) + ")" + dInfo.getFileName());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
