/*
 * Receives download commands as DownloadInfo extras and, for the command's URL, starts the task,
 * stops it or marks it as waiting, then relays the download manager's callbacks to the UI. A start
 * creates a progress notification for that URL and registers an anonymous SimpleDListener with
 * DLManager. Its callbacks update the notification and push progress either straight to an open
 * DownFileActivity or to the DownloadListener registered in BaseTool.mDownloadListenerMap under
 * the URL, and they broadcast to DownReceiver. On finish the task record is rewritten with the
 * APK's package name and version code, and installation is then started from that record.
 */
package com.bradevik.syj.download;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.norrono.library.ExitApplication;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.DownFileActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.interfaces.SimpleDListener;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.bradevik.syj.receivers.DownReceiver;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.MyToast;

import java.io.File;

/**
 * 
 * 下载服务，处理下载请求
 *
 */
public class DLService extends Service{

	/**
	 * Binding is not supported, so commands arrive only through onStartCommand intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * onPrepare posts an empty message here, so the generic download broadcast is sent from this
	 * handler's looper rather than from the thread that ran the callback.
	 */
	private Handler broadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sendBroad(DLService.this, "com.bradevik.syj.download");
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Declared outside the try so the catch can report the failure against whatever URL was
		// read before the exception.
		String url = "";
		try{
			if(intent != null){
				Bundle b = intent.getExtras();
				// This default is used only when the intent has no extras; a Bundle without
				// DOWN_INFO leaves downInfo null, and the catch then reports the failure under the
				// empty URL.
				DownloadInfo downInfo = new DownloadInfo();
				if (b != null) {
					downInfo = (DownloadInfo) b.getSerializable("DOWN_INFO");
				}
				url = downInfo.getmUrl();
				//Start---任务
				if (downInfo.getmIsStop() == 2) {
					downloadStart(downInfo);
				} 
				//Stop---任务
				else if(downInfo.getmIsStop() == 4){
					DLManager.getInstance(DLService.this).dlStop(url);
				}
				//等待
				else if(downInfo.getmIsStop() == 1){
					// In the queued state only the registered listener's button is relabelled; no
					// task is started.
					DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(url);
					if(null != downloadListener){
						downloadListener.setDownButton(getString(R.string.waiting));
					}
				}
			}else{
				// A null intent carries no URL, so the failure lookup uses the empty key.
				onFail("");
			}
		}catch (Exception e) {
			onFail(url);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Switches the registered listener's button to the fail label, and does nothing when no
	 * listener is registered under the URL.
	 */
	private void onFail(String url) {
		DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(url);
		if (null != downloadListener) {
			downloadListener.updateButtonText(getString(R.string.fail));
		}
	}

	/**
	 * The intent names DownReceiver explicitly, so the broadcast goes only to that receiver.
	 */
	private void sendBroad(Context context, String action) {
		Intent intent = new Intent(context, DownReceiver.class);
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * If the foreground activity is a live DownFileActivity, its bar is updated directly.
	 * Otherwise the values are packed into a Bundle (URL, contentLength, downloadLength, progress,
	 * and speed clamped at 0) and handed to the URL's registered listener, which forwards them to
	 * its handler.
	 */
	private void updateDownProgress(int finalProgress, int fileLength, int finaDownloaded, String mUrl, int speed) {
		Activity activity = ExitApplication.getInstance().currentActivity();
		if(activity != null && !activity.isFinishing() && activity instanceof DownFileActivity){
			((DownFileActivity)activity).updateProgressBar(finalProgress, fileLength, finaDownloaded,speed);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("URL", mUrl);
			bundle.putInt("contentLength", fileLength);
			bundle.putInt("downloadLength", finaDownloaded);
			bundle.putInt("progress", finalProgress);
			bundle.putFloat("speed",speed <= 0 ? 0 : speed);
			DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(mUrl);
			if(null != downloadListener){
				downloadListener.setmProgress(finalProgress);
				downloadListener.updateDownProgress(bundle);
			}
		}
	}

	/**
	 * Sends the generic download broadcast first, then the finish broadcast carrying the URL.
	 */
	private void updateDownFinish(String mUrl) {
		sendBroad(this, "com.bradevik.syj.download");
		sendBroadCastUrl("com.bradevik.syj.downfinish", mUrl);
	}

	private void sendBroadCastUrl(String action, String url) {
		Intent intent = new Intent(this, DownReceiver.class);
		intent.putExtra("URL", url);
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * Any exception thrown here propagates to the catch in onStartCommand, which marks the URL as
	 * failed.
	 */
	private void downloadStart(DownloadInfo downInfo) throws Exception {
		final String appName = downInfo.getAppName();
		// The value is derived only from the URL, so the same URL always gets the same id. It
		// serves as both the notification id and the PendingIntent request code.
		final int id = Util.digestSHA256(downInfo.getmUrl()).hashCode();
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity with NMPOSITION set to 2.
		notificationIntent.putExtra("NMPOSITION", 2);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(appName)
				.setSmallIcon(R.mipmap.logo).setContentIntent(pendingIntent);
		// Sets up a determinate bar with a maximum of 100, which onProgress fills with
		// percentages.
		builder.setProgress(100, 0, false);
		DLManager.getInstance(this).dlStart(downInfo, downInfo.getDirPath(), new SimpleDListener() {
			// These fields are captured in onPrepare and onStart and reused by later callbacks,
			// which receive no URL of their own.
			private String mUrl;
			private int mFileLength;
			
			public void onPrepare(String url) {
				super.onPrepare(url);
				broadHandler.sendEmptyMessage(0);
				mUrl = url;
			}

			public void onStart(String fileName, String url, int fileLength) {
				super.onStart(fileName, url, fileLength);
				try {
					mUrl = url;
					mFileLength = fileLength;
					DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(mUrl);
					if(null != downloadListener){
						downloadListener.updateButtonText(getString(R.string.pause));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onProgress(int progress, int downloaded, int speed) {
				super.onProgress(progress, downloaded, speed);
				try {
					// The progress argument is ignored and recomputed from bytes: 2500 downloaded
					// of an mFileLength of 10000 gives 0.25, which is stored as 25.
					double loadFileSpeed = downloaded * 1.0;
					double speedLength = loadFileSpeed / mFileLength;
					progress = (int) (speedLength * 100);
					builder.setProgress(100, progress, false);
					builder.setContentText(progress + "%");
					// Notifying again with the same id updates the existing notification in place.
					nm.notify(id, builder.build());
					updateDownProgress(progress, mFileLength, downloaded, mUrl, speed);
				} catch (Exception e) {
				}
			}

			public void onStop(int status) {
				super.onStop(status);
				try {
					// Removes the progress notification, then hands the paused state to the URL's
					// listener.
					nm.cancel(id);
					DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(mUrl);
					downloadListener.pauseDownload(mUrl);
				} catch (Exception e) {
				}
			}

			public void onFinish(File file, TaskFinishInfo taskFinishInfo) {
				super.onFinish(file, taskFinishInfo);
				try {
					nm.cancel(id);
					// The stored record is deleted and reinserted so that it carries the package
					// name and version code read from the downloaded archive; DownloadListener
					// later uses these to choose between installing and opening.
					TaskFinishDao taskDao = new TaskFinishDao(
							DLService.this);
					taskDao.deleteTaskInfo(taskFinishInfo.baseUrl);
					if (file != null) {
						if (file.exists()) {
							PackageManager PManager = getPackageManager();
							// Reads the package metadata from the APK file without installing it.
							// When the result is null, the fields keep the values already in
							// taskFinishInfo.
							PackageInfo packageInfo = PManager .getPackageArchiveInfo(file.getPath(),PackageManager.GET_ACTIVITIES);
							if(packageInfo != null){
								taskFinishInfo.packageName = packageInfo.packageName;
								taskFinishInfo.versionCode = packageInfo.versionCode;
							}
						}
					}
					taskDao.insertTaskInfo(taskFinishInfo);
					updateDownFinish(mUrl);
					// Reports 100 with downloaded equal to the total length, so the UI shows
					// completion.
					updateDownProgress(100, mFileLength, mFileLength, mUrl, 0);
					// Installs from the file path stored in the record that was just inserted.
					BaseTool.installApk(taskDao.queryTaskInfo(mUrl).file, DLService.this);
				} catch (Exception e) {
				}
			}
			
			public void onError(int status, String err) {
				super.onError(status, err);
				try {
					// Status 2 only shows a toast, and status 0 also marks the button failed.
					// Every other status pauses the UI, stops the task and removes it from
					// DLManager.
					if(status == 2){
						MyToast.showTextToast(getApplicationContext(), R.string.downloadFail);
					}else if(status == 0){
						MyToast.showTextToast(getApplicationContext(), R.string.downNetworkFail);
						onFail(mUrl);
					}else{
						// For 138, the fail label is set first, before the listener relabels the
						// button to continue.
						if(status == 138){
							onFail(mUrl);
						}
						DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(mUrl);
						if(null != downloadListener){
							downloadListener.pauseDownload(mUrl);
							downloadListener.errorDownButton(getString(R.string.downcontinue));
						}
						DLManager.getInstance(DLService.this).dlStop(mUrl);
						DLManager.getInstance(DLService.this).removeDLTask(mUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
