/*
 * Shows one game's detail page and drives the download of its APK. initData reads the game ids
 * from the intent. With a cached detail JSON in ConfDao, it renders that and refreshes the cache
 * in the background through defaultHandler; otherwise it requests the detail and mHandler renders
 * the reply via parseJson. Both paths feed the JSON into the head, icon and channel widgets, the
 * introduce fragment and initGameDetail, which sets up the download button. Aria events,
 * registered in initData, reach the annotated methods, which update that button and install or
 * discard the finished file.
 */
package com.bradevik.syj.activites;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.fragment.GameIntroduceFragment;
import com.bradevik.syj.parallaxviewpager.ParallaxViewPagerBaseActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.GameTools;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JumpUtil;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.view.ActionSyjBarView;
import com.bradevik.syj.widget.DownButton;
import com.bradevik.syj.widget.gamedetail.DetailChannelWidget;
import com.bradevik.syj.widget.gamedetail.DetailHeadWidget;
import com.bradevik.syj.widget.gamedetail.DetailIconWidget;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * game  detail
 */
@SuppressLint("HandlerLeak")
public class GameDetailActivity extends ParallaxViewPagerBaseActivity implements View.OnClickListener{
    private ActionSyjBarView gameDetailTop;
    private DownButton gameDownload;
    private TextView share;
    private DetailHeadWidget mDetailHeadWidget;
    private DetailIconWidget mDetailIconWidget;
    private DetailChannelWidget mDetailChannelWidget;

    /**
     * Download URL of the shown game, set by initGameDetail; updateWidget matches Aria tasks
     * against it by MD5.
     */
    private String mUrl;
	private int gameId;
	private DownLoadUtil mDownloadUtil;
	private Map<String, String> mUrlStatus;
	private ApkSearchUtils mUtils;
	
	/**
	 * Version id used for requests and as the cache key. It is read from the intent, then replaced
	 * by game_ver_id from each rendered response.
	 */
	private int gameVerId;
	private List<String> defaultLists;
	private LinearLayout defaultBg;
	private ConfDao dao;
	/**
	 * Cached detail JSON, replaced by each newer successful server reply; parseJson compares
	 * against it so unchanged data is not rewritten.
	 */
	private String defaultData;
	
	/**
	 * When true, parseJson renders a reply without writing it to the cache; each requestServerJson
	 * call sets it.
	 */
	private boolean mIsChange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		defaultBg = (LinearLayout) findViewById(R.id.default_bg);
		dao = new ConfDao(this);
		gameDetailTop = (ActionSyjBarView) findViewById(R.id.game_detail_top);
		gameDownload = (DownButton) findViewById(R.id.game_download);
		share = (TextView) findViewById(R.id.share);
	
		mDetailHeadWidget = (DetailHeadWidget) findViewById(R.id.id_detailHeadWidget);
		mDetailIconWidget = (DetailIconWidget) findViewById(R.id.id_detailIconWidget);
		mDetailChannelWidget = (DetailChannelWidget) findViewById(R.id.id_detailChannelWidget);
	}

	@Override
	protected void initData() {
		super.initData();
		try {
		    // Registers this activity for Aria download callbacks, which arrive in the annotated
		    // methods further down.
		    Aria.download(this).register();
		    
			if(mLoadingBar == null){
				mLoadingBar = new SYJLoading(this);
			}
			gameDetailTop.getmMore().setVisibility(View.VISIBLE);
			//后台进入前台时再次开启该页面应该取消通知栏的通知，防止无用占用
			int notifyId = getIntent().getIntExtra("notifyId", 0);
			// The notifyId extra defaults to 0 when absent, in which case notification id 0 is
			// cancelled.
			NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(notifyId); 
			
			defaultLists = dao.getGameData();
			if(defaultLists != null){
				// More than 40 cached entries triggers deleteGameDetailData before anything new is
				// stored.
				if(defaultLists.size() > 40){
					dao.deleteGameDetailData();
				}
			}
			mUrlStatus = new HashMap<String, String>();
			mDownloadUtil = new DownLoadUtil(this);

			mUtils = new ApkSearchUtils(this);
			// Scans the download save directory for APK files through ApkSearchUtils.
			File file = new File(new FileUtils().getSAVEDIR());
			mUtils.findAllapkFileSavePackage(file);
			Bundle bundle = getIntent().getExtras();
			// The intent extras must be present: if the bundle is null, the catch below swallows
			// the failure and nothing renders.
			String ver_id = Util.getString(bundle.getString("gameVerId"));//游戏详情
			String gameid = Util.getString(bundle.getString("gameid"));
			gameVerId = Util.getInt(ver_id);
			gameId = Util.getInt(gameid);
			gameDetailTop.getTopLine().setVisibility(View.VISIBLE);

			defaultData = dao.getGameDetailData(gameVerId, 1);
			// Online with a cached copy, the cache is shown at once and refreshed quietly. Online
			// without one, the spinner shows until mHandler answers. Offline, only the default
			// background appears, even if a cached copy exists.
			if(Util.isHasNetWork(this)){
				if(!TextUtils.isEmpty(defaultData)) {
					setDefaultData(defaultData);
				}else {
					requestServerJson(gameVerId,false);
					mLoadingBar.showProgressBar();
				}
			}else{
				defaultBg.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets mIsChange before the request so parseJson knows whether to cache the reply; verId is
	 * sent as given, not taken from gameVerId.
	 */
	public void requestServerJson(int verId, boolean isChange) {
		mIsChange = isChange;
		HttpRequest.getRequestDetail(mHandler, "syj/gameDetail/", verId);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initEvent() {
		try {
			share.setOnClickListener(this);
			gameDetailTop.getBtDown().setOnClickListener(this);
			gameDetailTop.getmRigthLayout().setOnClickListener(this);
			gameDetailTop.getmMore().setOnClickListener(this);
			
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	protected void scrollHeader(int translation) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner is dismissed for every message, whatever its what value.
			if(mLoadingBar != null){
				mLoadingBar.dismiss();
			}
			if(msg != null){
				switch(msg.what){
					// Only what 100 with a non-null obj is parsed; any other message just closes
					// the spinner.
					case 100:
					try {
					   if(msg.obj != null){
					    	parseJson(msg.obj.toString());
					    }
				        } catch (JWException e) {
					        e.printStackTrace();
				        }
				      break;
			     }
			}
	  }
  };
  
  	/**
  	 * Receives the background refresh started by setDefaultData. It only stores the reply under
  	 * gameVerId, and only when err is absent or 0. The screen keeps showing the cached copy until
  	 * the page is opened again.
  	 */
  	private Handler defaultHandler = new Handler(){
  		
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			if(msg !=null && msg.obj != null) {
  				try {
  					JSONObject json = new JSONObject(msg.obj.toString());
  					if(!json.has("err") || json.getInt("err") == 0) {
  						dao.addGameDetailData(msg.obj.toString(), gameVerId,1);
  					}
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
  			}
  		}
  	};
	
	/**
	 * 解析json
	 */
	private void parseJson(String jsonStr) throws JWException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A reply without err counts as success, so {"data":{...}} alone is cached and
			// rendered.
			int err = 0;
			if (jsonObject.has("err")) {
				err = jsonObject.getInt("err");
			}
			if(err != 0){
				Util.showTextToast(this, jsonObject.getString("msg"));
			}
			if (err == 0) {
				// Equal text, compared ignoring case, means the cache already holds this reply, so
				// nothing is written.
				if(!jsonStr.equalsIgnoreCase(defaultData)){
					defaultData = jsonStr;
					if(!mIsChange) {
					    dao.addGameDetailData(jsonStr, gameVerId,1);
					}
				}
			}
			// data is rendered whenever the key is present, even if err was non-zero.
			if(jsonObject.has("data")){
				JSONObject data = jsonObject.getJSONObject("data");
				if(data != null){
					if(data.has("gameinfo")){
						JSONObject gameObject = data.getJSONObject("gameinfo");
						initGameDetail(gameObject);
					}
				}
				Map<String,Object> mMap = JsonConvertor.getMap(data.toString());
				mDetailHeadWidget.setData(mMap);
				mDetailIconWidget.setData(mMap);
				mDetailChannelWidget.setData(mMap);
				// commitAllowingStateLoss lets the fragment swap run even if the reply arrives
				// after the activity state was saved.
				getSupportFragmentManager().beginTransaction().replace(R.id.id_introduceLayout, GameIntroduceFragment.instance(jsonStr, 0)).commitAllowingStateLoss();
			}
		} catch (JSONException e) {
			throw new JWException("JSON parse exception!");
		}
	}
	
	private void initGameDetail(JSONObject data) {
		try {
			Map<String,Object> gameMap = JsonConvertor.getMap(data.toString());
			mUrl = Util.getString(gameMap.get("downurl"));
			String fileSize = Util.getString(gameMap.get("filesize"));
			String packageName = Util.getString(gameMap.get("packname"));
			// Overwrites gameVerId, so later cache writes and refreshes use the version id from
			// the response.
			gameVerId =Util.getInt(gameMap.get("game_ver_id"));
			String platform_id = Util.getString(gameMap.get("platform_id"));
			// For platform_id "6", the button only gets the downOpen label and no download state.
			// Other platforms get a size label such as downloadGame(size) when filesize is
			// present, and JumpUtil binds the URL and package name to the button.
			if("6".equals(platform_id)){
				gameDownload.getmDownText().setText(getString(R.string.downOpen));
			}else {
				if (!TextUtils.isEmpty(fileSize)) {
					gameDownload.getmDownText().setText(getString(R.string.downloadGame)+ "("+ Util.getFileSizeString(fileSize) + ")");
				}
				JumpUtil.getInstance().setDownloadValue(this, mUrl,gameDownload,packageName);
			}
			// 直接下载
		   gameDownload.setOnClickListener(new DownloadClick(gameMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the whole gameinfo map for the download button and hands it to GameTools.openGame on
	 * click; any exception there is only printed.
	 */
	private class DownloadClick implements View.OnClickListener {
		Map<String, Object> clickMap;
		public DownloadClick(Map<String,Object> map) {
			this.clickMap = map;
		}
		@Override
		public void onClick(View v) {
		   try {
		        GameTools.getInstance().openGame(GameDetailActivity.this, clickMap);
           } catch (Exception e) {
        	 e.printStackTrace();
           }
		}
	}
	@Override
	public void onClick(View v) {
		// The three top-bar buttons and the share view all post the same share, with no content
		// arguments.
		switch (v.getId()) {
		case R.id.bt_down:
		case R.id.id_RigthLayout:
		case R.id.id_more:
			Share share = new Share(this, null, null, null, null);
			share.postShare();
			break;
		case R.id.share:
			Share mShare = new Share(this, null, null, null, null);
			mShare.postShare();
		   break;
		}
	}
	@Override
	protected void setupAdapter() {
	
	}

	@Override
	protected void initValues() {

	}

	public void hintLoading() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Renders a cached detail the same way parseJson renders a reply, but without the err check or
	 * a cache write, then asks the server for a fresh copy.
	 */
	private void setDefaultData(String defaultData) {
		
		try {
			JSONObject jsonObject = new JSONObject(defaultData);
			if(jsonObject.has("data")){
				JSONObject data = jsonObject.getJSONObject("data");
				if(data != null){
					if(data.has("gameinfo")){
						JSONObject gameObject = data.getJSONObject("gameinfo");
						initGameDetail(gameObject);
					}
				}
				Map<String,Object> mMap = JsonConvertor.getMap(data.toString());
				mDetailHeadWidget.setData(mMap);
				mDetailIconWidget.setData(mMap);
				mDetailChannelWidget.setData(mMap);
				getSupportFragmentManager().beginTransaction().replace(R.id.id_introduceLayout, GameIntroduceFragment.instance(defaultData, 0)).commitAllowingStateLoss();
			}
			defaultRequestDetail();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply goes to defaultHandler, which only caches it.
	 */
	public void defaultRequestDetail() {
		HttpRequest.getRequestDetail(defaultHandler, "syj/gameDetail/", gameVerId);
	}
	
//	aria
	@Download.onWait
    void onWait(DownloadTask task) {
        if (task != null) {
            String url = task.getKey();
            url.equals("");
        }
        Log.d("", "wait ==> " + task.getDownloadEntity().getFileName());
    }

    @Download.onPre
    protected void onPre(DownloadTask task) {
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        Log.d("", "taskStart ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * Progress, stop and completion all go through updateWidget, which ignores tasks for other
     * games.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        Log.d("", "running ==> " + task.getDownloadEntity().getFileName());
        if(task != null){
        	try {
        		updateWidget(task);
    		} catch (Exception e) {
    			
    		}
        }
    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        Log.d("", "taskResume ==> " + task.getDownloadEntity().getFileName());
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
        if(task != null){
        	try {
        		updateWidget(task);
    		} catch (Exception e) {
    			
    		}
        }
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }

    @Download.onTaskFail
    void taskFail(DownloadTask task,Exception e){
       try {
    	   Util.showTextToast(GameDetailActivity.this, getString(R.string.downloadFail));
    	   // Drops Aria's record of the failed task by its entity id.
    	   Aria.download(this).load(task.getEntity().getId()).removeRecord();
       } catch (Exception e1) {
    	 
       }
    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
    	if(task != null){
        	try {
        		updateWidget(task);
        		File file = new File(task.getFilePath());
        		// A file under 1024 bytes is treated as not ready: a 500-byte result shows
        		// packing_please_wait and its record is removed. Larger files go to
        		// BaseTool.installApk.
        		if(task.getFileSize() < 1024){
        			Util.showTextToast(this, getString(R.string.packing_please_wait));
        			Aria.download(this).load(task.getEntity().getId()).removeRecord();
        		}else{
        			BaseTool.installApk(file, this);
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    			Util.showTextToast(this, getString(R.string.downloadFail));
    		}
        }
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }
    
    /**
     * Hashes the task key and mUrl with FileUtils.getMD5Str and refreshes the button only when
     * they match, so downloads of other games leave this page alone. Any exception is silently
     * ignored.
     */
    private void updateWidget(DownloadTask task) {
	    try {
	        String downUrl = FileUtils.getMD5Str(task.getKey());
	        String fileMd5 = FileUtils.getMD5Str(mUrl);
	        if (downUrl.equals(fileMd5)) {
	        	JumpUtil.getInstance().setDownloadValue(this,task.getKey(),gameDownload,"");
	        }
        } catch (Exception e) {
	    }
    }
}
