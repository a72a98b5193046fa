/*
 * Lists paged records from userbank/bonuslist/ in an XListView with pull-to-refresh and load-more.
 * mCurrentPage tracks the last page requested; onRefresh and onLoadMore send it through the
 * inherited httpParamsEntity. The page field in the response decides whether the list is replaced
 * or extended. The empty widget is shown instead of the list whenever no rows are held.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.CoinAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 红包的资金明细(充值记录)
 */
public class RechargeDetailFragment extends BaseFragment implements XListView.IXListViewListener {

	private static final String API = "userbank/bonuslist/";
	private XListView mListview;
	private EmptyWidget mEmptyWidget;
	private CoinAdapter mAdapter;
	private List<Map<String, Object>> mListMap = new ArrayList<Map<String, Object>>();
	private int mCurrentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.redpackets_fragment_view, container, false);
		initView(layout);
		initData();
		initEvent();
		return layout;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mListview = (XListView) view.findViewById(R.id.id_Listview);
		mEmptyWidget = (EmptyWidget) view.findViewById(R.id.id_emptyWidget);
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new CoinAdapter(getActivity(), API);
		mListview.setAdapter(mAdapter);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		// Token and order type are set once; only the page changes between requests.
		httpParamsEntity.setToken(SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key"));
		httpParamsEntity.setOrder_type_id("2");
		// The first load is a refresh of page 1.
		onRefresh();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListview.setXListViewListener(this);
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		try {
			// 没有page时当作第一页
			if (new JSONObject(result).optInt("page", 1) == 1) {
				// Page 1 replaces the rows; later pages are appended.
				mListMap.clear();
			}
			mListMap.addAll(JsonConvertor.getList(result, "list"));
			mAdapter.setCoinList(mListMap);
			displayEmpty(mListMap.isEmpty());
			mListview.stopRefresh();
			mListview.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(String msg, int code) {
		super.onRequestFail(msg, code);
		// Rolls back a failed load-more so the next attempt asks for the same page: page 2, load 3
		// fails, back to 2.
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}
		displayEmpty(mListMap.isEmpty());
		mListview.stopRefresh();
		mListview.stopLoadMore();
	}

	private void displayEmpty(boolean isDisplay) {
		// The list and the empty widget are never both visible.
		mListview.setVisibility(isDisplay ? View.GONE : View.VISIBLE);
		mEmptyWidget.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		httpParamsEntity.setPage("1");
		HttpRequest.requestHttpParams(httpParamsEntity, API, this);
	}

	@Override
	public void onLoadMore() {
		// Increments before sending; onRequestFail undoes the increment.
		httpParamsEntity.setPage("" + (++mCurrentPage));
		HttpRequest.requestHttpParams(httpParamsEntity, API, this);
	}

	@Override
	public void onAutoRefresh() {
	}
}
