/*
 * Receives this app's download broadcasts and the system's network and package broadcasts, and
 * routes each to the screen or listener it concerns. Download count and list changes go to
 * MainActivity and its DownloadFragment. Per-URL progress and finish go to the listeners kept in
 * BaseTool.mDownloadListenerMap. Losing Wi-Fi or all network stops stored tasks and shows a dialog
 * whose buttons come back to this receiver. Installing a package shows a result dialog. The
 * "wifi_change_key" preference and the lazily built wifiDialog are state shared between the
 * network handler and onClick.
 */
package com.bradevik.syj.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrono.library.ExitApplication;
import com.norrono.library.util.SharePreUtil;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.download.DownloadListener;
import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.bizs.TaskDAO;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.info.TaskInfo;
import com.bradevik.syj.fragment.DownloadFragment;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.JWDialog;

import java.util.List;

/**
 * 全局的广播接收器
 */
public class DownReceiver extends BroadcastReceiver implements View.OnClickListener{

	/**
	 * Built by whichever network branch first needs it and then reused, so the buttons, title and
	 * text set up by that first branch stay in place for later shows.
	 */
	private JWDialog wifiDialog;
	/**
	 * The custom actions are matched by onReceive with equalsIgnoreCase, while the system Wi-Fi
	 * and package actions are matched with equals.
	 */
	public static final String DOWNLOAD_ACTION = "com.bradevik.syj.download";
	public static final String DOWNSTART_ACTION = "com.bradevik.syj.downstart";
	public static final String DOWNPROGRESS_ACTION = "com.bradevik.syj.downprogress";
	public static final String DOWNPAUSE_ACTION = "com.bradevik.syj.downpause";
	public static final String DOWNFINISH_ACTION = "com.bradevik.syj.downfinish";
	public static final String DOWNFAIL_ACTION = "com.bradevik.syj.downfail";
	public static final String DOWNLOAD_DELETE = "com.bradevik.syj.delete";
	public static final String HINT_LOAD = "com.bradevik.syj.hintLoading";
	public static final String REFRESH = "com.bradevik.syj.refresh";
	/**
	 * Installed or replaced package names are compared against this value to decide whether to
	 * relaunch this app.
	 */
	private final String PACKAGENAME = "com.bradevik.syj";
	/**
	 * Pager index of the page that is expected to hold the DownloadFragment, used by
	 * downloadAction.
	 */
	private final int MAIN_VIEWPAGER_POSITION = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The branches are tried in order and only the first matching one runs.
		String action = intent.getAction();
		if (action.equalsIgnoreCase(DOWNLOAD_ACTION)) {			//下载指定项目
			downloadAction();
		}else if(action.equalsIgnoreCase(DOWNLOAD_DELETE)){		//删除指定项目
			downloadDelete();
		}else if (action.equalsIgnoreCase(DOWNPROGRESS_ACTION)) {		//更新下载进度
			downprogressAction(intent);
		}else if(action.equalsIgnoreCase(DOWNFINISH_ACTION)){		//更新下载完成
			downfinishAction(intent);
		}else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){		//网络连接发生时改变
			networkStateChangedAction(context);
		}else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){			//WIFI连接发生改变
			wifiStateChangedAction(intent);
		}else if(action.equalsIgnoreCase(HINT_LOAD)){							//自定义提示加载数据
			// This broadcast has an effect only while GameDetailActivity is the top activity;
			// otherwise it is dropped.
			Activity topActivity = ExitApplication.getInstance().currentActivity();
			if(topActivity instanceof GameDetailActivity){
				GameDetailActivity gameActivity = (GameDetailActivity) topActivity;
				gameActivity.hintLoading();
			}
		}else if(action.equalsIgnoreCase(REFRESH)){							//刷新应用管理大小
			// The static MainActivity.refresh is called only while GameDetailActivity is on top.
			Activity topActivity = ExitApplication.getInstance().currentActivity();
			if(topActivity instanceof GameDetailActivity){
				MainActivity.refresh();
			}
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){			//Apk安装
			// The data string has the form "package:<name>", so dropping the first 8 characters
			// leaves the bare name, e.g. "package:com.bradevik.syj" gives "com.bradevik.syj".
			String packageName = intent.getDataString().substring(8);
			// The install prompt is offered for every added package, before the check for this
			// app's own package.
			packageAdded(context,packageName);
			if(packageName.equals(PACKAGENAME)){			//如果是本应用则发生跳转
				openSYJApp(context);
			}
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){			//Apk卸载
			intent.getDataString().substring(8);
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){		//Apk升级
			// The "package:" prefix is stripped the same way as for installs.
			String packageName = intent.getDataString().substring(8);
			if(packageName.equals(PACKAGENAME)){			//如果是本应用则发生跳转
				openSYJApp(context);
			}
		}
	}

	private void openSYJApp(Context context){
		// Launches this app through the package manager's launch intent for PACKAGENAME.
		Intent updateIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGENAME);
		context.startActivity(updateIntent);	
	}

	private void downloadAction(){
        Activity topActivity = ExitApplication.getInstance().currentActivity();
        // Skips UI updates when the top activity is missing, closing, or is not MainActivity.
        if (null != topActivity && !topActivity.isFinishing() && topActivity instanceof MainActivity) {
            MainActivity activity = (MainActivity) topActivity;
            activity.updateDownNum();
            int index = activity.getViewPager().getCurrentItem();
            // The fragment list is indexed by the same position as the pager, so the download page
            // is refreshed only while page 2 is showing; the download count above is updated on
            // any page.
            if(index == MAIN_VIEWPAGER_POSITION){
                List<Fragment> fragmentList = activity.getFragmentList();
                Fragment fragment = fragmentList.get(index);
                if(null != fragment && fragment instanceof DownloadFragment){
                    DownloadFragment downloadFragment = (DownloadFragment) fragment;
                    downloadFragment.updateDownloadingInfo();
                }
            }
        }
	}
	
	/**
	 * Unlike downloadAction, this updates every DownloadFragment in the list, whatever page is
	 * showing, and it skips a null list.
	 */
	private void downloadDelete(){
        Activity topActivity = ExitApplication.getInstance().currentActivity();
		if(topActivity instanceof MainActivity){
			MainActivity activity = (MainActivity) topActivity;
			activity.updateDownNum();
			List<Fragment> fragments = activity.getFragmentList();
			if(null != fragments){
				for(Fragment fragment:fragments){
					if(fragment instanceof DownloadFragment){
						DownloadFragment downloadFragment = (DownloadFragment) fragment;
						downloadFragment.updateMessageCount();
					}
				}
			}
		}
	}
	/**
	 * 下载进度更新
	 * @param intent
	 */
	private void downprogressAction(Intent intent){
		// The "URL" extra is the key into BaseTool.mDownloadListenerMap, and the whole bundle is
		// passed on. A URL with no registered listener is ignored.
		Bundle bundle = intent.getExtras();
		String url = bundle.getString("URL");
		DownloadListener listener = BaseTool.mDownloadListenerMap.get(url);
		if(listener != null){
			listener.updateDownProgress(bundle);
		}
	}
	/**
	 * 下载完成
	 * @param intent
	 */
	private void downfinishAction(Intent intent){
		// The lookup is the same as for progress, but only the URL is read from the bundle before
		// updateDownFinish is called.
		Bundle bundle = intent.getExtras();
		String url = bundle.getString("URL");
		DownloadListener listener = BaseTool.mDownloadListenerMap.get(url);
		if(listener != null){
			listener.updateDownFinish();
		}
	}
	/**
	 * 网络连接发生时改变
	 * @param context
	 */
	private void networkStateChangedAction(Context context) {
		// There are two cases. When Wi-Fi is down and mobile is up, downloads are stopped and a
		// dialog with cancel and confirm buttons is shown. When neither network is up, a dialog
		// with no title and no cancel button shows the no-network text. A connected Wi-Fi does
		// nothing.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager != null){
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if((wifiInfo == null || !wifiInfo.isConnected()) && (mobileInfo != null && mobileInfo.isConnected())){
				Activity topActivity = ExitApplication.getInstance().currentActivity();
				// This flag makes each case fire once. It is set true here and set back to false
				// only in onClick, so repeated broadcasts in between change nothing.
				Boolean isChange = (Boolean) SharePreUtil.getBoolean(topActivity, "wifi_change_key");
				if(!isChange){
					downloadPausedinfo();
					SharePreUtil.saveBoolean(topActivity, true, "wifi_change_key");
					if(wifiDialog == null){
						wifiDialog = new JWDialog(topActivity,R.style.my_dialog);
						// Both buttons lead to this receiver's onClick. Cancel only dismisses the
						// dialog, and confirm also resumes the stopped tasks.
						wifiDialog.getmCancel().setOnClickListener(this);
						wifiDialog.getmSure().setOnClickListener(this);
					}
					wifiDialog.show(0);
				}				
			}else{
				if((wifiInfo == null || !wifiInfo.isConnected()) && (mobileInfo == null || !mobileInfo.isConnected())){
					Activity topActivity = ExitApplication.getInstance().currentActivity();
					Boolean isChange = (Boolean) SharePreUtil.getBoolean(topActivity, "wifi_change_key");
					if(!isChange){
						downloadPausedinfo();
						SharePreUtil.saveBoolean(topActivity, true, "wifi_change_key");
						if(wifiDialog == null){
							wifiDialog = new JWDialog(topActivity,R.style.my_dialog);
							// In the no-network dialog only the confirm button is wired, and
							// pressing it still resumes tasks through onClick.
							wifiDialog.getmSure().setOnClickListener(this);
							wifiDialog.hideCancel();
							wifiDialog.hideTitle();
							wifiDialog.getmDialogContent().setText(R.string.noAvailableNetwork);
						}
						wifiDialog.show(-1);
					}
				}
			}
		}
	}
	/**
	 * WIFI连接发生改变
	 * @param intent
	 */
	private void wifiStateChangedAction(Intent intent) {
		// A missing extra counts as disabled. Only the disabled and enabled states are logged, and
		// every other state is ignored.
		int extraWiFiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
		switch (extraWiFiState) {
		case WifiManager.WIFI_STATE_DISABLED:
			System.out.println("系统关闭wifi");
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			System.out.println("系统开启wifi");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Activity topActivity = ExitApplication.getInstance().currentActivity();
		// The flag is reset before the button is handled, so the next network change can show the
		// dialog again.
		SharePreUtil.saveBoolean(topActivity, false, "wifi_change_key");
		switch(v.getId()){
		case R.id.id_cancel:
			wifiDialog.dismiss();
			break;
		case R.id.id_sure:
			// This resumes the tasks that downloadPausedinfo marked with 4.
			downloadResumeInfo();
			wifiDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 中断下载或暂停下载
	 */
	private void downloadPausedinfo(){
		try {
            // Nothing happens when no listener is registered, even if tasks are stored.
            if(null != BaseTool.mDownloadListenerMap && BaseTool.mDownloadListenerMap.size() > 0){
                Activity topActivity = ExitApplication.getInstance().currentActivity();
                TaskDAO dao = new TaskDAO(topActivity);
                List<TaskInfo> list = dao.queryAllInfo();
                for(int i = 0;i<list.size();i++){
                    TaskInfo info = list.get(i);
                    // Every stored task is stopped, with or without a listener. Only tasks with a
                    // listener and a stored isStop of 2 are marked 4 and relabeled. For example,
                    // with task A at 2 and task B at 1, both are stopped but only A becomes 4.
                    DLManager.getInstance(topActivity).dlStop(info.baseUrl);
                    final DownloadListener listener = BaseTool.mDownloadListenerMap.get(info.baseUrl);
                    if (null != listener && info.isStop == 2) {
                        listener.setIsStop(4);
                        final Activity activity = topActivity;
                        // Button and state changes touch views, so they are posted to the top
                        // activity's UI thread.
                        topActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.setDownButton(activity.getString(R.string.pauseing));
                                listener.setDownloading(activity);
                            }
                        });
                    }
                }
            }
		} catch (Exception e) {
			// The catch sits outside the loop, so an exception on one task skips every task after
			// it.
			e.printStackTrace();
		}
	}

	/**
	 * 恢复下载或开始下载
	 */
	private void downloadResumeInfo(){
		try {
            if(null != BaseTool.mDownloadListenerMap && BaseTool.mDownloadListenerMap.size() > 0){
                Activity topActivity = ExitApplication.getInstance().currentActivity();
                TaskDAO dao = new TaskDAO(topActivity);
                List<TaskInfo> list = dao.queryAllInfo();
                for(int i = 0;i<list.size();i++){
                    TaskInfo info = list.get(i);
                    final DownloadListener listener = BaseTool.mDownloadListenerMap.get(info.baseUrl);
                    // Only tasks with a stored isStop of 4 and a listener are resumed.
                    // BaseTool.checkDownload decides whether each one is set to 1 or to 2.
                    if (null != listener && info.isStop == 4) {
                        if(BaseTool.checkDownload()){
                            listener.setIsStop(1);
                        }else{
                            listener.setIsStop(2);
                        }
                        final Activity activity = topActivity;
                        topActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if(listener != null){
                                        listener.setDownButton(activity.getString(R.string.starting));
                                        listener.setDownloading(activity);
                                    }
                                } catch  (Exception e) {

                                }
                            }
                        });
                    }
                }
            }
		} catch (Exception e) {
			// As in downloadPausedinfo, a failure ends the loop for all remaining tasks.
			e.printStackTrace();
		}
	}
	
	/**
	 * 安装应用成功提示
	 * @param packageName
	 */
	private void packageAdded(final Context context,String packageName){
		// The dialog appears only if a finished-download record matches the installed package
		// name, compared ignoring case, and the first match wins because of the return.
		TaskFinishDao dao = new TaskFinishDao(context);
		List<TaskFinishInfo> mList = dao.queryFinishAllInfo();
		if(mList != null && mList.size()>0){
			Activity activity = ExitApplication.getInstance().currentActivity();
			if(activity != null && !activity.isFinishing()){
				// The dialog is built before the match search, so when nothing matches it is
				// created but never shown.
				final JWDialog jwDialog = new JWDialog(activity,R.style.my_dialog);
				jwDialog.getmCheckBox().setVisibility(View.VISIBLE);
				jwDialog.getmDialogTitle().setText(R.string.app_name);
				jwDialog.hideCancel();
				for(int i=0;i<mList.size();i++){
					TaskFinishInfo info = mList.get(i);
					if(packageName.equalsIgnoreCase(info.packageName)){
						String temp = context.getString(R.string.youInstall) + info.appName +context.getString(R.string.successSymbol);
						jwDialog.getmDialogContent().setText(temp);
						// The confirm listener is bound to the matched record, so that record's
						// file can be deleted.
						jwDialog.getmSure().setOnClickListener(new PackageAddClick(jwDialog,info));
						jwDialog.show(1);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Handles the install dialog's confirm button. It deletes the record's downloaded file only
	 * when the checkbox is ticked, and dismisses the dialog in either case.
	 */
	private class PackageAddClick implements android.view.View.OnClickListener{
		
		private JWDialog jwDialog;
		private TaskFinishInfo mInfo;
		
		public PackageAddClick(JWDialog jwDialog,TaskFinishInfo mInfo){
			this.jwDialog = jwDialog;
			this.mInfo = mInfo;
		}
		
		@Override
		public void onClick(View v) {
			boolean isCheck = this.jwDialog.getmCheckBox().isChecked();
			if(mInfo != null && isCheck){
				// Only the file is deleted here, and the result of delete is not checked. This
				// listener leaves the TaskFinishDao record unchanged.
				mInfo.file.delete();
			}
			jwDialog.dismiss();
		}
		
	}
	
}
