/*
 * Sets up the app process at launch: image loading, the download service, analytics and
 * social-share keys, crash reporting and the push SDK, all inside one try, so the first exception
 * skips every step after it. When the user taps a push notification that carries a custom action,
 * intentType turns the message's custom type and extra map into an Intent. An activity starts only
 * when a known type gave that Intent a target class. Push initialisation itself runs on a
 * background thread, and only in the main process.
 */
package com.bradevik.syj;

import android.content.Context;
import android.content.Intent;

import com.norrono.library.ExitApplication;
import com.norrono.library.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.InfomationActivity;
import com.bradevik.syj.activites.LittleHelperActivity;
import com.bradevik.syj.activites.StartActivity;
import com.bradevik.syj.push.UMengPush;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.zhuiji7.filedownloader.download.DownLoadService;

import java.util.HashMap;
import java.util.Map;

public class SHJApplication extends ExitApplication {

	/**
	 * Push types are matched case-insensitively against the message's custom field in intentType,
	 * so "Game" also selects the game screen.
	 */
	private final String NOTIFY_NOTICE = "notice";
	private final String NOTIFY_URL = "url";
	private final String NOTIFY_GAME = "game";
	private final String NOTIFY_MESSAGE = "message";

	@Override
	public void onCreate() {
		super.onCreate();
		// One try covers every SDK call below; an exception in, say, the download service init
		// leaves the UMeng, share, crash and push setup undone, and it is only printed.
		try {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
			DownLoadService.init(this);
			UMConfigure.setLogEnabled(false);
			UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
			PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			PlatformConfig.setWXFileProvider("com.bradevik.syj.provider");
			PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			PlatformConfig.setQQFileProvider("com.bradevik.syj.provider");
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
			/************************ 友盟推送SDK初始化 ************************/
			UMengPush.getInstance();
			UMengPush.preInit(this);
			// Registered before initPushSDK starts the background init, so the handler is already
			// in place when that thread runs.
			PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
				@Override
				public void dealWithCustomAction(Context context, UMessage msg) {
					Intent intent = new Intent();
					intentType(msg.custom, new HashMap<String, Object>(msg.extra), intent);
					// An unknown or null type leaves the Intent without a component, so the tap
					// opens nothing.
					if (intent.getComponent() != null)
						startActivity(intent);
				}
			});
			initPushSDK();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPushSDK() {
		// Application.onCreate runs once per process, so the app's other processes skip this init.
		if (UMengPush.isMainProcess(this))
			new Thread(new Runnable() {
				@Override
				public void run() {
					UMengPush.initUmPush(getApplicationContext());
				}
			}).start();
	}

	/**
	 * Fills the caller's Intent in place rather than returning one; a null type makes
	 * equalsIgnoreCase throw, which the catch swallows, leaving the Intent empty.
	 */
	private void intentType(String type, Map<String, Object> map, Intent intent) {
		try {
			if (type.equalsIgnoreCase(NOTIFY_NOTICE)) {// 公告
				intent.setClass(getApplicationContext(), InfomationActivity.class);
				// The context here is the application, not an activity, and Android requires the
				// new-task flag to start an activity from it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ID", Util.getString(map.get("id")));
			} else if (type.equalsIgnoreCase(NOTIFY_URL)) {// url
				Util.getString(map.get("url"));
				intent.setClass(getApplicationContext(), StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (type.equalsIgnoreCase(NOTIFY_GAME)) {// 下载
				String gameVerId = Util.getString(map.get("game_ver_id"));
				intent.setClass(getApplicationContext(), GameDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("gameVerId", gameVerId);
			} else if (type.equalsIgnoreCase(NOTIFY_MESSAGE)) {// 小助手
				intent.setClass(getApplicationContext(), LittleHelperActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
