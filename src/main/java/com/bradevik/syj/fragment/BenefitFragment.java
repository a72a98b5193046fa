/*
 * Shows a searchable, pull-to-refresh, paged list of gifts, with a cached default list as its
 * starting content. When the view is created, the cached JSON is read from ConfDao and shown; if
 * there is no cache, the list is requested over HTTP instead. Each kind of request has its own
 * Handler: refresh replaces the list and may update the cache, search replaces it without caching,
 * and load-more appends. All three Handlers share the allGiftList field and hand it to the
 * adapter, and isDisplayEmpty switches between the list and an empty placeholder.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.exception.JWException;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.BaseTextWatcher;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.BenefitAdapter;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包
 *
 */
public class BenefitFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Page size sent only with load-more requests; refresh and search send 0 for both page and
	 * size.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * Last page requested; refresh and search reset it to 1, and load-more increments it before
	 * each request.
	 */
	private int mPage = 1;
	/**
	 * Search text sent with the latest request; parseJson writes to the cache only while it is
	 * empty.
	 */
	private String edittextValue;
	private EditText etSearch;
	private XListView myListview;
	private BenefitAdapter adapter;
	private ImageView etDelete;
	private ConfDao confDao;
	private LinearLayout mSearchLayoutInput;
	/**
	 * Current rows shown by the adapter; parseJson and setDefaultData replace it with a new list,
	 * while the other handlers clear or extend it in place.
	 */
	private List<Map<String, Object>> allGiftList = new ArrayList<Map<String, Object>>();
	private View view;
	private EmptyWidget mEmptyWidget;
	private ActionBarView actionBarView;
	private View navigationBar;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three init steps must run in this order, because initData and initEvent use the
		// views that initView finds.
		view = inflater.inflate(R.layout.fragment_benefit, container, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	protected void initView() {
		myListview = (XListView) view.findViewById(R.id.myListview);
		etSearch = (EditText) view.findViewById(R.id.et_search);
		etDelete = (ImageView) view.findViewById(R.id.clearContent);
		navigationBar = view.findViewById(R.id.navigationbar);
		actionBarView = (ActionBarView) view.findViewById(R.id.id_barView);
		mEmptyWidget = (EmptyWidget) view.findViewById(R.id.id_emptyWidget);
		mSearchLayoutInput = (LinearLayout) view.findViewById(R.id.layout_input);
	}

	@Override
	protected void initData() {
		actionBarView.getTitleText().setTextColor(getActivity().getResources().getColor(R.color.white));
		actionBarView.getActionbarView().setBackgroundColor(getActivity().getResources().getColor(R.color.green));
		
		// The extra navigation bar view is shown only when BaseTool.sdkVersion() returns true.
		if(BaseTool.sdkVersion()){
			navigationBar.setVisibility(View.VISIBLE);
		}
		
		confDao = new ConfDao(getActivity());
		myListview.setPullLoadEnable(true);
		myListview.setPullRefreshEnable(true);
		adapter = new BenefitAdapter(getActivity());
		myListview.setAdapter(adapter);

		etSearch.setHint(getActivity().getResources().getString(
				R.string.gift_name));
		// Cached JSON from an earlier unfiltered refresh is shown at once; only without a cache is
		// a network request made, and its reply goes through mHandler and parseJson, which then
		// fills the cache.
		String strJson = confDao.getGiftDefaultData();
		if(!TextUtils.isEmpty(strJson)){
			setDefaultData(strJson);
		}else{
			HttpRequest.getRequestGift(mHandler, "gift/", 0, 0, 0, "");
		}
		
	}

	@Override
	protected void initEvent() {
		myListview.setXListViewListener(this);
		etSearch.setOnEditorActionListener(new MyEditorListener());
		// The watcher reports whether the field has text, and the clear icon is shown only while
		// it does.
		etSearch.addTextChangedListener(new BaseTextWatcher(etSearch, 0, 0,
				false, new JWTextWatcherListener() {

					@Override
					public void onCallback(boolean hasText) {
						if (hasText) {
							etDelete.setVisibility(View.VISIBLE);
						} else {
							etDelete.setVisibility(View.GONE);
						}
					}
				}));

		etDelete.setOnClickListener(mClickListener);
	}
	
	

	private class MyEditorListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a search; returning false still lets the
			// editor do its default handling of the action.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchData();
			}
			return false;
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clearContent:
				// Clearing the text also restores the cached default list and hides the empty
				// placeholder, without a network request.
				etSearch.setText("");
				etDelete.setVisibility(View.GONE);
				setDefaultData(confDao.getGiftDefaultData()); 
				isDisplayEmpty(false);
				break;
			}
		}
	};

	private void searchData() {
		mPage = 1;
		edittextValue = Util.getString(etSearch.getText());
		// A blank search term is not sent; the cached default list is shown instead.
		if(!TextUtils.isEmpty(edittextValue)) {
			etDelete.setVisibility(View.VISIBLE);
			HttpRequest.getRequestGift(msearchHandle, "gift/", 0, 0, 0,
					edittextValue);
		}else {
			setDefaultData(confDao.getGiftDefaultData());
			isDisplayEmpty(false);
		}
	}

	/**
	 * Handles search replies. The handler is built without a Looper, so it runs on the thread that
	 * created the fragment.
	 */
	private Handler msearchHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				try {
					JSONObject object = null;
					// With no payload, object stays null and the data string is empty.
					if (msg.obj != null) {
						object = new JSONObject(msg.obj.toString());
					}

					String string = object != null && object.has("data") ? Util.getString(object
							.get("data")) : "";
					List<Map<String, Object>> list = JsonConvertor.getList(
							string, "list");
					// The rows are replaced in place rather than appended, so a search always
					// shows only its own results. This handler never stops the list's refresh or
					// load-more indicator.
					if (allGiftList != null) {
						allGiftList.clear();
						allGiftList.addAll(list);
						if (allGiftList.size() <= 0) {
							isDisplayEmpty(true);
						} else {
							isDisplayEmpty(false);
						}
						adapter.setGiftList(allGiftList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Handles replies to the initial request and to pull-to-refresh; the refresh indicator is
	 * stopped on each path, including a null reply or a parse failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				try {
					parseJson(msg.obj.toString());
				} catch (JWException e) {
					e.printStackTrace();
					myListview.stopRefresh();
				}
			} else {
				myListview.stopRefresh();
			}
		}
	};

	/**
	 * Throws JWException when the text is not valid JSON; any cache write done before the parse
	 * failed is kept.
	 */
	private void parseJson(String json) throws JWException {
		try {
			// Stores the response as the cached default list, replacing the old one, only when no
			// search term was sent and its text differs from what is stored; the comparison ignores case.
			if(TextUtils.isEmpty(edittextValue) && !json.equalsIgnoreCase(confDao.getGiftDefaultData())){
				confDao.deleteGiftDefaultData();
				confDao.addGiftDefaultData(json);
			}
			
			JSONObject object = new JSONObject(json);
			String string = object.has("data") ? Util.getString(object
					.get("data")) : "";
			// Replaces the whole list, so any pages already appended by load-more are dropped.
			allGiftList = JsonConvertor.getList(string, "list");
			if (allGiftList.size() <= 0) {
				isDisplayEmpty(true);
			} else {
				isDisplayEmpty(false);
			}
			adapter.setGiftList(allGiftList);
			myListview.stopRefresh();
		} catch (JSONException e) {
			throw new JWException("JSON parse exception!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		// The current search text goes with the refresh, so refreshing during a search still
		// filters, but its reply is handled by parseJson.
		edittextValue = Util.getString(etSearch.getText());
		HttpRequest.getRequestGift(mHandler, "gift/", 0, 0, 0, edittextValue);
	}

	@Override
	public void onLoadMore() {
		edittextValue = Util.getString(etSearch.getText());
		// Pre-increment: after a refresh or search has set mPage to 1, the first load-more asks
		// for page 2 with 10 items, the next for page 3, and so on.
		HttpRequest.getRequestGift(moreGiftHandler, "gift/", ++mPage,
				PAGESIZE, 0, edittextValue);
	}

	@Override
	public void onAutoRefresh() {

	}

	/**
	 * Handles load-more replies. A reply without a data key makes get throw, and the catch still
	 * stops the load-more indicator.
	 */
	private Handler moreGiftHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String string = Util.getString(object.get("data"));
					List<Map<String, Object>> list = JsonConvertor.getList(
							string, "list");
					// A reply for page 1 replaces the rows instead of appending to them; because
					// mPage is incremented before the request, the onLoadMore path shown here
					// never sends page 1.
					if (mPage == 1 && allGiftList != null) {
						allGiftList.clear();
					}
					if (allGiftList != null) {
						allGiftList.addAll(list);
					}
					if (allGiftList.size() <= 0) {
						isDisplayEmpty(true);
					} else {
						isDisplayEmpty(false);
					}
					adapter.setGiftList(allGiftList);
					myListview.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
					myListview.stopLoadMore();
				}
			} else {
				myListview.stopLoadMore();
			}
		}
	};
	
	
	/**
	 * Builds allGiftList from the list array inside the data field of the given JSON and gives it
	 * to the adapter. An empty string parses nothing and uses an empty data string, and on invalid
	 * JSON the error is printed and the old list stays.
	 */
	private void setDefaultData(String string) {
		JSONObject object;
		try {
			object = null;
			if (!TextUtils.isEmpty(string)) {
				object = new JSONObject(string);
			}

			String dataString = object != null && object.has("data") ? Util
					.getString(object.get("data")) : "";
			allGiftList = JsonConvertor.getList(dataString, "list");
			adapter.setGiftList(allGiftList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * true shows the empty placeholder and hides the list; false does the reverse.
	 */
	private void isDisplayEmpty(boolean b) {
		if(b) {
			mEmptyWidget.setVisibility(View.VISIBLE);
			myListview.setVisibility(View.GONE);
		}else {
			mEmptyWidget.setVisibility(View.GONE);
			myListview.setVisibility(View.VISIBLE);
		}
	}
	
}
