/*
 * Shows one game's header and a paged list fetched from the "xuser" endpoint for the game id
 * passed in the intent, and lets the user add a new entry through a name dialog. initData sends
 * the first request with the inherited httpParamsEntity. onRefresh, onLoadMore and
 * requestAdapterHttp reuse that object and change only its page, so the token, game id and page
 * size carry over. Every reply lands in serviceJsonData, which fills the header, wires the
 * download button and merges the list. The header, the button targets and the add request all
 * depend on mMapGameInfo, so they do nothing until a reply carrying "gameinfo" arrives.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GameTrumpetAdapter;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.widget.DownButton;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameTrumpetActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private ImageView mGameIcon;
	private TextView mGameName;
	private TextView mAppDetail;
	private TextView mHongbaoPay;
	private XListView mXListView;
	private TextView mAddTrumpet;
	private DownButton mDownloadGame;
	
	private GameTrumpetAdapter mAdapter;
	private DownLoadUtil mDownloadUtil;
	private String mToken;
	/**
	 * Backing list shared with mAdapter; serviceJsonData clears it for a page-1 reply and appends
	 * every other page.
	 */
	private List<Map<String, Object>> mMapList;
	/**
	 * Game fields from the latest reply that had a "gameinfo" object; null until then, which the
	 * click handlers and requestAddTrumpet check before using it.
	 */
	private Map<String, Object> mMapGameInfo;
	/**
	 * Page last requested; onRefresh, onLoadMore and the add-success callback keep it in step with
	 * the page field of httpParamsEntity.
	 */
	private int mCurrentPage;
	
	private RelativeLayout mGameLayout;
	private AlterNicknameDialog mAddTrumpetialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_trumpet_view);
		
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		
		mGameLayout =  (RelativeLayout)findViewById(R.id.id_gameLayout);
		mGameIcon = (ImageView)findViewById(R.id.id_gameIcon);
		mGameName = (TextView)findViewById(R.id.id_gameName);
		mAppDetail = (TextView)findViewById(R.id.id_appDetail);
		mHongbaoPay = (TextView)findViewById(R.id.id_hongbaoPay);
		mXListView = (XListView)findViewById(R.id.id_xListView);
		mAddTrumpet = (TextView)findViewById(R.id.id_addTrumpet);
		mDownloadGame = (DownButton)findViewById(R.id.id_downloadGame);
	}

	@Override
	protected void initData() {
		super.initData();
		String gid = getIntent().getStringExtra("GID");
		// The base class may already hold these, so they are created only when missing and an
		// existing instance is kept.
		if(httpParamsEntity == null){
			httpParamsEntity = new HttpParamsEntity();
		}
		if(mLoadingBar == null){
			mLoadingBar = new SYJLoading(this);
		}
		mDownloadUtil = new DownLoadUtil(this);
		mCurrentPage = 1;
		mMapList = new ArrayList<Map<String,Object>>();
		mAdapter = new GameTrumpetAdapter(this,mMapList);
		mXListView.setPullRefreshEnable(true);
		mXListView.setAdapter(mAdapter);
		
		// The dialog receives this activity as its third argument; its confirm button is handled
		// by the R.id.sure case in onClick.
		mAddTrumpetialog = new AlterNicknameDialog(this,R.style.my_dialog,this);
		mToken = SharePreferenceUtil.getString(this, "data_tag", "token_key");
		httpParamsEntity.setToken(mToken);
		httpParamsEntity.setGid(gid);
		httpParamsEntity.setPage(""+mCurrentPage);
		// Must stay equal to the 20 that serviceJsonData uses to decide whether another page
		// exists.
		httpParamsEntity.setPagesize("20");
		if(mLoadingBar != null)mLoadingBar.showProgressBar();
		HttpRequest.requestHttpParams(httpParamsEntity, "xuser", this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mAppDetail.setOnClickListener(this);
		mHongbaoPay.setOnClickListener(this);
		mAddTrumpet.setOnClickListener(this);
		mXListView.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onAutoRefresh(){
		
	}
	
	@Override
	public void onRequestSuccess(String jsonStr) {
		super.onRequestSuccess(jsonStr);
		serviceJsonData(jsonStr);
	}
	
	@Override
	protected void serviceJsonData(String jsonStr) {
		super.serviceJsonData(jsonStr);
		try{
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A reply without "gameinfo" leaves the header and the download button as they were.
			if(jsonObject.has("gameinfo")){
				mMapGameInfo = JsonConvertor.getMap(Util.getString(jsonObject.getJSONObject("gameinfo")));
				if(mMapGameInfo != null){
					setGameInfo();
					downloadApp();
				}
			}
			int page = 0;
			int count = 0;
			if(jsonObject.has("page")){
				page = jsonObject.getInt("page");
			}
			if(jsonObject.has("count")){
				count = jsonObject.getInt("count");
			}
			
			// The page number comes from the reply, not from mCurrentPage, so a reply to page 1
			// replaces the list while later pages append. If "page" is missing it stays 0 and
			// nothing is cleared.
			List<Map<String, Object>> listData = JsonConvertor.getList(jsonStr, "list");
			if(page == 1){
				mMapList.clear();
			}
			
			mMapList.addAll(listData);
			// Hides the load-more footer once the fetched pages cover the total. Page 2 with count
			// 35 gives 40 >= 35 and hides it; page 1 with count 35 gives 20 < 35 and shows it.
			if(page * 20 >= count){
				mXListView.getmFooterView().hide();
			}else{
				mXListView.getmFooterView().show();
			}
			mAdapter.setmMapList(mMapList);
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}catch(Exception e){
			e.printStackTrace();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}
	}
	
	private void setGameInfo(){
		String gIcon = Util.getString(mMapGameInfo.get("icon"));
		String gameName = Util.getString(mMapGameInfo.get("gamename"));
		Glide.with(this).load(gIcon)
		.fitCenter().placeholder(R.mipmap.default_icon).into(mGameIcon);
		
		mGameName.setText(gameName);
	}
	
	@Override
	public void onRequestFail(String result, int typeCode) {
		super.onRequestFail(result, typeCode);
		// Undoes the increment from onLoadMore so the next load-more asks for the same page again;
		// page 1 is never stepped below.
		if(mCurrentPage > 1){
			mCurrentPage--;
		}
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_addTrumpet:
			addTrumpet();
			break;
			
		case R.id.id_appDetail:
		// The download button only routes here when downloadApp found a state other than 0; in
		// state 0 it gets its own launch listener instead.
		case R.id.id_downloadGame:
			if(mMapGameInfo == null){
				break;
			}
			String gameVerId = Util.getString(mMapGameInfo.get("id"));
			String gameid = Util.getString(mMapGameInfo.get("gameid"));
			String gamename = Util.getString(mMapGameInfo.get("gamename"));
			Intent intent = new Intent(GameTrumpetActivity.this, GameDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("gameVerId", gameVerId);
			bundle.putString("gameid", gameid);
			bundle.putString("gamename", gamename);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.id_hongbaoPay:
			if(mMapGameInfo == null){
				break;
			}
			Intent payIntent = new Intent(GameTrumpetActivity.this, PayActivity.class);
			payIntent.putExtra("GAME_ID",Util.getString(mMapGameInfo.get("id")));
			startActivity(payIntent);
			break;
			
		case R.id.sure:
			requestAddTrumpet();
			break;
		}
	}
	
	/**
	 * Sets up the input field, clear icon and title each time the dialog opens; text already typed
	 * is not reset here.
	 */
	private void addTrumpet(){
		mAddTrumpetialog.show();
		mAddTrumpetialog.getAlterNickName().setEnabled(true);
		mAddTrumpetialog.getAlterNickName().setSingleLine(true);
		mAddTrumpetialog.getAlterNickName().setPadding(10, 0, 40, 0);
		mAddTrumpetialog.getAlterNickName().setBackgroundResource(R.drawable.edit_select);
		mAddTrumpetialog.getAlterNickName().setHint(R.string.pleaseInputName);
		mAddTrumpetialog.getmNickNameDel().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAddTrumpetialog.getAlterNickName().setText("");
			}
		});
		mAddTrumpetialog.getmTitle().setText(getString(R.string.addTrumpet));
	}
	
	private void requestAddTrumpet(){
		if(mMapGameInfo == null){
			return;
		}
		// The game's "sid" goes out as the gid parameter, unlike the list requests, which send the
		// intent's game id.
		String sid = Util.getString(mMapGameInfo.get("sid"));
		String title = mAddTrumpetialog.getAlterNickName().getText().toString();
		// A fresh params object, so the shared httpParamsEntity used for paging is not altered by
		// the add request.
		HttpParamsEntity paramsEntity = new HttpParamsEntity();
		paramsEntity.setToken(mToken);
		paramsEntity.setGid(sid);
		paramsEntity.setTitle(title);
		paramsEntity.setGcode(Util.getChannelNumber(GameTrumpetActivity.this));
		HttpRequest.requestHttpParams(paramsEntity, "xuser/add_xuser", new HttpRequestCallback() {
			
			@Override
			public void onRequestSuccess(String result) {
				if(mAddTrumpetialog != null){
					mAddTrumpetialog.dismiss();
				}
				Util.showTextToast(GameTrumpetActivity.this, getString(R.string.addTrumpetSuccess));
				// After a successful add the list is reloaded from page 1, so the new entry
				// appears and older pages are replaced.
				mCurrentPage = 1;
				httpParamsEntity.setPage(mCurrentPage +"");
				requestAdapterHttp();
			}
			
			@Override
			public void onRequestFail(String msg, int errorCode) {
				Util.showTextToast(GameTrumpetActivity.this, msg);
			}
		});
	}
	
	public void requestAdapterHttp(){
		HttpRequest.requestHttpParams(httpParamsEntity, "xuser", this);
	}
	
	private void downloadApp(){
		final String packageName = Util.getString(mMapGameInfo.get("packname"));
		// State 0 is treated as installed: the button then launches the app instead of opening the
		// detail screen.
		int type = BaseTool.getInstallAppInfo(this, packageName);
		if(type == 0){
			mDownloadGame.getmDownText().setText(
					BaseTool.getType(GameTrumpetActivity.this, 0));
			mDownloadGame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 打开app
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
					// The intent is null when the package has no launchable activity or is absent,
					// and a failure toast is shown instead.
					if (intent != null) {
						startActivity(intent);
					} else {
						Util.showTextToast(GameTrumpetActivity.this, getString(R.string.openFail));
					}
				}
			});
		}else{
			// Routes presses to onClick, which opens the game detail screen.
			mDownloadGame.setOnClickListener(GameTrumpetActivity.this);
		}
	}

	@Override
	public void onRefresh() {
		// Resets both the request page and the counter, so the reply clears the list.
		httpParamsEntity.setPage(1+"");
		mCurrentPage = 1; 
		HttpRequest.requestHttpParams(httpParamsEntity, "xuser", this);
	}

	@Override
	public void onLoadMore() {
		// The counter advances before the request is sent, so it holds the page last asked for
		// until a failed request steps it back.
		httpParamsEntity.setPage(++mCurrentPage +"");
		HttpRequest.requestHttpParams(httpParamsEntity, "xuser", this);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
