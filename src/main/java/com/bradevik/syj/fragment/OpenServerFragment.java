/*
 * Paged list of server-opening entries for a single game. The game id comes from the GAME_ID
 * argument or from setGameVerId. initData builds the shared httpParamsEntity and requests page 1
 * of "kf" with a page size of 20. Pull-to-refresh and load-more reuse the same entity and change
 * only the page. Every reply goes through serviceJsonData, which clears the list on page 1,
 * appends the new rows, decides whether load-more stays enabled, and toggles the empty widget.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.OpenServiceAdapter;
import com.bradevik.syj.parallaxviewpager.ListViewFragment;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开服的碎片
 */
public class OpenServerFragment extends ListViewFragment implements XListView.IXListViewListener {

	private EmptyWidget mEmptyWidget;
	private XListView mXListView;
	private OpenServiceAdapter mAdapter;
	//数据的分页
	private int mCurrentPage;
	private List<Map<String, Object>> mListMap;
	private String gameId;
	
	/**
	 * 设置游戏版本ID
	 */
	public void setGameVerId(int gameId) {
		// The value is copied into the request only in initData. A call made after initData does
		// not change the requests sent by onRefresh or onLoadMore.
		this.gameId = Util.getString(gameId);
	}
	
	/**
	 * 创建带游戏ID和位置参数的实例
	 */
	public static OpenServerFragment instance(String gameId, int position) {
		OpenServerFragment fragment = new OpenServerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("GAME_ID", gameId);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			gameId = bundle.getString("GAME_ID");
			mPosition = bundle.getInt("position");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.open_server_fragment_view, container, false);
		initView(view, inflater);
		initData();
		initEvent();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	protected void initView(View view, LayoutInflater inflater) {
		super.initView(view);
		mXListView = (XListView) view.findViewById(R.id.id_xListView);
		mEmptyWidget = (EmptyWidget) view.findViewById(R.id.id_emptyWidget);
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		mCurrentPage = 1;
		mListMap = new ArrayList<Map<String,Object>>();
		mAdapter = new OpenServiceAdapter(getActivity(), mListMap);
		mAdapter.setIsGameDetail(true);
		// Load-more starts disabled. serviceJsonData enables it once the first reply shows that
		// more rows exist.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setAdapter(mAdapter);
		//组合网络请求的参数
		httpParamsEntity.setGame_ver_id(gameId);
		httpParamsEntity.setPage(""+mCurrentPage);
		// serviceJsonData's page * 20 test assumes this same page size; if one changes, the other
		// must change with it.
		httpParamsEntity.setPagesize("20");
		//发送网络请求
		HttpRequest.requestHttpParams(httpParamsEntity, "kf", this);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mXListView.setXListViewListener(this);
	}
	
	@Override
	public void onRequestSuccess(String respString) {
		super.onRequestSuccess(respString);
		serviceJsonData(respString);
	}
	
	@Override
	protected void serviceJsonData(String data) {
		super.serviceJsonData(data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			List<Map<String, Object>> listMapTemp = JsonConvertor.getList(data, "list");
			int page = 0;
			int count = 0;
			// A reply without "page" leaves page at 0. The list is then not cleared, and 0 * 20 >=
			// count disables load-more whenever count is 0 or absent.
			if(jsonObject.has("page")) {
				page = jsonObject.getInt("page");
			}
			if(jsonObject.has("count")) {
				count = jsonObject.getInt("count");
			}
			if(page == 1) {
				mListMap.clear();
			}
			mListMap.addAll(listMapTemp);
			// Worked example with count = 45: page 2 covers 40 rows, 40 < 45, so load-more is
			// shown. Page 3 covers 60 rows, 60 >= 45, so load-more is disabled.
			if(page * 20 >= count) {
				mXListView.setPullLoadEnable(false);
			}else {
				mXListView.setPullLoadEnable(true);
				mXListView.getmFooterView().show();
			}
			if(mListMap.size() > 0) {
				mAdapter.setmListMap(mListMap);
				displayEmpty(false);
			}else {
				displayEmpty(true);
			}
			//停止刷新或者加载
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		} catch (Exception e) {
			e.printStackTrace();
			// If parsing fails, the rows already shown are kept. The empty widget appears only
			// when nothing has been loaded yet.
			if(mListMap.size() == 0) {
				displayEmpty(true);
			}
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}
	}
	
	@Override
	public void onRequestFail(String errorMsg, int statusCode) {
		// The counter is set to the number of pages already held, so the next onLoadMore asks for
		// the page after them. With 45 rows it becomes (45+19)/20 = 3, with 40 rows it becomes 2,
		// and with none it becomes max(1, 0) = 1.
		super.onRequestFail(errorMsg, statusCode);
		// Keep the page counter in step with the pages already shown.
		mCurrentPage = Math.max(1, (mListMap.size() + 19) / 20);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}
	
	/**
	 * 是否显示空视图
	 * @param isDisPlay
	 */
	private void displayEmpty(boolean isDisPlay) {
		if(isDisPlay) {
			mXListView.setVisibility(View.GONE);
			mEmptyWidget.setVisibility(View.VISIBLE);
		}else {
			mXListView.setVisibility(View.VISIBLE);
			mEmptyWidget.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Going back to page 1 makes serviceJsonData clear the list before appending, so a refresh
		// replaces the rows instead of adding to them.
		mCurrentPage = 1;
		httpParamsEntity.setPage(""+mCurrentPage);
		HttpRequest.requestHttpParams(httpParamsEntity, "kf", this);
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// The counter is incremented before the request is sent. If the request fails,
		// onRequestFail sets it back to match the rows already held.
		mCurrentPage++;
		httpParamsEntity.setPage(""+mCurrentPage);
		HttpRequest.requestHttpParams(httpParamsEntity, "kf", this);
	}
	
	@Override
	public void onAutoRefresh() {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
