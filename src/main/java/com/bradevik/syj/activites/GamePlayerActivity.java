/*
 * Shows a player's profile header with avatar, nickname, VIP level and like count, plus play-time
 * charts. Below the header it shows either that player's recent games or a paged grade list. The
 * USER_INFO JSON extra fills the header and picks the request: "vip/play_info" by uid when
 * IS_OTHER is set, otherwise "vip/user_grade" page 1 with the stored token. serviceJsonData
 * handles whichever response keys are present. onLoadMore reuses the shared httpParamsEntity with
 * the next page, and a failed load rolls mPage back. Tapping the like count posts "vip/addlike"
 * through its own callback.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GamePlayerAdapter;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.GamePlayerHeadWidget;
import com.bradevik.syj.widget.OtherPlayerGameWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 玩家排行主界面
 */

public class GamePlayerActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private XListView mXListView;
	//用户排行信息
	private GamePlayerAdapter mAdapter;
	//数据加载页数
	private int mPage;
	/**
	 * Accumulates grade rows across pages and is cleared when page 1 arrives again.
	 */
	private List<Map<String, Object>> mRechargeList;
	//头部信息展示
	private GamePlayerHeadWidget mHeadWidget;
	//游戏简单信息
	private OtherPlayerGameWidget mGameWidget;
	//游戏简单信息列表
	private List<Map<String, Object>> mPlayGameList;
	//是否是其它人信息
	private boolean mIsOther;
	//排行类型
	private String mRankType;
	private int screenWidth;
	//用户id
	private String mUid;
	//当前点赞数量
	private int like;
	//我是否点赞过
	private int isLike;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_player_main_view);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		mXListView = (XListView) findViewById(R.id.id_xListView);
	}
	
	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		//用户信息
		String userInfo = intent.getStringExtra("USER_INFO");
		//排行类型
		mRankType = intent.getStringExtra("RANK_TYPE");
		//其它人信息
		mIsOther = intent.getBooleanExtra("IS_OTHER", false);
		screenWidth = Util.getWindowsInfo(this).widthPixels;
		// The base class may already provide the request entity and loading bar; they are only
		// created here when missing.
		if (httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		if (mLoadingBar == null) {
			mLoadingBar = new SYJLoading(this);
		}
		mPage = 1;
		mRechargeList = new ArrayList<Map<String,Object>>();
		mHeadWidget = new GamePlayerHeadWidget(this);
		mGameWidget = new OtherPlayerGameWidget(this);
		// The profile header is added before setAdapter, and the game widget may be added as a
		// second header later.
		mXListView.addHeaderView(mHeadWidget);
		mAdapter = new GamePlayerAdapter(this, null);
		// Pull-to-refresh is off, which is why onRefresh is empty; only load-more paging is used.
		mXListView.setPullRefreshEnable(false);
		mXListView.setAdapter(mAdapter);
		//获取用户信息
		Map<String, Object> userInfoMap = JsonConvertor.getMap(userInfo);
		// If USER_INFO is missing or not valid JSON, the header stays blank and no request is
		// sent.
		if(userInfoMap != null){
			String face = Util.getString(userInfoMap.get("face"));
			int vipLevel = Util.getInt(userInfoMap.get("vip_level"));
			String nickname = Util.getString(userInfoMap.get("nickname"));
			like = Util.getInt(userInfoMap.get("like"));
			isLike = Util.getInt(userInfoMap.get("islike"));
			mUid = Util.getString(userInfoMap.get("uid"));
			mHeadWidget.setZanbiaInfo(like, isLike);
			mHeadWidget.getmUserName().setText(nickname);
			Glide.with(this).load(face).centerCrop().placeholder(R.mipmap.head).into(mHeadWidget.getmUserIcon());
			//设置当前用户等级
			mHeadWidget.setMemberInfo(vipLevel);
			mLoadingBar.showProgressBar();
			if(mIsOther){
				mHeadWidget.getmRecentInfo().setText(R.string.recentPlayGame);
				// The other-player request carries only the uid, and its play_game response turns
				// load-more off.
				httpParamsEntity.setUid(mUid);
				HttpRequest.requestHttpParams(httpParamsEntity, "vip/play_info", this);
			}else{
				String token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
				httpParamsEntity.setToken(token);
				httpParamsEntity.setPage(mPage + "");
				// The page size of 20 must match the page * 20 check in serviceJsonData.
				httpParamsEntity.setPagesize("20");
				HttpRequest.requestHttpParams(httpParamsEntity, "vip/user_grade", this);
			}
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mHeadWidget.getmZanbiaNumb().setOnClickListener(this);
		mXListView.setXListViewListener(this);
	}
	
	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		serviceJsonData(result);
	}
	
	@Override
	protected void serviceJsonData(String result) {
		super.serviceJsonData(result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.has("play_plan")){
				List<Map<String, Object>> planList = JsonConvertor.getList(result,"play_plan");
				//设置曲折图日表信息
				mHeadWidget.setLineGraphicView(planList, "DAY_WEEK");
			}
			if(jsonObject.has("w_play_plan")){
				List<Map<String, Object>> wPlanList = JsonConvertor.getList(result,"w_play_plan");
				//设置曲折图周表信息
				mHeadWidget.setLineGraphicView(wPlanList, "WEEK_MONTH");
				// For the week rank type the chart scroller moves one screen width right, and for
				// the month type two widths, so that chart is the one shown first.
				if(!TextUtils.isEmpty(mRankType) && mRankType.equalsIgnoreCase("WEEK_MONTH")){
					mHeadWidget.getmGraphicScroll().smoothScrollTo(screenWidth, 0);
				}
			}
			if(jsonObject.has("m_play_plan")){
				List<Map<String, Object>> mPlanList = JsonConvertor.getList(result,"m_play_plan");
				//设置曲折图月表信息
				mHeadWidget.setLineGraphicView(mPlanList, "MONTH_YEAR");
				if(!TextUtils.isEmpty(mRankType) && mRankType.equalsIgnoreCase("MONTH_YEAR")){
					mHeadWidget.getmGraphicScroll().smoothScrollTo(screenWidth * 2, 0);
				}
			}
			if(jsonObject.has("play_game")){
				mPlayGameList = JsonConvertor.getList(result,"play_game");
				mXListView.setPullLoadEnable(false);
				mGameWidget.setOtherGameInfo(mPlayGameList, Constant.GAMETYPE.OTHER_GAME);
				// The recent-games widget joins the list as an extra header each time a response
				// contains play_game.
				mXListView.addHeaderView(mGameWidget);
			}
			if(jsonObject.has("list")){
				List<Map<String, Object>> seekRankList = JsonConvertor.getList(result,"list");
				int page = 0;
				if(jsonObject.has("page")){
					page = jsonObject.getInt("page");
				}
				int count = 0;
				if(jsonObject.has("count")){
					count = jsonObject.getInt("count");
				}
				//刷新数据清空上次列表内容
				if(page == 1){
					if(mRechargeList != null && mRechargeList.size() > 0){
						mRechargeList.clear();
					}
				}
				// Paging stops once page times 20 reaches count; for example page 1 of count 35
				// shows the footer (20 < 35), and page 2 stops (40 >= 35).
				if(page * 20 >= count){
					mXListView.setPullLoadEnable(false);
				}else{
					mXListView.getmFooterView().show();
				}
				// Rows are appended after any page-1 clear, then stopLoadMore resets the footer
				// for the next pull.
				mRechargeList.addAll(seekRankList);
				mAdapter.setmMapList(mRechargeList);
				mXListView.stopLoadMore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestFail(String errMsg, int errCode) {
		super.onRequestFail(errMsg, errCode);
		// A failed first page leaves mPage at 1, and a failed later page undoes the increment so
		// the next pull retries the same page.
		if (mPage > 1) {
			mPage--;
			mXListView.stopLoadMore();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_zanbiaNumb://点赞
			clickZanbia();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点赞
	 */
	private void clickZanbia() {
		String token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
		// A separate entity is built here, so the token and like_uid do not leak into the shared
		// paging entity.
		HttpParamsEntity	httpParamsEntity = new HttpParamsEntity();
		httpParamsEntity.setToken(token);
		httpParamsEntity.setLike_uid(mUid);
		HttpRequest.requestHttpParams(httpParamsEntity, "vip/addlike", new HttpRequestCallback() {
			@Override
			public void onRequestSuccess(String result) {
				Util.showTextToast(GamePlayerActivity.this, result);
				try {
					isLike = 1;
					// On success the server's result text is shown as a toast, and the header
					// switches to liked with the local count incremented.
					mHeadWidget.setZanbiaInfo(++like, isLike);
				} catch (Exception e) {e.printStackTrace();}
			}
			@Override
			public void onRequestFail(String errMsg, int errCode) {
				Util.showTextToast(GamePlayerActivity.this, errMsg);
			}
		});
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request, so from mPage 1 this asks for page 2.
		httpParamsEntity.setPage(++mPage + "");
		HttpRequest.requestHttpParams(httpParamsEntity, "vip/user_grade", this);
	}

	@Override
	public void onAutoRefresh() {
	}

	@Override
	protected void onResume() {
		super.onResume();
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
