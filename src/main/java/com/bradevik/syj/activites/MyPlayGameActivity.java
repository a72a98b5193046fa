/*
 * Lists the games the user has played, fetched in pages of 20 from "vip/user_play" through the
 * BaseActivity request callbacks. initData fills the shared httpParamsEntity with token, page size
 * and page 1 and sends the first request; onLoadMore bumps mCurPage and resends the same entity.
 * Replies arrive in onRequestSuccess, which passes them to serviceJsonData to rebuild or extend
 * mListMap and toggle load-more and the footer, while onRequestFail rolls the page back.
 * Pull-to-refresh is disabled and onRefresh does nothing.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.MyPlayGameAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我玩过的手游
 * @ClassName: MyPlayGameActivity 
 */
public class MyPlayGameActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView     mXListView;
	/**
	 * Backing list shared with the adapter; cleared on a page-1 reply and appended to otherwise.
	 */
	private List<Map<String, Object>> mListMap;
	private String        mToken;
	private MyPlayGameAdapter mAdapter;
	/**
	 * Page last asked for; incremented by onLoadMore and decremented by onRequestFail, never below
	 * 1.
	 */
	private int           mCurPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplay_game_activity);
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		super.initView();
		mXListView=(XListView) findViewById(R.id.id_xListView);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		super.initData();
		mToken=SharePreferenceUtil.getString(this,"data_tag",
				"token_key");
		mCurPage=1;
		mListMap=new ArrayList<Map<String,Object>>();
		mAdapter=new MyPlayGameAdapter(this, mListMap);
		// Both pulls start off; serviceJsonData turns load-more on once a reply shows more rows
		// remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.setAdapter(mAdapter);
		httpParamsEntity.setToken(mToken);
		// This page size must match the literal 20 in serviceJsonData's end-of-list test.
		httpParamsEntity.setPagesize(20+"");
		httpParamsEntity.setPage(mCurPage+"");
		// There is no null check here, so mLoadingBar must already exist after super.initData().
		mLoadingBar.showProgressBar();
		// The activity itself is the callback; the reply comes back through onRequestSuccess or
		// onRequestFail.
		HttpRequest.requestHttpParams(httpParamsEntity, "vip/user_play", this);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#initEvent()
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		mXListView.setXListViewListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onRequestSuccess(java.lang.String)
	 */
	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		serviceJsonData(response);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onRequestFail(java.lang.String, int)
	 */
	@Override
	public void onRequestFail(String msg, int code) {
		super.onRequestFail(msg, code);
		// Undoes the increment from onLoadMore so the next attempt asks for the same page.
		if(mCurPage>1){
			--mCurPage;
		}
		mXListView.stopLoadMore();
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#serviceJsonData(java.lang.String)
	 */
	@Override
	protected void serviceJsonData(String json) {
		super.serviceJsonData(json);
		try {
			JSONObject jsonObj=new JSONObject(json);
			// Defaults apply when a key is missing: page 1 clears the list, and count 0 makes the
			// test below turn load-more off.
			int page=1,count=0;
			if(jsonObj.has("page")){
				page=jsonObj.getInt("page");
			}
			if(jsonObj.has("count")){
				count=jsonObj.getInt("count");
			}
			if(page==1){
				mListMap.clear();
			}
			// Rows are read from the top-level "list" key of the whole reply.
			List<Map<String, Object>> parseList = JsonConvertor.getList(json, "list");
			mListMap.addAll(parseList);
			// With count 45, page 2 gives 40 < 45 so load-more and the footer stay on; page 3
			// gives 60 >= 45 so both are turned off.
			if(page*20>=count){
				mXListView.setPullLoadEnable(false);
				mXListView.getmFooterView().hide();
			}else{
				mXListView.setPullLoadEnable(true);
				mXListView.getmFooterView().show();
			}
			mAdapter.setmListMap(mListMap);
			mXListView.stopLoadMore();
		} catch (Exception e) {
			// A parse failure only stops the load-more indicator; unlike onRequestFail, mCurPage
			// is not rolled back here.
			e.printStackTrace();
			mXListView.stopLoadMore();
		}
	}
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Only the page changes; token and page size stay as initData set them on the shared
		// entity.
		++mCurPage;
		httpParamsEntity.setPage(mCurPage+"");
		HttpRequest.requestHttpParams(httpParamsEntity, "vip/user_play", this);
	}

	@Override
	public void onAutoRefresh() {
		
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
