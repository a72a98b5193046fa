/*
 * Lists gifts the user has not yet claimed, loading pages of 20 from "user/nogift/" through the
 * BaseActivity request callbacks. initData fills the shared httpParamsEntity and sends page 1 only
 * when a network is available. onRefresh resets mPage to 1 and onLoadMore increments it before
 * resending the same entity. Every reply goes through serviceJsonData, which rebuilds or extends
 * myGiftList, switches between the list and the empty widget, and sets load-more; onRequestFail
 * rolls mPage back and stops both list indicators.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GiftAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *  未领取礼包
 * @ClassName: NoGiftActivity 
 */
public class NoGiftActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView  mListView;
	private GiftAdapter adapter;
	/**
	 * Accumulated rows; cleared when the reply's page is 1 and appended to otherwise.
	 */
	private List<Map<String, Object>> myGiftList = new ArrayList<Map<String, Object>>();
	private String      token;
	private EmptyWidget mEmptyWidget;
	/**
	 * Page last asked for; also used in serviceJsonData's load-more test, so it must track what
	 * was sent.
	 */
	private int         mPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_gift_activity);
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (XListView) findViewById(R.id.myListview);
		mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
	}

	@Override
	protected void initData() {
		super.initData();
		if(mLoadingBar==null){
			mLoadingBar = new SYJLoading(this);
		}
		// Created here if BaseActivity did not provide one, since every request in this activity
		// reuses this one object.
		if(httpParamsEntity==null){
			httpParamsEntity=new HttpParamsEntity();
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		adapter = new GiftAdapter(this);
		mListView.setAdapter(adapter);
		adapter.setmGiftType(-1);//未领取的礼包
		token = SharePreferenceUtil.getString(this,"data_tag",
				"token_key");
		httpParamsEntity.setToken(token);
		httpParamsEntity.setPage(mPage+"");
		// This size must match the literal 20 in serviceJsonData's count test.
		httpParamsEntity.setPagesize(20+"");
		// With no network nothing is requested, and neither the list nor the empty widget is
		// changed.
		if (Util.isHasNetWork(this)) {
			mLoadingBar.showProgressBar();
			HttpRequest.requestHttpParams(httpParamsEntity,"user/nogift/",this);
		} 
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setXListViewListener(this);
	}

	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		serviceJsonData(response);
	}


	@Override
	public void onRefresh() {
		// Resetting to 1 means the reply reports page 1, which makes serviceJsonData clear the
		// list before adding rows.
		mPage=1;
		httpParamsEntity.setPage(mPage+"");
		HttpRequest.requestHttpParams(httpParamsEntity,"user/nogift/",this);
	}

	@Override
	public void onLoadMore() {
		// Incremented before sending; onRequestFail decrements it again if the request fails.
		++mPage;
		httpParamsEntity.setPage(mPage+"");
		HttpRequest.requestHttpParams(httpParamsEntity,"user/nogift/",this);
	}
	
	private void isDiaplayEmpty(boolean isDisplay) {
		if (isDisplay) {
			mEmptyWidget.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyWidget.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAutoRefresh() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#serviceJsonData(java.lang.String)
	 */
	@Override
	protected void serviceJsonData(String json) {
		super.serviceJsonData(json);
		try {
			JSONObject jsonObj=new JSONObject(json);
			List<Map<String, Object>> giftList = JsonConvertor.getList(
					json, "list");
			// A missing "page" key throws and lands in the catch below, leaving the list
			// unchanged.
			int page = Util.getInt(jsonObj.getInt("page"));
			int count = 0;
			if (jsonObj.has("count")) {
				count = jsonObj.getInt("count");
			}
			// Clearing follows the page in the reply, while the load-more test below uses the
			// local mPage.
			if (page == 1) {
				myGiftList.clear();
			}
			if (giftList != null) {
				myGiftList.addAll(giftList);
			}
			if (myGiftList != null && myGiftList.size() > 0) {
				adapter.setGiftList(myGiftList);
				isDiaplayEmpty(false);
			} else {
				isDiaplayEmpty(true);
			}
			// With count 50, mPage 2 gives 50 > 40 so load-more stays on, and mPage 3 gives 50 <=
			// 60 so it turns off; a missing count is 0, which turns it off for every page.
			if (count <= mPage * 20) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
		} catch (Exception e) {
			// Parse failures only stop the indicators; mPage is not rolled back here, unlike in
			// onRequestFail.
			e.printStackTrace();
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onRequestFail(java.lang.String, int)
	 */
	@Override
	public void onRequestFail(String msg, int code) {
		super.onRequestFail(msg, code);
		// Never drops below 1, so a failed first load keeps page 1.
		if (mPage > 1) {
			mPage--;
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
