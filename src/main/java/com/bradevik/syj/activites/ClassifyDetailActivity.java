/*
 * Shows a paged game list for a category or ranking, fetched from game/gamelist. requestServer
 * turns a parameter JSON into mapParam, and onRefresh and onLoadMore reuse that map, changing only
 * "page". So requestServer must run first, which initData does with the "PARAM" extra. Each
 * response goes through serviceJsonData, which stacks list pages, keeps the "union" and "order"
 * lists for the popup, sets up to three quick-filter menus from "type_game", and shows the
 * empty-result header when "error" is 1. Popup picks come back on mClassifyHandler, and menu taps
 * go through setItemMenuSelect.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GameAdapter;
import com.bradevik.syj.tool.ClassifyPopwindow;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.widget.ClassifyItemMenu;
import com.bradevik.syj.widget.ClassifyTypeMenu;
import com.bradevik.syj.widget.EmptyRecommendWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 游戏分类或排行榜界面
 */
public class ClassifyDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	private ActionBarView mActionbar;
	
	private ClassifyTypeMenu mClassifyTypeMenu;//分类和排行	
	
	private ClassifyItemMenu mClickItemMenu;//点击排行	
	
	private ClassifyItemMenu mOnlineItemMenu;//在线排行
	
	private ClassifyItemMenu mGiftItemMenu;//礼包排行
	
	private XListView mListView;
	
	private GameAdapter mAdapter;
	
	private ClassifyPopwindow mPopwindow;
	
	/**
	 * Replaced on every response; feeds the category popup opened from the left menu.
	 */
	private List<Map<String, Object>> mUnionList;
	
	/**
	 * Replaced on every response; feeds the ranking popup opened from the right menu.
	 */
	private List<Map<String, Object>> mOrderList;
	
	/**
	 * Pages are appended here; a response with page 1 clears it first.
	 */
	private List<Map<String, Object>> mMapList;//游戏列表数据
	
	private String mSearchLabel;//选中搜索类型
	
	private String mMenuSelect;//菜单选中时搜索类型
	
	/**
	 * Page of the last request; onRequestFail rolls it back after a failed load-more.
	 */
	private int mCurrentPage;
	
	/**
	 * Replaced as a whole by each requestServer call, so earlier filters do not carry over.
	 */
	private Map<String, String> mapParam;
	
	private String mEmptyValue;//请求网络为空时筛选值
	
	private EmptyRecommendWidget mRecommendWidget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_detail_view);
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
		
		mClassifyTypeMenu = (ClassifyTypeMenu) findViewById(R.id.id_classifyTypeMenu);
		mClickItemMenu = (ClassifyItemMenu) findViewById(R.id.id_clickItemMenu);
		mOnlineItemMenu = (ClassifyItemMenu) findViewById(R.id.id_onlineItemMenu);
		mGiftItemMenu = (ClassifyItemMenu) findViewById(R.id.id_giftItemMenu);
		
		mListView = (XListView) findViewById(R.id.id_listView);
		
		// Added as a hidden list header before setAdapter is called in initData.
		mRecommendWidget = new EmptyRecommendWidget(this);
		mRecommendWidget.hide();
		mListView.addHeaderView(mRecommendWidget);
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		
		if(mLoadingBar == null) {
			mLoadingBar = new SYJLoading(this);
		}
		
		mCurrentPage = 1;
		mMapList = new ArrayList<Map<String,Object>>();
		
		Intent intent = getIntent();	
		String paramsValue = intent.getStringExtra("PARAM");
		String titleValue = intent.getStringExtra("TITLE");
		String itemValue = intent.getStringExtra("ITEM_TITLE");
		mClassifyTypeMenu.getmLeftView().setText(itemValue);
		// The item title becomes the search label unless it equals the title, ignoring case.
		// Example: title "Rank" with item "RPG" gives "RPG".
		if(!titleValue.equalsIgnoreCase(itemValue)) {
			mSearchLabel = itemValue;
		}else {
			mSearchLabel = titleValue;
		}

		mActionbar.getTitleText().setText(titleValue);
		
		try {
			mLoadingBar.showProgressBar();
			// requestServer shows the same progress bar again and sends the first page.
			requestServer(paramsValue, 1, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mAdapter = new GameAdapter(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		
		mPopwindow = new ClassifyPopwindow(this, mClassifyHandler);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mClassifyTypeMenu.getmLeftLayout().setOnClickListener(this);
		mClassifyTypeMenu.getmRightLayout().setOnClickListener(this);
		mListView.setXListViewListener(this);
	}
	
	@Override
	public void onRequestSuccess(String jsonData) {
		super.onRequestSuccess(jsonData);
		serviceJsonData(jsonData);
	}

	@Override
	protected void serviceJsonData(String jsonData) {
		super.serviceJsonData(jsonData);
		
		try {
			// "list" holds this page's games; "union", "order" and "type_game" refresh the popup
			// and menu sources.
			List<Map<String, Object>> list = JsonConvertor.getList(jsonData, "list");
			mUnionList =  JsonConvertor.getList(jsonData, "union");
			mOrderList = JsonConvertor.getList(jsonData, "order");
			List<Map<String, Object>> gameHot = JsonConvertor.getList(jsonData, "type_game");
			setTypeGameInfo(gameHot);
			
			JSONObject jsonObject = new JSONObject(jsonData);
			
			// "count" and "page" default to 0 when missing.
			int count = 0;
			if(jsonObject.has("count")) {
				count = jsonObject.getInt("count");
			}
			
			int page = 0;
			if(jsonObject.has("page")) {
				page = jsonObject.getInt("page");
			}
			
			if(jsonObject.has("error")) {
				int error = jsonObject.getInt("error");
				if(error == 1) {
					// Example: label "RPG" with menu "Hot" gives "RPG-Hot"; with no menu chosen it
					// gives just "RPG".
					if(!TextUtils.isEmpty(mMenuSelect) && !TextUtils.isEmpty(mSearchLabel)) {
						mEmptyValue = mSearchLabel + "-";
					}else {
						mEmptyValue = Util.getString(mSearchLabel);
					}
					mEmptyValue += Util.getString(mMenuSelect);
					String emptyClassify = getString(R.string.sorryNoSearchFrom)+mEmptyValue+getString(R.string.sorryNoSearchTo);				
					mRecommendWidget.getmRecommendT().setText(emptyClassify);
					mRecommendWidget.show();
				}else {
					mRecommendWidget.hide();
				}
			}
			
			if(page == 1) {//刷新清空原数据
				mMapList.clear();
			}
			
			// Pages hold 20 items to match requestServer. Example: page 2 with count 35 gives 40 ≥
			// 35, so load-more is turned off; with count 50 it stays on.
			if((page*20) >= count) {//加载更多数据判断
				mListView.setPullLoadEnable(false);
			}else {
				mListView.setPullLoadEnable(true);
				mListView.getmFooterView().show();
			}
			mMapList.addAll(list);
			
			mAdapter.setGameDetailList(mMapList);
			mListView.stopLoadMore();
			mListView.stopRefresh();
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the list is left as it was, but both spinners still stop.
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}
	
	/**
	 * 设置内容区域的游戏类型
	 * @param list
	 */
	private void setTypeGameInfo(List<Map<String, Object>> list) {
		// The first tag goes to the click menu and the second to the online menu. Every later tag
		// reuses the gift menu, so the last one wins. Menus are only ever made visible here, never
		// hidden.
		if(list != null && list.size() > 0) {
			int size = list.size();
			for(int i = 0; i < size; i ++) {
				Map<String, Object> typeOrder = list.get(i);
				String tageName = Util.getString(typeOrder.get("tagname"));
				if(i == 0) {
					mClickItemMenu.setVisibility(View.VISIBLE);
					mClickItemMenu.getmButton().setText(tageName);
					mClickItemMenu.setOnClickListener(new ItemMenuOnClick(typeOrder, 0));
				}else if(i == 1) {
					mOnlineItemMenu.setVisibility(View.VISIBLE);
					mOnlineItemMenu.getmButton().setText(tageName);
					mOnlineItemMenu.setOnClickListener(new ItemMenuOnClick(typeOrder, 1));
				}else {
					mGiftItemMenu.setVisibility(View.VISIBLE);
					mGiftItemMenu.getmButton().setText(tageName);
					mGiftItemMenu.setOnClickListener(new ItemMenuOnClick(typeOrder, 2));
				}
			}
		}
	}
	
	@Override
	public void onRequestFail(String error, int taskID) {
		super.onRequestFail(error, taskID);
		// Undoes the increment from onLoadMore so the next load-more asks for the same page again;
		// it never goes below 1.
		if(mCurrentPage > 1) {
			mCurrentPage --;
		}
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The popup is rebuilt from the latest union or order list each time it opens.
		switch (v.getId()) {
		case R.id.id_leftLayout://分类
			mClassifyTypeMenu.setSelectLeftOn(true);
			mPopwindow.initPopuptWindow(mUnionList, Constant.CLASSIFYTYPE.CLASSIFY);
			mPopwindow.showPopWindow(mClassifyTypeMenu);
			break;
		case R.id.id_rightLayout://排行
			mClassifyTypeMenu.setSelectRightOn(true);
			mPopwindow.initPopuptWindow(mOrderList, Constant.CLASSIFYTYPE.RANK);
			mPopwindow.showPopWindow(mClassifyTypeMenu);
			break;
		}
	}
	
	/**
	 * @description 选中点击排行，在线排行和礼包排行菜单
	 */
	private class ItemMenuOnClick implements View.OnClickListener {
		private Map<String, Object> map;
		/**
		 * Picks which of the three menus setItemMenuSelect toggles.
		 */
		private int type;//0点击排行，1在线排行，2礼包排行
		public ItemMenuOnClick(Map<String, Object> map, int type) {
			this.map = map;
			this.type = type;	
		}
		@Override
		public void onClick(View v) {
			String param = Util.getString(map.get("param"));
			setItemMenuSelect(type, param);
		}	
	}
	
	/**
	 * @description 选中点击排行，在线排行和礼包排行菜单的响应事件
	 * @param type 0点击排行，1在线排行，2礼包排行
	 * @param param
	 */
	private void setItemMenuSelect(int type, String param) {
		// The menus are mutually exclusive: the other two are cleared and the tapped one is
		// flipped, so a second tap deselects it.
		String menuSelect = "";
		switch (type) {
		case 0:
			mOnlineItemMenu.setSelectOn(false);
			mGiftItemMenu.setSelectOn(false);
			mClickItemMenu.setSelectOn(!(mClickItemMenu.isSelected()));
			menuSelect = mClickItemMenu.getmButton().getText().toString();
			itemMenuRequest(param, mClickItemMenu.isSelected(), menuSelect);
			break;
		case 1:
			mClickItemMenu.setSelectOn(false);
			mGiftItemMenu.setSelectOn(false);
			mOnlineItemMenu.setSelectOn(!(mOnlineItemMenu.isSelected()));
			menuSelect = mOnlineItemMenu.getmButton().getText().toString();
			itemMenuRequest(param, mOnlineItemMenu.isSelected(), menuSelect);
			break;
		case 2:
			mClickItemMenu.setSelectOn(false);
			mOnlineItemMenu.setSelectOn(false);
			mGiftItemMenu.setSelectOn(!(mGiftItemMenu.isSelected()));
			menuSelect = mGiftItemMenu.getmButton().getText().toString();
			itemMenuRequest(param, mGiftItemMenu.isSelected(), menuSelect);
			break;
		}
	}
	
	/**
	 * 菜单项的请求服务器事件
	 * @param param 请求连接的类型
	 * @param isSelect
	 */
	private void itemMenuRequest(String param, boolean isSelect, String menuSelect) {
		// Selecting keeps "type_id" and "gift" from the menu's param; deselecting forces both to
		// "0". In both cases the list restarts at page 1.
		if(isSelect) {//选中状态，需要添加
			requestServer(param, 1, !isSelect);
			mMenuSelect = menuSelect;
		}else {//非选中状态，需要删除
			requestServer(param, 1, !isSelect);
			mMenuSelect = "";
		}
	}
	
	/**
	 * 请求服务器事件
	 * @param param
	 * @param page
	 * @param needType 是否将类型和礼包筛选重置为0
	 */
	private void requestServer(String param, int page, boolean needType) {
		mLoadingBar.showProgressBar();
		// Parses the JSON param text into a fresh map.
		mapParam = JsonConvertor.getTreeMap(param);
		if(needType) {
			mapParam.put("type_id", "0");
			mapParam.put("gift", "0");
		}
		mCurrentPage = page;
		mapParam.put("page", page+"");
		// The page size must stay in step with the 20 used in serviceJsonData's load-more check.
		mapParam.put("pagesize", "20");
		HttpRequest.requestHttpParams(mapParam, "game/gamelist", this);
	}
	
	//处理分类界面返回后的数据
	private Handler mClassifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both popup highlights are cleared for any message, including a dismissed popup with
			// no object.
			mClassifyTypeMenu.setSelectLeftOn(false);
			mClassifyTypeMenu.setSelectRightOn(false);
			if(msg != null && msg.obj != null) {
				// Only code 1001 is handled. arg1 0 writes the chosen tag to the left menu and
				// arg1 1 writes it to the right menu.
				if(msg.what == 1001) {		
					try {
						String classifyParam = msg.obj.toString();
						JSONObject jsonObject = new JSONObject(classifyParam);
						mSearchLabel = jsonObject.getString("tagname");
						JSONObject paramObject = jsonObject.getJSONObject("param");
						// The request parameters are taken from the nested
						// "param"."nameValuePairs" object of the chosen item.
						JSONObject nameValuePairs = paramObject.getJSONObject("nameValuePairs"); 
						
						String classifyRequest = nameValuePairs.toString();
						requestServer(classifyRequest, 1, false);
						if(msg.arg1 == 0) {
							mClassifyTypeMenu.getmLeftView().setText(mSearchLabel);
						}else if(msg.arg1 == 1) {
							mClassifyTypeMenu.getmRightView().setText(mSearchLabel);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};	
	
	@Override
	public void onRefresh() {
		// Reuses the last filters with page 1; unlike requestServer it shows no progress bar.
		mCurrentPage = 1;
		mapParam.put("page", mCurrentPage+"");
		HttpRequest.requestHttpParams(mapParam, "game/gamelist", this);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; onRequestFail rolls it back.
		mCurrentPage ++;
		mapParam.put("page", mCurrentPage+"");
		HttpRequest.requestHttpParams(mapParam, "game/gamelist", this);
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
