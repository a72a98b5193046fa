/*
 * Shows a splash screen that fades in and then either opens the game download screen or counts
 * down three seconds before opening the main screen. During startup it asks for permissions and
 * cancels the notification named in the launch intent. On the first launch it also fires a home
 * data request, and `handler` stores the reply as default data. It requests config data whose
 * reply is cached and parsed by `jsonPicHandle` to set the splash image, its click target and
 * several saved values. A config reply saved on an earlier launch is parsed first, so the previous
 * image shows before the new reply arrives.
 */
package com.bradevik.syj.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.ExitApplication;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.EventListener;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.SmartBarUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity{

	//动画跳转耗时和跳过按钮
	private int mMaxSkipTime;
	private ImageView bgImg;
	private TextView mLoginSkip;
	/**
	 * Created only in the countdown branch of `initEvent`. The skip label gets its click listener
	 * in that same branch, so `executor` is never null when `onClick` shuts it down.
	 */
	ScheduledExecutorService executor;
	/**
	 * Read in `initData`. In `uMTokenInfo` it decides whether the stored token is sent for
	 * checking or the cached user data is cleared.
	 */
	private boolean autoLogin ; 
	private String token ; // 登录token
	private View view;
	private AlphaAnimation startAnima;//开机动画
	/**
	 * Holds the image URL saved from the last config reply. `jsonPicHandle` compares against it so
	 * the same image is not loaded twice.
	 */
	private String mHeadIconUrl; // 首页头像信息
	/**
	 * Created in `initData` and used only by `handler`, which runs after the home data reply
	 * arrives.
	 */
	private ConfDao confDao;
	private String channel; //渠道号
	/**
	 * Second underscore-separated part of the channel string. For example, "abc_42" gives
	 * `channel` "abc" and `gameId` "42". It is passed to `MainActivity` only on the first jump
	 * ever.
	 */
	private String gameId;
	
    /**
     * Requested in `initData`. The result is not checked there, and startup continues right after
     * the request.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, 
    		Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};

	/**
	 * 自动登录时校验token，失败则清除token
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any `err` other than "0" in the auth reply clears the saved token. A message without
			// `obj`, or a reply that is not valid JSON, leaves the token as it is.
			if (msg != null && msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String err = Util.getString(json.getString("err"));
					if (!err.equalsIgnoreCase("0")) {
						SharePreferenceUtil.saveString(StartActivity.this, "data_tag", "token_key", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// `initView` must run before `initData` and `initEvent`, because both use `bgImg` and
		// `mLoginSkip`. Any exception in these steps is only printed, which can leave the screen
		// partly set up.
		try {
			BaseTool.hintTitle(StartActivity.this);
			ExitApplication.getInstance().addActivity(StartActivity.this);
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.activity_start, null);
			setContentView(view);
			if (SmartBarUtil.hasSmartBar()) {
				SmartBarUtil.hide( 
					getWindow().getDecorView() );
				}
				initView();
				initData();
				initEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initView() {
		bgImg = (ImageView) this.findViewById(R.id.top);
		mLoginSkip = (TextView) this.findViewById(R.id.id_loginSkip);
	}
	@SuppressLint("HandlerLeak")
	@Override
	protected void initData() {
		try {
			setStatusBarColor(R.color.transparent);
			AndPermission.with(this)
			.permission(PERMISSIONS)
			.start();
			//清除推送标记
			int notifyId = getIntent().getIntExtra("notifyId", 0);
			// `notifyId` is 0 when the intent has no such extra, so `cancel` is then called with
			// id 0.
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notifyId);
			mMaxSkipTime = 3;
			autoLogin = SharePreferenceUtil.getBoolean(StartActivity.this, "auto_key");
			token = SharePreferenceUtil.getString(StartActivity.this, "data_tag", "token_key");
			
			boolean isFirst = SharePreferenceUtil.getBoolean(StartActivity.this, "first");
			//开机调用接口 
      		if(!isFirst){
      			// The flag is saved before the request is sent, so the home data request is made
      			// only on the first launch even if that request fails.
      			SharePreferenceUtil.saveBoolean(StartActivity.this, true, "first");
      			HttpRequest.getRequestData(handler, "syj/home/", 0, 0, null, null);
      		}
      		
      		//开机动画
      		startAnima = new AlphaAnimation(0.3f, 1.0f);			
      		// Fades from 30% to full opacity over 3000 ms, the same length as the three-second
      		// countdown.
      		startAnima.setDuration(3000);
      		view.startAnimation(startAnima);
      		
      		//获取UM推送通道开启关闭状态，主要是获取UM的token值
      		boolean openPushService = SharePreUtil.getBoolean(this, "is_receive_push");
      		// `uMTokenInfo` is also called just below with the currently known device token. When
      		// this listener fires with a token, the config and auth requests can therefore be sent
      		// a second time. Exceptions inside the listener are swallowed.
      		BaseTool.openOrClosePush(getApplicationContext(), openPushService, new EventListener() {
				
				@Override
				public void listener(String... msg) {
					try {
						if (msg != null && msg.length > 0) {
							uMTokenInfo(msg[0]);
						}
					} catch (Exception e) {
					}
				}
			});
      		
      		uMTokenInfo(BaseTool.getUmDeviceToken(this));
      		// A config reply cached by `onRequestSuccess` on an earlier launch is applied now, so
      		// its image, click target and values take effect before the fresh reply.
      		String startPageCache = SharePreUtil.getString(this, "QQL_SPU_TAG", "start_page_key");
			if(!TextUtils.isEmpty(startPageCache)){
      			jsonPicHandle(startPageCache);
      		}
			
			confDao = new ConfDao(StartActivity.this);
			String channelStr = Util.getChannel(this);
			String[] channelSplit = null;
			if (!TextUtils.isEmpty(channelStr)) {
				// The channel string is split on underscores. A string without an underscore sets
				// only `channel`, and `gameId` stays null.
				channelSplit = channelStr.split("_");
			}
			if (channelSplit != null && channelSplit.length > 0) {
				channel = channelSplit[0];
			}
			if (channelSplit != null && channelSplit.length > 1) {
				gameId = channelSplit[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			int width = Util.getWindowsInfo(StartActivity.this).widthPixels;
			// Keeps a 72:103 width-to-height ratio using integer math. A 720 px wide screen gives
			// 720*103/72 = 1030 px of height.
			int outHeight = width * 103 / 72;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, outHeight);
			bgImg.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows 3 before the first countdown tick, which shows 3 again.
		mLoginSkip.setText(getString(R.string.loginSkip)+" "+mMaxSkipTime);
	}
	
	/***
	 * UM通道开启获取到token值
	 * @param umToken
	 */
	private void uMTokenInfo(String umToken) {
		// The image cached from the last config reply is loaded first. Only with no network and no
		// cached URL is the bundled start image shown instead.
		mHeadIconUrl = SharePreUtil.getString(StartActivity.this, "head_icon_tag", "head_icon_key");
		if(!TextUtils.isEmpty(mHeadIconUrl)){
			//具体加载数据
			Glide.with(this).load(mHeadIconUrl).fitCenter().placeholder(R.drawable.white_frame_select).into(bgImg);
		}
		//有网络时请求配置数据
		if(Util.isHasNetWork(this)){
			// The config request carries the push token, `pid` and the login token. This activity
			// is passed along with the request.
			HttpParamsEntity entity = new HttpParamsEntity();
			entity.setUm_token(umToken);
			entity.setPid(Util.getPid(this));
			entity.setToken(token);
			HttpRequest.requestHttpParams(entity, "syj/conf/", StartActivity.this);
	    } else {
	    	if(TextUtils.isEmpty(mHeadIconUrl)){
	    		bgImg.setImageDrawable(getResources().getDrawable(R.mipmap.start_page_up));
	    	}
	    }
		
	    // With auto-login the stored token is sent for checking, and `mHandle` handles the reply.
	    // Otherwise the cached user data under `data_key` is cleared.
	    if (autoLogin) {
	    	HttpRequest.getRequestToken(mHandle, "user/auth/", token, umToken);	
		} else {
			SharePreferenceUtil.saveString(StartActivity.this, "data_tag", "data_key",null);
		}
	}
	
	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		// The raw reply is saved before parsing, so the next launch replays it from cache even if
		// parsing fails here.
		SharePreUtil.saveString(StartActivity.this, "QQL_SPU_TAG", "start_page_key", result);
		jsonPicHandle(result);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// Opens the download screen in two cases, after which `FirstOpen` is set. The first case
		// is the first open when a download file path exists. The second is a later open when a
		// saved package name is not installed. In that branch no countdown starts and the skip
		// label gets no listener, so nothing here jumps to the main screen.
		String path = Util.getDownFile(this, getString(R.string.downfile));
		boolean open = SharePreferenceUtil.getBoolean(StartActivity.this, "FirstOpen");
		String packageData = SharePreferenceUtil.getString(StartActivity.this, "QQL_SPU_TAG", "download_game_package");
		ApplicationInfo info = Util.getInstallAppInfo(StartActivity.this, packageData);
		if ((!open && !TextUtils.isEmpty(path)) || (open && !TextUtils.isEmpty(packageData) && info == null)) {
			SharePreferenceUtil.saveBoolean(StartActivity.this, true, "FirstOpen");
			downloadGameFile();
		} else {
			executor = Executors.newScheduledThreadPool(1);
			executor.scheduleWithFixedDelay(new EchoServer(), 0, 1000, TimeUnit.MILLISECONDS);
			mLoginSkip.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.id_loginSkip:
				// The countdown is stopped before jumping, so `EchoServer` cannot trigger a second
				// jump.
				executor.shutdown();
				jumpToMainActivity();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 保存首页默认数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if (msg != null) {
					if (msg.obj != null) {
						String result = msg.obj.toString(); 	
						// Stored default data is deleted as soon as any reply arrives, before
						// parsing. An error reply or bad JSON therefore leaves none saved, and new
						// data is added only when `err` is 0.
						confDao.deleteDefaultData();
						JSONObject object = new JSONObject(result);
						if (object.has("err")) {
							int errCode = object.getInt("err");
							if(errCode == 0){
								//提取data数据
								Object dataListObj = object.get("data");
								// 保存默认数据
								confDao.addDefaultData(dataListObj.toString());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	@Override
	public void onRequestFail(String error, int errorCode) {
		
	}
	
	/***
	 * 处理引导页等数据配置命令
	 * @param msg
	 */
	private void jsonPicHandle(String msg){
		// A new image URL is saved and loaded only when it differs, ignoring case, from the one
		// already shown. The click handler is set whenever `app` converts to a map. Without an
		// `app` object the bundled start image is shown. Each later key is copied to preferences
		// only when present. A `JSONException` skips every key after the one that failed.
		try {
			JSONObject jsonObject = new JSONObject(msg);
			String imgUrl ;
			if (jsonObject.has("app")) {
				JSONObject appObject = jsonObject.getJSONObject("app");
				if (appObject != null) {
					String data = appObject.toString();
					Map<String, Object> appMap = JsonConvertor.getMap(data);
					if (appMap != null) {
						imgUrl = Util.getString(appMap.get("img"));
						if (!TextUtils.isEmpty(imgUrl) && 
								!imgUrl.equalsIgnoreCase(mHeadIconUrl)) {
							SharePreUtil.saveString(StartActivity.this, "head_icon_tag", "head_icon_key", imgUrl);
							//具体加载数据
							Glide.with(this).load(imgUrl).fitCenter().placeholder(R.drawable.white_frame_select).into(bgImg);
						}
						styleErcJump(appMap);
					}
				}
			} else {
				bgImg.setImageDrawable(getResources().getDrawable(R.mipmap.start_page_up));
			}
			
			if(jsonObject.has("newgift")){
				int newgift = jsonObject.getInt("newgift");
				SharePreUtil.saveInt(StartActivity.this, "QQL_SPU_TAG", "new_gift_key", newgift);
			}
			
			if (jsonObject.has("about")) {
				Object conf = jsonObject.get("about");
				if(conf != null){
					SharePreUtil.saveString(this, "about_conf_tag", "about_conf_key", conf.toString());
				}
			}
			if(jsonObject.has("cardurl")){
				SharePreUtil.saveString(StartActivity.this, "QQL_SPU_TAG", 
						"card_month_url", Util.getString(jsonObject.get("cardurl")));
			}
			
			if(jsonObject.has("invitation")){
				SharePreUtil.saveString(StartActivity.this, "QQL_SPU_TAG", 
						"invitation_url", Util.getString(jsonObject.get("invitation")));
			}
			
			if (jsonObject.has("qr_code")) {
				Object qrCode = jsonObject.get("qr_code");
				if(qrCode != null){
					SharePreUtil.saveString(this, "qr_code_tag", "qr_code_key", qrCode.toString());
				}
			}
			
			// Only the `kval` entry of the `paytask` object is stored. `paytitle` below follows
			// the same rule.
			if(jsonObject.has("paytask")){
				JSONObject taskObject = jsonObject.getJSONObject("paytask");
				if(taskObject != null){
					SharePreUtil.saveString(StartActivity.this, "PAY_TASK_TAG", 
							"SHAREPRE_KEY", Util.getString(JsonConvertor.getMap(taskObject.toString()).get("kval")));
				}
			}
			
			if(jsonObject.has("paytitle")){
				JSONObject titleObject = jsonObject.getJSONObject("paytitle");
				if(titleObject != null){
					SharePreUtil.saveString(StartActivity.this, "PAY_TITLE_TAG", 
							"SHAREPRE_KEY", Util.getString(JsonConvertor.getMap(titleObject.toString()).get("kval")));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 设置图片的监听，有的时候是和返回的数据有关联
	 * @param map
	 */
	private void styleErcJump(Map<String,Object> map){
		// Replaces any earlier listener, so the click follows the most recent config applied.
		bgImg.setOnClickListener(new StyleERCListener(map));
	}
	
	
	/***
	 * 跳转到主界面
	 */
	private void jumpToMainActivity() {
		// The `isFinishing` check stops a second `MainActivity` when both a skip tap and the end
		// of the countdown arrive. `gameVerId` is added only on the first jump ever, tracked by
		// `isFirst`, which is a separate flag from the `first` flag used in `initData`.
		if (!isFinishing()) {
			Intent i = new Intent(this, MainActivity.class);
			boolean isFirst = SharePreferenceUtil.getBoolean(StartActivity.this, "isFirst");
			if (!isFirst) {
				SharePreferenceUtil.saveBoolean(StartActivity.this, true, "isFirst");
				if (!TextUtils.isEmpty(gameId)) {
					i.putExtra("gameVerId", gameId);
				}
			}
			startActivity(i);
			finish();
		}
	}
	
	/***
	 * 用于处理点击引导图的处理
	 */
	private class StyleERCListener implements View.OnClickListener {
		/**
		 * 保存了跳转所需要的图片数据信息
		 */
		private Map<String, Object> mMap;
	
		/**
		 * 传来了具体的图片信息
		 * @param map
		 */
		public StyleERCListener(Map<String, Object> map) {
			mMap = map;
		}
	
		@Override
		public void onClick(View arg0) {
			// The style always goes into the bundle. Style 1 adds the action URL. Style 3 logs a
			// click event and adds the game ids and name. Style 2 adds nothing. Any other value
			// applies the same first-jump `gameVerId` rule as `jumpToMainActivity`.
			int style = Util.getInt(mMap.get("style"));
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("STYLE", style);
			switch (style) {
				case 1:
					String url = Util.getString(mMap.get("action"));
					bundle.putString("URL", url);
					break;
				case 2:// 跳转到所有游戏界面，暂时不做处理
					break;
				case 3:// 跳转到指定游戏界面
					StatisticsUtil.onEvent(StartActivity.this, "game_main_btn", getString(R.string.clickSituate), getString(R.string.startPage));
					String gameid = Util.getString(mMap.get("gameid"));
					String gameVerId= Util.getString(mMap.get("game_ver_id"));
					String gamename = Util.getString(mMap.get("gamename"));
					bundle.putString("GAMEID", gameid);
					bundle.putString("GAMEVERID", gameVerId);
					bundle.putString("GAMENAME", gamename);
					break;
				default:
					
					boolean isFirst = SharePreferenceUtil.getBoolean(StartActivity.this, "isFirst");
					if (!isFirst) {
						SharePreferenceUtil.saveBoolean(StartActivity.this, true, "isFirst");
						if (!TextUtils.isEmpty(gameId)) {
							intent.putExtra("gameVerId", gameId);
						}
					}

					break;
			}
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApplication.getInstance().exit(StartActivity.this);
	}
	
	/**
	 * 屏蔽返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back key press so the splash cannot be left with Back. All other keys
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 创建桌面快捷方式
	 */
	@SuppressWarnings("unused")
	private void addShortcutToDesktop() {
		// 快捷方式的名称
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);// 不允许重复创建
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.game_app_name));
		// 获取当前应用的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				StartActivity.this, R.drawable.game_icon);
		// 设置图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 快捷方式的动作
		Intent shortcutIntent = new Intent(StartActivity.this, DownFileActivity.class);
		// The shortcut opens `DownFileActivity` as a launcher entry.
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 安装
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		sendBroadcast(shortcut);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressWarnings("unused")
    public void deleteShortCut (){
        // Uses the same name and target intent as `addShortcutToDesktop`, so it refers to the
        // shortcut that method creates.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称 
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.game_app_name));
        Intent shortcutIntent = new Intent(this, DownFileActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        sendBroadcast(shortcut);
	}
	
	/**
	 * 打开游戏下载界面
	 */
	private void downloadGameFile() {
		// This activity is not finished here, so it stays beneath the download screen.
		Intent intent = new Intent(StartActivity.this, DownFileActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Runs every second on the executor thread. Starting from 3, the ticks at 0, 1 and 2 seconds
	 * show 3, 2 and 1, and the tick at 3 seconds shuts the executor down and jumps. `remaining`
	 * copies the count before the decrement, so the UI posting shows this tick's number.
	 */
	class EchoServer implements Runnable{
		public void run() {
		    try {
		    	if (mMaxSkipTime > 0) {					    					    	
					final int remaining = mMaxSkipTime;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mLoginSkip.setText(getString(R.string.loginSkip)+" "+remaining);
						}
					});
					mMaxSkipTime--;
				}else {
					executor.shutdown();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							jumpToMainActivity();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
