/*
 * Bridges the file downloader's shared manager to the app's download screens and buttons. A static
 * block gets the manager once and sets its user and resume support. notificationForDLAPK stores a
 * context, installs a listener for every task, then adds and starts, or stops, the task for one
 * app. The nested listener turns manager callbacks into progress, speed and button updates. These
 * go either to the open DownFileActivity or to the per-URL DownloadListener in
 * BaseTool.mDownloadListenerMap. On success it records the finished task, broadcasts to
 * DownReceiver and hands the file to installation. The callbacks read mContext, so
 * notificationForDLAPK must have run first.
 */
package com.bradevik.syj.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norrono.library.ExitApplication;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.DownFileActivity;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.bradevik.syj.receivers.DownReceiver;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.MyToast;
import com.zhuiji7.filedownloader.download.DownLoadListener;
import com.zhuiji7.filedownloader.download.DownLoadManager;
import com.zhuiji7.filedownloader.download.DownLoadService;
import com.zhuiji7.filedownloader.download.TaskInfo;
import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;

/**
 * 下载进度更新显示Util
 * 
 */
public final class NotificationUtil {
	/**
	 * Set by notificationForDLAPK and read by every callback and broadcast helper below; it holds
	 * whatever context the latest call chose.
	 */
	private static Context mContext;
	/**
	 * Assigned in the static block; if getDownLoadManager throws there, the exception is only
	 * printed and the field keeps its default.
	 */
	private static DownLoadManager manager;

	static{
	    // Runs once, when the class is first loaded, so every later call works with a manager
	    // already switched to this user with resuming enabled.
	    try {
            manager = DownLoadService.getDownLoadManager();
            manager.changeUser("norrono"); // 切换用户信息
            manager.setSupportBreakpoint(true); // 设置支持断点续传
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * Acts on the task named by downloadInfo's app name: status 2 adds and starts it, status 4
	 * stops it, and any other status only refreshes the context and listener.
	 */
	public static void notificationForDLAPK(Context context,
			DownloadInfo downloadInfo) {
		// 传入的Activity正在关闭时，改用当前的Activity
		mContext = context != null && ((Activity) context).isFinishing()
				? ExitApplication.getInstance().currentActivity() : context;
	
		try {
			// Replaced on each call, so all task events reach one fresh DownloadManagerListener
			// that reads the static mContext.
			manager.setAllTaskListener(new DownloadManagerListener());
			if (downloadInfo.getmIsStop() == 2) {
			       // 构造下载信息
	                TaskInfo info = new TaskInfo();
	                info.setFileName(downloadInfo.getAppName()); // 当前的任务名称
	                // The app name serves as both task name and ID, so a second request with the
	                // same app name maps onto the same task.
	                info.setTaskID(downloadInfo.getAppName()); // 不能重复的，否则会替换，所以这里使用唯一的ID属性
	                info.setOnDownloading(true); // 标记为下载中
	                
                    String apkname = downloadInfo.getAppName();
                    // Example: "Game" becomes "Game.apk", while "Game.apk" is kept as is because
                    // indexOf finds ".apk"; a null name passes through unchanged.
                    if(apkname != null && apkname.indexOf(".apk") == -1){
                        apkname = downloadInfo.getAppName() + ".apk";
                    }
                   
	                // 添加下载任务
	                int code = manager.addTask(downloadInfo.getAppName(), downloadInfo.getmUrl(), apkname,downloadInfo);
                    // When addTask returns anything other than 1, the task is started explicitly
                    // by its ID; info exists here only to supply that ID.
                    if(code != 1){
                        manager.startTask(info.getTaskID());
                    }
			} else if (downloadInfo.getmIsStop() == 4) {
				// Stops by app name, the same ID used when the task was added.
				manager.stopTask(downloadInfo.getAppName());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	
	/**
	 *  更新进度条
	 * @param progress 进度
	 * @param contentLength 文件总长度
	 * @param downloadSize  当前的大小
	 * @param url
	 * @param speed 速度
	 */
    private static void updateDownProgress(int progress, int contentLength,
            int downloadSize, String url, int speed) {

        // A live DownFileActivity in front gets the numbers directly; otherwise they are bundled
        // for the listener registered for this URL.
        Activity activity = ExitApplication.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()
                || !(activity instanceof DownFileActivity)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putInt("contentLength", contentLength);
            bundle.putInt("downloadLength", downloadSize);
            bundle.putInt("progress", progress);
            // A zero or negative speed is stored as 0; otherwise the int speed is widened to
            // float.
            bundle.putFloat("speed", speed <=0? 0 : speed);

            // Listeners are keyed by URL; with no entry for this URL the update is dropped.
            DownloadListener listener = BaseTool.mDownloadListenerMap.get(url);

            if (listener != null) {
                listener.setmProgress(progress);
                listener.updateDownProgress(bundle);
            }
            return;
        }
        ((DownFileActivity) activity).updateProgressBar(progress, contentLength,
                downloadSize, speed);
    }

	/**
	 * 发送下载完成的广播
	 * @param url
	 */
	private static void updateDownFinish(String url) {

		// Sends two broadcasts to DownReceiver: a general download action, then a finish action
		// that carries the URL under "URL".
		sendBroad(mContext,"com.bradevik.syj.download");
		sendBroadCastUrl("com.bradevik.syj.downfinish", url);
	}

	/**
	 * The intent names DownReceiver explicitly and is sent through mContext.
	 */
	private static void sendBroad(Context context,String actionName) {
		Intent broadCastIntent = new Intent(context, DownReceiver.class);
		broadCastIntent.setAction(actionName);
		mContext.sendBroadcast(broadCastIntent);
	}

	private static void sendBroadCastUrl(String action, String url) {
		Intent broadCast = new Intent(mContext, DownReceiver.class);
		broadCast.setAction(action);
		broadCast.putExtra("URL", url);
		mContext.sendBroadcast(broadCast);
	}
	
	
    /**
     * Maps manager callbacks onto UI state for each task, looking up the listener by the task's
     * URL on every event.
     */
    private static class DownloadManagerListener implements DownLoadListener{

        @Override
        public void onStart(SQLDownLoadInfo downloadInfo) {
            // Once a task starts, the button offers pause.
            DownloadListener listener = BaseTool.mDownloadListenerMap.get(downloadInfo.getUrl());
            if (listener != null) {
                listener.updateButtonText(mContext.getString(R.string.pause));
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo downloadInfo, boolean isChunk) {

            /*
             * 文件的大小超过1024字节时才更新进度
             */
            if (downloadInfo.getFileSize() > 1024) {
                // Example: 512000 of 2048000 bytes gives 0.25 × 100 = 25. Files of 1024 bytes or
                // less send no progress at all.
                int progress = (int) ((downloadInfo.getDownloadSize() * 1.0 / downloadInfo
                        .getFileSize()) * 100);
                int downloadSize = (int) downloadInfo.getDownloadSize();
                int totalSize = (int) downloadInfo.getFileSize();
                int speed = 0;
                // Speed is the bytes gained since the previous callback, kept in downSize.
                // Example: previous 300000, now 350000 gives 50000. The first callback, with
                // downSize 0, only seeds the field and reports 0.
                if (downloadInfo.getDownSize() > 0) {
                    speed = (int) (downloadInfo.getDownloadSize() - downloadInfo.getDownSize());
                    downloadInfo.setDownSize(downloadInfo.getDownloadSize());
                } else {
                    downloadInfo.setDownSize(downloadInfo.getDownloadSize());
                }
                updateDownProgress(progress, totalSize, downloadSize,
                        downloadInfo.getUrl(), speed);
            }

        }

        @Override
        public void onStop(SQLDownLoadInfo downloadInfo, boolean isChunk) {
            try {
                if (downloadInfo != null && downloadInfo.getUrl() != null) {
                    DownloadListener listener = BaseTool.mDownloadListenerMap.get(downloadInfo.getUrl());
                    // A URL with no registered listener ends in the catch block below.
                    listener.pauseDownload(downloadInfo.getUrl());
                }
            } catch (Exception e) {
                
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo downloadInfo) {
            try {
                if(downloadInfo == null){
                    return;
                }
                // A file of 1024 bytes or less is not handled as a package. The user sees the
                // generating-APK toast and the button returns to download. The listener is
                // unregistered, and the file and task are deleted so the download can be requested
                // again.
                if(downloadInfo.getFileSize() <= 1024){
                    MyToast.showTextToast(mContext, mContext.getResources().getString(R.string.syj_generating_apk));
                    DownloadListener listener = BaseTool.mDownloadListenerMap.get(downloadInfo.getUrl());
                    if(listener != null){
                        listener.updateButtonText(mContext.getString(R.string.download));
                    }
                    BaseTool.mDownloadListenerMap.remove(downloadInfo.getUrl());
                    
                    // 删除当前下载任务的文件
                    manager.deleteSuccessFile(downloadInfo.getTaskID());
                    // 删除当前下载任务
                    manager.deleteTask(downloadInfo.getTaskID());
                    
                }else{
                    // Removes any earlier finished record for this URL before inserting the new
                    // one, so each URL keeps a single finished row.
                    TaskFinishDao taskFinishDao = new TaskFinishDao(mContext);
                    taskFinishDao.deleteTaskInfo(downloadInfo.getUrl());
                    File file = new File(downloadInfo.getFilePath());
                    // The URL fills both URL fields; app type starts empty and the long field 0L.
                    TaskFinishInfo taskFinishInfo = new TaskFinishInfo(file, downloadInfo.getUrl(), downloadInfo.getUrl(),
                            downloadInfo.getIconUrl(),downloadInfo.getAppName(),"",0L);
                    
                    //这里如果是游戏的，需要获取当前的 包名以及 版本号， 为以后的更新操作做准备                    
                    if(file.exists()){
                        PackageManager pm = mContext.getPackageManager();  
                        // Reads package metadata from the downloaded archive; when it can't be
                        // parsed the result is null and the finished record keeps no package name
                        // or version.
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getPath(),PackageManager.GET_ACTIVITIES);
                        if(packageInfo != null){
                            taskFinishInfo.packageName =  packageInfo.packageName;
                            taskFinishInfo.versionCode = packageInfo.versionCode;
                        }
                    }
                      
                    taskFinishDao.insertTaskInfo(taskFinishInfo);
                    
                    // Order: record saved, broadcasts sent, final 100% progress at speed 0, then
                    // install.
                    updateDownFinish(downloadInfo.getUrl());
                    updateDownProgress(100, (int) downloadInfo.getFileSize(),
                            (int) downloadInfo.getFileSize(), downloadInfo.getUrl(), 0);

                    BaseTool.installApk(file,mContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SQLDownLoadInfo downloadInfo) {
            // 网络异常回调
            DownloadListener listener = BaseTool.mDownloadListenerMap.get(downloadInfo
                    .getUrl());
            if (listener != null) {
                // On a network error the listener pauses the task and shows the continue label so
                // the user can resume.
                listener.pauseDownload(downloadInfo.getUrl());
                listener.errorDownButton(mContext.getString(R.string.downcontinue));
            }
        }
        
    }
}
