/*
 * Shows a paged list of messages fetched from the "message" endpoint, with pull-to-refresh and
 * pull-to-load-more on an XListView. initData cancels the notification that opened the screen,
 * fills the shared request params with the stored token and page 1, and fires the first request.
 * onRefresh and onLoadMore reuse the same params with a different page. Every reply passes through
 * onRequestSuccess into serviceJsonData, which replaces or extends mList according to the returned
 * page and then switches between the list and the empty widget.
 */
package com.bradevik.syj.activites;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.InfomationAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfomationActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private XListView mListView;
	private List<Map<String, Object>> mList;
	
	private InfomationAdapter mAdapter;
	/**
	 * Page last asked for. It starts at 1, onLoadMore raises it, onRefresh resets it and
	 * onRequestFail steps it back.
	 */
	private int mCurrentPage;
	/** 空布局*/
	private EmptyWidget mEmptyWidget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infomation_main_view);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (XListView) findViewById(R.id.id_xlistView);
		mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
	}

	@Override
	protected void initData() {
		super.initData();
		if (httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		if (mLoadingBar == null) {
			mLoadingBar = new SYJLoading(this);
		}
		
		/* 获取消息id*/
		int intExtra = getIntent().getIntExtra("notifyId", 0);
		// Cancels the notification whose id arrived in the "notifyId" extra. Without that extra
		// the id defaults to 0.
		NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(intExtra);
				
		mCurrentPage = 1;
		mList = new ArrayList<Map<String,Object>>();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The adapter is built on this same mList instance, so the clear and addAll calls in
		// serviceJsonData change what it shows.
		mAdapter = new InfomationAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		String token= SharePreferenceUtil.getString(this, "data_tag", "token_key");
		httpParamsEntity.setToken(token);
		httpParamsEntity.setPage(""+mCurrentPage);
		HttpRequest.requestHttpParams(httpParamsEntity, "message", this);
		mLoadingBar.showProgressBar();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		if (mLoadingBar != null) {
			mLoadingBar.dismiss();
		}
		serviceJsonData(result);
	}

	@Override
	public void onRequestFail(String result, int status) {
		super.onRequestFail(result, status);
		// Undoes the increment made in onLoadMore, so the next load-more asks for the same page
		// again. The page never drops below 1.
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected void serviceJsonData(String msg) {
		super.serviceJsonData(msg);
		 
		 try {
			 int page = 1;
			 int count = 0;
			 JSONObject jSONObject = new JSONObject(msg);
			 // A missing "page" counts as 1 and a missing "count" as 0, so a reply without them
			 // replaces the list.
			 if (jSONObject.has("page")) {
				 page = jSONObject.getInt("page");
			}
			 if (jSONObject.has("count")) {
				count = jSONObject.getInt("count");
			}
			 List<Map<String, Object>> infoData = JsonConvertor.getList(msg, "list");
			 // Page 1 (the first load or a refresh) replaces the list, and any other page is
			 // appended.
			 if (page ==1) {
				 mList.clear(); 
			}
			 
			 mList.addAll(infoData);
			 mAdapter.setmList(mList);
			 if (mList != null && (mList.size() >0)) {
				isDisplayEmpty(false);
				 
			} else {
				isDisplayEmpty(true);
			}
			 mListView.stopRefresh();
			 mListView.stopLoadMore();
				 // Hides the load-more footer once the rows held reach the server's count. For
				 // example, with count 25 and 10 rows per page, the footer hides after the third
				 // page brings the size to 25. A count of 0 hides it after any reply.
				 if ((mList != null) && (mList.size() >= count)) {
					mListView.getmFooterView().hide(); 
				 }
			 

			} catch (Exception e) {
				
				 e.printStackTrace();
			}
	}
	
	/**
	 * Shows exactly one of the empty widget and the list.
	 */
	private void isDisplayEmpty(boolean showEmpty){
		if (showEmpty) {
			mEmptyWidget.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyWidget.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		httpParamsEntity.setPage(""+mCurrentPage);
		HttpRequest.requestHttpParams(httpParamsEntity, "message", this);
	}

	@Override
	public void onLoadMore() {
		httpParamsEntity.setPage("" + (++mCurrentPage));
		HttpRequest.requestHttpParams(httpParamsEntity, "message", this);
	}

	@Override
	public void onAutoRefresh() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
