/*
 * Shows the signed-in user's gift list in a pull-to-refresh XListView, loading pages from
 * "user/gift/" with a token read from shared preferences. The first load and pull-to-refresh both
 * reply through mHandler into parseJson. parseJson rebuilds or extends myGiftList, switches
 * between the list and the empty widget, and decides whether load-more stays on. Load-more replies
 * go through moregiftHandler instead, which only appends and rolls mPage back on any error, so
 * both handlers share myGiftList, mPage and the adapter. The action bar's right button opens
 * NoGiftActivity.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GiftAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView listView;
	private GiftAdapter adapter;
	/**
	 * Accumulated rows across pages; both handlers change this one list and hand it to the
	 * adapter, so a page-1 reply clears it and later pages append.
	 */
	private List<Map<String, Object>> myGiftList = new ArrayList<Map<String, Object>>();
	private String token;
	/**
	 * Page last asked for by load-more; starts at 1, is reset to 1 by onRefresh and is rolled back
	 * when a load-more reply cannot be used.
	 */
	private int mPage = 1;
	/**
	 * Used both as the load-more request size and in parseJson's count test, so changing it
	 * changes both.
	 */
	private static final int PAGESIZE = 10;
	private ActionBarView mActionbar;
	private EmptyWidget mEmptyWidget;
	private LinearLayout defaultBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		// initView must run first, because initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		mActionbar = (ActionBarView) findViewById(R.id.top);
		defaultBg = (LinearLayout) findViewById(R.id.default_bg);
		listView = (XListView) findViewById(R.id.myListview);
		mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
	}

	@Override
	protected void initData() {
		super.initData();
		if(mLoadingBar==null){
			mLoadingBar = new SYJLoading(this);
		}
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new GiftAdapter(this);
		listView.setAdapter(adapter);
		// Token stored under "token_key" in the "data_tag" preferences; read once here and reused
		// by onRefresh and onLoadMore.
		token = SharePreferenceUtil.getString(this, "data_tag",
				"token_key");
		if (Util.isHasNetWork(this)) {
			
			mLoadingBar.showProgressBar();
			// The first load passes 0 for page and size, as onRefresh does; the reply arrives on
			// mHandler, which dismisses the progress bar.
			HttpRequest.getRequestMyGift(mHandler, "user/gift/", token, 0, 0, null);
		} else {

			// Offline, no request is sent and only the default background is shown; nothing here
			// retries later.
			defaultBg.setVisibility(View.VISIBLE);
		}
		// This button, labelled with outDate, is given a click listener in initEvent, and onClick
		// opens NoGiftActivity for it.
		mActionbar.getmRigthLayout().setVisibility(View.VISIBLE);
		mActionbar.getBtDown().setVisibility(View.VISIBLE);
		mActionbar.getBtDown().setBackgroundResource(R.drawable.trans_gray_background_selector);
		mActionbar.getBtDown().setText(R.string.outDate);
		mActionbar.getBtDown().setPadding(15, 15, 15, 15);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setXListViewListener(this);
		mActionbar.getmRigthLayout().setOnClickListener(this);
		mActionbar.getBtDown().setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before parsing so the progress bar closes even when parsing fails.
			if(mLoadingBar!=null){
				mLoadingBar.dismiss();
			}
			try {
				if (msg != null && msg.obj != null) {
					parseJson(msg.obj.toString());
				}
			} catch (JWException e) {
				e.printStackTrace();
				// On a parse failure only the refresh indicator is stopped; the list keeps its
				// previous rows.
				listView.stopRefresh();
			}
		};
	};

	/**
	 * 解析数据
	 * 
	 * @param jsonStr
	 * @throws JWException
	 */
	private void parseJson(String jsonStr) throws JWException {
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject jsonObject = object.getJSONObject("data");
			List<Map<String, Object>> giftList = JsonConvertor.getList(
					jsonObject.toString(), "list");
			// Page comes from inside "data", while count is read from the top-level object and
			// stays 0 when absent, which turns load-more off below.
			int page = Util.getInt(jsonObject.getInt("page"));
			int count = 0;
			if (object.has("count")) {
				count = object.getInt("count");
			}
			// A page-1 reply replaces the accumulated rows; any other page is appended.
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
			// Load-more stays on only while the server reports more rows than the pages fetched so
			// far: with count 25 and PAGESIZE 10, mPage 2 gives 25 > 20 so it stays on, and mPage
			// 3 gives 25 <= 30 so it turns off.
			if (count <= mPage * PAGESIZE) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			listView.stopRefresh();
			listView.stopLoadMore();
		} catch (JSONException e) {
			// A JSONException, such as a missing "data" or "page" key, is rethrown as JWException
			// for mHandler to catch.
			throw new JWException("JSON parse exception!");
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		// mPage is reset before the request so the next load-more asks for page 2; the reply goes
		// to mHandler and parseJson.
		HttpRequest.getRequestMyGift(mHandler, "user/gift/", token, 0, 0, null);
		
	}

	@Override
	public void onLoadMore() {
		++mPage;
		// mPage is incremented before the request; moregiftHandler undoes this if the reply cannot
		// be used, so the same page is asked for again.
		HttpRequest.getRequestMyGift(moregiftHandler, "user/gift/", token, mPage, PAGESIZE, null);
		
	}
	private Handler moregiftHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				JSONObject response = null;
				try {
					// A null msg.obj leaves response null, and the next line then throws, which
					// the catch below handles like any other failure.
					response = msg.obj != null? new JSONObject(msg.obj.toString()):null;
					List<Map<String, Object>> giftList = JsonConvertor.getList(Util.getString(response.get("data")), "list");
					if (mPage == 1 && myGiftList != null) {
						myGiftList.clear();
					}
					if (myGiftList != null) {
						myGiftList.addAll(giftList);
					}
					// Unlike parseJson, this path does not update the empty widget or the
					// load-more switch.
					adapter.setGiftList(myGiftList);
					listView.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
					listView.stopLoadMore();
					// Rolls back the increment from onLoadMore, never below 1.
					if (mPage > 1) {
						mPage--;
					}
				}
			}
		}
	};

	/**
	 * Shows exactly one of the empty widget and the list.
	 */
	private void isDiaplayEmpty(boolean isDisplay) {
		if (isDisplay) {
			mEmptyWidget.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			mEmptyWidget.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAutoRefresh() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The button and its containing layout fall through to the same action, opening
		// NoGiftActivity.
		case R.id.bt_down : 
		case R.id.id_RigthLayout:
			Intent intent = new Intent(this, NoGiftActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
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
