/*
 * Handles clicks for both download buttons and item views: it turns the visible button label into
 * a download command, then updates that button as DLService reports back. A click first checks for
 * a mobile-only connection and may ask for confirmation. It then registers this instance in
 * BaseTool.mDownloadListenerMap under its URL and maps the label to isStop, which setDownloading
 * sends through NotificationUtil. DLService later finds the instance by URL to push progress
 * through mHandler, relabel the button or pause it. Pausing and finishing remove the map entry and
 * may promote a waiting download.
 */
package com.bradevik.syj.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.ExitApplication;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.receivers.DownReceiver;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.WidgetUtil;
import com.bradevik.syj.widget.DownButton;
import com.bradevik.syj.widget.DownloadItemView;

import java.io.Serializable;

/**
 * 
 * 暂停，继续，重新下载应用统一监听器
 *
 */
public class DownloadListener implements View.OnClickListener,Serializable{

	/**
	 * This is the key into BaseTool.mDownloadListenerMap and the URL sent with every command.
	 */
	private String mUrl;
	private Context mContext;
	private DownLoadUtil mDownloadUtil;
	private DownloadItemView mItemView;
	/**
	 * This is the button given at construction; it is used as the target of progress messages and
	 * is relabelled by updateButtonHandler.
	 */
	private DownButton mDownButton;
	private String iconUrl;
	private String appName;
	private int mProgress;
	/**
	 * Starts as the DownLoadUtil's downHandler and receives progress (what 3) and finish (what 5)
	 * messages, with the target view in obj.
	 */
	private Handler mHandler;
	/**
	 * This is the button actually clicked, resolved in clickListener; setDownloading and the
	 * relabelling methods use it, so they depend on an earlier click.
	 */
	private DownButton mSelfDownButton;
	/**
	 * Holds the command code sent to the service: 2 to start, 4 to pause, 1 to queue, and -1 for
	 * open or install, which sends nothing.
	 */
	private int isStop;
	/**
	 * The package launched directly when no finished-task record exists for the URL.
	 */
	private String packagername; // 包名
	private ApkSearchUtils mUtils;
	/**
	 * Taken from the view's tag and returned in each progress bundle as positionUrl.
	 */
	private String position;
	private int type;

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public int isStop() {
		return isStop;
	}

	public void setIsStop(int isStop) {
		this.isStop = isStop;
	}

	public void setmItemView(DownloadItemView mItemView) {
		this.mItemView = mItemView;
	}

	public void setmDownButton(DownButton mDownButton) {
		this.mDownButton = mDownButton;
	}

	public void setType(int type) {
		this.type = type;
	}



	/**
	 * checkUpdatePending sends an empty message here on the promoted instance, which relabels both
	 * of that instance's buttons to pause.
	 */
	private Handler updateButtonHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mDownButton != null){
				mDownButton.getmDownText().setText(mContext.getString(R.string.pause));
			}
			if(mItemView != null){
				mItemView.getmDownloadBtn().getmDownText().setText(mContext.getString(R.string.pause));
			}
		}
	};
	
	/**
	 * util must not be null because its downHandler is read here; position comes from the button's
	 * tag, else from the item view's tag.
	 */
	public DownloadListener(Context context,String url,final DownLoadUtil util,final String apkIconUrl,final String contextName,DownloadItemView itemView,DownButton downButton){
		mHandler = util.downHandler;
		mDownloadUtil = util;
		mUrl = url;
		mItemView = itemView;
		iconUrl = apkIconUrl;
		appName = contextName;
		mDownButton = downButton;
		if(mDownButton != null){
			position = (String) mDownButton.getTag();
		}else if(mItemView != null){
			position = (String) mItemView.getTag();
		}
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		try {
			// A true result means the click was consumed, either because no button was resolved or
			// because a confirmation dialog is now showing.
			if(isMoblie4GNewWork(v)){
				return;
			}
			download(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否是3G或4G网络，若是，弹出对话框给予提示，若点确定，则直接下载，若点取消，则关闭对话框
	 */
	private boolean isMoblie4GNewWork(final View v) {
		DownButton button = getDownButton(v);
		if(button == null){
			// A view that is neither a DownButton nor a DownloadItemView ends the click here.
			return true;
		}
		String downText = button.getmDownText().getText().toString();
		// Open, install, pause, waiting and an exact "%" label go straight to download without the
		// network prompt.
		if(!TextUtils.isEmpty(downText) && (downText.equalsIgnoreCase(v.getResources().getString(R.string.downOpen)) || downText.equalsIgnoreCase(v.getResources().getString(R.string.downInstall))
		   || downText.equalsIgnoreCase(v.getResources().getString(R.string.pause)) || downText.equalsIgnoreCase(v.getResources().getString(R.string.waiting))
		   || downText.equalsIgnoreCase("%"))){
			return false;
		}
		ConnectivityManager mgrConn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mgrConn != null){
			// Type 0 is the mobile network. The prompt appears only when mobile is connected,
			// Wi-Fi is not, and the label is download or continue.
			NetworkInfo network = mgrConn.getNetworkInfo(0);
			NetworkInfo wifi = mgrConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if((wifi == null || !wifi.isConnected()) && network != null && network.isConnected()
					&& (downText.equalsIgnoreCase(v.getResources().getString(R.string.download)) || downText.equalsIgnoreCase(v.getResources().getString(R.string.downcontinue)))){
				Activity currentActivity = ExitApplication.getInstance().currentActivity();
				final JWDialog dialog = new JWDialog(currentActivity,R.style.my_dialog);
				dialog.getmCancel().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				// Confirming calls download directly, so this check is not repeated.
				dialog.getmSure().setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try {
							dialog.dismiss();
							download(v);
						} catch (JWException e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show(0);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the first listener per URL is registered, so an earlier instance keeps receiving the
	 * service's updates; when type is 1, a refresh broadcast is also sent.
	 */
	private void download(View v) throws JWException {
		if(!BaseTool.mDownloadListenerMap.containsKey(mUrl)){
			BaseTool.mDownloadListenerMap.put(mUrl,this);
		}
		clickListener(v, mContext);
		if(type == 1){
			sendBroad(mContext, "com.bradevik.syj.refresh");
		}
	}
	
	private DownButton getDownButton(View v) {
		DownButton mDownButton = null;
		if (v instanceof DownButton) {
			mDownButton = (DownButton) v;
		} else if (v instanceof DownloadItemView) {
			DownloadItemView item = (DownloadItemView) v;
			mDownButton = item.getmDownloadBtn();
		}
		return mDownButton;
	}
	
	public void clickListener(View v,Context mContext) throws JWException{
		// Without a network the click does nothing, and a null context skips this check.
		if(mContext != null && !Util.isHasNetWork(mContext)){
			return;
		}
		DownButton mDownButton = getDownButton(v);
		if (mDownButton == null) {
			return;
		}
		// Remembered so that later service callbacks relabel the button that was clicked.
		mSelfDownButton = mDownButton;
		String downStr = mDownButton.getmDownText().getText().toString();
		mUtils = new ApkSearchUtils(v.getContext());
		// Labels for download, anything containing download, wait-for-Wi-Fi and upgrade all start
		// a download, after the label first changes to starting.
		if (downStr.equalsIgnoreCase(v.getResources().getString(R.string.download)) || downStr.contains(getmContext().getString(R.string.download))
				|| downStr.equalsIgnoreCase(v.getResources().getString(R.string.waitWifi))|| downStr.equalsIgnoreCase(getmContext().getString(R.string.upgrade))) {// download button
			isStop = 2;// 开始
			mDownButton.getmDownText().setText(mContext.getString(R.string.starting));// 开始
			setSwitchStatus(mDownButton);
			// When checkMaxRunning returns true, it has already sent a queued command, so the
			// start command is skipped.
			if (!checkMaxRunning(downStr, mDownButton))
				setDownloading(mContext);
		} else if (downStr.equalsIgnoreCase(v.getResources().getString(R.string.pause)) || downStr.contains("%") 
				|| downStr.equalsIgnoreCase(v.getResources().getString(R.string.waiting))) {
			// 暂停
			mDownButton.getmDownText().setText(mContext.getString(R.string.pauseing));// 暂停
			// The pause branch covers the pause label, any label containing "%", and waiting.
			setSwitchStatus(mDownButton);
			isStop = 4;
			setDownloading(mContext);
		} else if (downStr.equalsIgnoreCase(v.getResources().getString(R.string.downcontinue))// 继续
				|| downStr.equalsIgnoreCase(v.getResources().getString(R.string.fail))) {// 失败
			mDownButton.getmDownText().setText(mContext.getString(R.string.starting));// 开始
			isStop = 2;
			setSwitchStatus(mDownButton);
			if (!checkMaxRunning(downStr, mDownButton))
				setDownloading(mContext);
		} else if (downStr.equalsIgnoreCase(v.getResources().getString(R.string.downOpen))// opening
				|| downStr.equalsIgnoreCase(v.getResources().getString(R.string.downInstall))) {// 打开(安装)								
			// The open/install branch sends no command to the service.
			isStop = -1;
			// 从缓存中取文件信息
			TaskFinishDao taskDao = new TaskFinishDao(v.getContext());			
			TaskFinishInfo taskFinishInfo = null;
			// With a stored record, doType decides the action: a result of 1 or 2 installs the
			// stored file, and 0 launches the installed package.
			if(taskDao.queryTaskInfo(mUrl) != null){
				taskFinishInfo = (TaskFinishInfo) taskDao.queryTaskInfo(mUrl);
				String packageName = taskFinishInfo.packageName;
				int versionCode = taskFinishInfo.versionCode;
				int type = mUtils.doType(mContext.getPackageManager(),packageName, versionCode);
				if (type == 1 || type == 2) {
					BaseTool.installApk(taskFinishInfo.file, mContext);
				} else if (type == 0) {
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
					if(intent != null){
						mContext.startActivity(intent);
					}
				}
			}else if(!TextUtils.isEmpty(packagername) && !"".equals(packagername)){//若该应用从未下载过
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packagername);//直接打开
				if(intent != null){
					mContext.startActivity(intent);
				}else{
					Util.showTextToast(mContext, mContext.getString(R.string.openFail));
				}
			}
		} 
		
	}
	
	private void setSwitchStatus(DownButton mDownButton){
		mDownButton.getmDownText().setTextColor(mContext.getResources().getColor(R.color.color_999));
		mDownButton.getmDownProgress().setBackgroundResource(R.drawable.game_switch_status);
	}

	/**
	 * Queues only when BaseTool.checkDownload is true and the label is download (or contains it),
	 * continue or fail.
	 */
	private boolean checkMaxRunning(String downStr, DownButton mDownButton) {
		if (BaseTool.checkDownload() && (downStr.equalsIgnoreCase(getmContext().getString(R.string.download)) || downStr.contains(getmContext().getString(R.string.download))
				|| downStr.equalsIgnoreCase(getmContext().getString(R.string.downcontinue))
				|| downStr.equalsIgnoreCase(getmContext().getString(R.string.fail)))) {
			isStop = 1;// 排队
			mDownButton.getmDownText().setText(getmContext().getString(R.string.starting));// 开始
			setDownloading(getmContext());
			return true;
		}
		return false;
	}

	public void setDownloading(Context context) {
		// Disables the clicked button until setDownButton or errorDownButton re-enables it; this
		// needs mSelfDownButton to have been set by a click.
		mSelfDownButton.setEnabled(false);
		DownloadInfo downInfo = new DownloadInfo();
		downInfo.setmUrl(mUrl);
		downInfo.setDirPath(FileUtil.SAVEDIR);
		downInfo.setIconUrl(iconUrl);
		downInfo.setAppName(appName);
		downInfo.setmIsStop(isStop);
		// The command reaches DLService through NotificationUtil, and the directory is always
		// FileUtil.SAVEDIR.
		NotificationUtil.notificationForDLAPK(mContext, downInfo);
	}
	
	public void updateDownProgress(Bundle data){
		Message msg = new Message();
		// Download type 1 targets the item view and other types target the bare button; if the
		// chosen view is null, obj stays null.
		if(BaseTool.getDownloadType() == 1){
			if(mItemView != null){//带图标的各种下载
				msg.obj = mItemView;
			}
		}else{
			if(mDownButton != null){//只有button的下载按钮，根据obj来判断哪个button
				msg.obj = mDownButton;
			}
		}
		try {
			msg.what = 3;
			data.putString("positionUrl", position);
			msg.setData(data);
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * getmContext must be an Activity, because the update is posted to its UI thread.
	 */
	public void updateButtonText(final String text){
		((Activity)getmContext()).runOnUiThread(new Runnable() {
			public void run() {
				setDownButton(text);
			}
		});
	}
	
	/** 设置下载按钮状态，继续下载 */
	public void pauseDownload(final String downUrl){
		((Activity)getmContext()).runOnUiThread(new Runnable() {
			// After the entry is removed, service callbacks for this URL no longer reach this
			// instance until it is clicked again.
			public void run() {
				BaseTool.mDownloadListenerMap.remove(downUrl);
				setDownButton(getmContext().getString(R.string.downcontinue));
				if(mItemView != null){
					mItemView.getmGameDownload().getmSecondSpeed().setText(getmContext().getString(R.string.paused));
					mItemView.getmGameDownload().getmSecondSpeed().setTextColor(mContext.getResources().getColor(R.color.color_ff6666));
					mItemView.getmGameDownload().getmBar().setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_speed_yellow_bg));
				}
				mSelfDownButton.getmDownProgress().setBackgroundResource(R.drawable.game_open_install);
				WidgetUtil.setDownLoadBtnInfo(mContext, mSelfDownButton.getmDownText(), mSelfDownButton.getmDownProgress(), R.color.color_ff6666, R.color.color_trans);
				// A paused download may free a slot for a queued one.
				checkUpdatePending();
			}
		});
	}

	/**
	 * The finish message goes to the item view if there is one, else to the button; the waiting
	 * queue is checked only when this URL was still registered.
	 */
	public void updateDownFinish(){
		Message msg = new Message();
		if(mItemView != null){
			msg.obj = mItemView;
		} else {
			msg.obj = mDownButton;
		}
		msg.what = 5;
		if(mHandler != null){
			mHandler.sendMessage(msg);
		}
		if(BaseTool.mDownloadListenerMap.containsKey(mUrl)){
			BaseTool.mDownloadListenerMap.remove(mUrl);
			checkUpdatePending();
		}
	}
	
	/**
	 * Unregisters the URL and leaves the button disabled with the not-download label, then shows
	 * an error toast.
	 */
	public void downloadUrlNotFount(final String url){
		((Activity)getmContext()).runOnUiThread(new Runnable() {
			public void run() {
				BaseTool.mDownloadListenerMap.remove(url);
				setDownButton(getmContext().getString(R.string.notDownload));
				setSwitchStatus(mSelfDownButton);
				mSelfDownButton.setEnabled(false);
				Util.showTextToast(getmContext(),getmContext().getString(R.string.downloadUrlNotFound));
			}
		});
	}
	
	/**
	 * When checkPauseDownload is false and checkPendingDownload is true, the listener from
	 * getWaitDownload is relabelled to pause, set to start, and sends its command with its own
	 * context.
	 */
	public void checkUpdatePending() {
		if (!BaseTool.checkPauseDownload()) {
			if (BaseTool.checkPendingDownload()) {
				DownloadListener downListener = BaseTool
						.getWaitDownload();
				if(downListener != null){
					downListener.updateButtonHandler.sendEmptyMessage(1);
					downListener.setIsStop(2);
					downListener.setDownloading(downListener.getmContext());
				}
			}
		}
	}

	public void setPackagername(String packagername) {
		this.packagername = packagername;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public Context getmContext() {
		return mContext;
	}

	public int getmProgress() {
		return mProgress;
	}

	public void setmProgress(int mProgress) {
		this.mProgress = mProgress;
	}
	
	/**
	 * Does nothing before the first click; otherwise it re-enables the button, resets progress to
	 * 0 and restores the green idle look.
	 */
	public void setDownButton(String downStr){
		if(mSelfDownButton != null){
			mSelfDownButton.setEnabled(true);
			mSelfDownButton.getmDownText().setText(downStr);
			mSelfDownButton.getmDownProgress().setProgress(0);
			mSelfDownButton.getmDownText().setTextColor(mContext.getResources().getColor(R.color.green));
			mSelfDownButton.getmDownProgress().setBackgroundResource(R.drawable.game_down);
		}
	}
	
	/**
	 * Works like setDownButton but keeps the current text colour and background.
	 */
	public void errorDownButton(String desc){
		if(mSelfDownButton != null){
			mSelfDownButton.setEnabled(true);
			mSelfDownButton.getmDownText().setText(desc);
			mSelfDownButton.getmDownProgress().setProgress(0);
		}
	}
	
	/**
	 * The broadcast is sent explicitly to DownReceiver.
	 */
	private void sendBroad(Context context,String action){
		Intent intent = new Intent(context,DownReceiver.class);
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

}
