/*
 * Shows the user's coupons in a pull-to-refresh list and lets them redeem a code. Requests go out
 * through HttpRequest with one of three handlers. mHandler replaces the whole list on first load
 * and refresh, moreHandler appends a page on load-more, and tickedHandle reports a redemption and
 * reloads the list when it succeeds. mPage tracks the page for load-more, and refresh resets it to
 * 1.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.CouponAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券页面
 */

public class MyCouponActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * 每页大小
	 */
	private final static int PAGESIZE = 10;
	/**
	 * 所在页数
	 */
	private int mPage = 1;
	private XListView myListview;
	/**
	 * parseJson replaces this list on each full load and moreHandler appends to it, and the
	 * adapter is handed the same instance each time.
	 */
	private List<Map<String, Object>> couponList = new ArrayList<Map<String, Object>>();
	private CouponAdapter adapter;
	private TextView noData;
	private String token;
	private LinearLayout defaultBg;
	private EditText editText;
	private TextView exchange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		initView();
		initData();
		initEvent();

	}
	@Override
	protected void initView() {
		super.initView();
		defaultBg = (LinearLayout)findViewById(R.id.default_bg);
		editText=(EditText)findViewById(R.id.et_coupon_code);
		exchange=(TextView)findViewById(R.id.exchange);
		myListview = (XListView) findViewById(R.id.myListview);
		noData = (TextView) findViewById(R.id.nodata);
	}

	@Override
	protected void initData() {
		myListview.setPullLoadEnable(true);
		myListview.setPullRefreshEnable(true);
		token = SharePreferenceUtil.getString(MyCouponActivity.this, "data_tag", "token_key");
		adapter = new CouponAdapter(this);
		myListview.setAdapter(adapter);

		if (Util.isHasNetWork(this)) {
			// The first load passes 0 for page and size, just as refresh does; without a network,
			// only the default background is shown.
			HttpRequest.getRequestGetCoin(mHandler, "userbank/couponlist/", token, 0,0,0);
		}else {

			defaultBg.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void initEvent() {
		myListview.setXListViewListener(this);
		exchange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId())
		{
			case  R.id.exchange:
				String code =Util.getString(editText.getText());
				// An empty code never reaches the server; a toast asks for one instead.
				if (!TextUtils.isEmpty(code)){
					HttpRequest.getRequestGetTicket(tickedHandle,"userbank/couponsave/",token,code);
				}else{
					MyToast.showTextToast(MyCouponActivity.this,
							getResources().getString(R.string.ticketCode));
				}
				break;
		}
	}
	private Handler tickedHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg!=null) {
					JSONObject json = new JSONObject(msg.obj.toString());
					String err = Util.getString(json.getString("err"));
					String msgInfo = Util.getString(json.getString("msg"));
					// An err of "0" is handled as success: a toast confirms it, the list reloads,
					// and the input is cleared. Any other value shows the server's msg text, and
					// the keyboard is hidden either way.
					if (err.equalsIgnoreCase("0")) {
						MyToast.showTextToast(MyCouponActivity.this,getResources().getString(R.string.activeted));
						HttpRequest.getRequestGetCoin(mHandler, "userbank/couponlist/", token, 0,0,0);
						editText.setText("");
					}else
					{
						MyToast.showTextToast(MyCouponActivity.this,msgInfo);
					}
					Util.hideKeyboard(editText);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
		}
		
	}; 
	

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg != null) {
					if (msg.obj!=null) {
						parseJson(msg.obj.toString());
					}
				}
			} catch (JWException e) {
				e.printStackTrace();
				// On a parse failure the refresh indicator is stopped here, since parseJson stops
				// it only on success.
				myListview.stopRefresh();
			}
		}
	};

	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg != null) {
					JSONObject json =null;
					if (msg.obj!=null)
						json = new JSONObject(msg.obj.toString());
					String data = Util.getString(json.get("data"));
					List<Map<String, Object>> list = JsonConvertor.getList(data, "list");

					// The list is cleared first only when mPage is 1; other pages are appended to
					// the existing rows.
					if (mPage == 1 && couponList != null) {
						couponList.clear();
					}
					if (couponList != null) {
						couponList.addAll(list);
					}
					adapter.setCouponList(couponList);
					myListview.stopLoadMore();

				}
			} catch (Exception e) {
				e.printStackTrace();
				myListview.stopLoadMore();
				// A failed page rolls mPage back so the next load-more asks for the same page
				// again; for example, a failure on page 3 returns mPage to 2.
				if (mPage > 1) {
					mPage--;
				}
			}
		}

		;
	};

	private void parseJson(String result) throws JWException {
		try {
			JSONObject json = new JSONObject(result);

			// A missing data key is passed on as an empty string, and a null or empty list shows
			// the no-data text with an empty adapter.
			String data = json.has("data") ? Util.getString(json.get("data")) : "";
			couponList = JsonConvertor.getList(data, "list");
			if (couponList != null && couponList.size() > 0) {
				adapter.setCouponList(couponList);
				noData.setVisibility(View.GONE);
			} else {
				adapter.setCouponList(new ArrayList<Map<String, Object>>());
				noData.setVisibility(View.VISIBLE);
			}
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
	public void onRefresh() {
		// Only the page counter is reset here, because mHandler replaces the list wholesale,
		// unlike the appending load-more path.
		mPage = 1;
		HttpRequest.getRequestGetCoin(mHandler, "userbank/couponlist/", token, 0,0,0);

	}

	@Override
	public void onLoadMore() {

		// mPage is incremented before the request, so it names the page being fetched, with
		// PAGESIZE rows per page.
		HttpRequest.getRequestGetCoin(moreHandler, "userbank/couponlist/", token, 0,++mPage,PAGESIZE);
	}

	@Override
	public void onAutoRefresh() {

	}
}
