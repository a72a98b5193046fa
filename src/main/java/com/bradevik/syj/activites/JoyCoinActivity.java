/*
 * Shows one of two paged money lists, coins or red packets, chosen by the endpoint path in the
 * "API" extra. initData themes the screen for that path, fills the shared request params with the
 * stored token and requests the first page. onRefresh and onLoadMore reuse those params. Replies
 * go through onRequestSuccess into serviceJsonData, which replaces or extends mListMap and
 * switches between the list and the empty widget. onResume shows the stored balance and starts the
 * wave animation, which onPause cancels.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.CoinAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.WaveHelper;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.WaveView;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JoyCoinActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/** 我的嗨币*/
	private TextView joyCoin, myRecharge;
	private TextView mBalance, mRightIcon;
	/** 无网络时显示的默认背景*/
	private LinearLayout defaultBg;
	private CoinAdapter mAdapter;
	/** 请求地址*/
	private String mApi;
	private List<Map<String, Object>> mListMap = new ArrayList<Map<String,Object>>();
	private XListView mListview;
	private EmptyWidget mEmptyWidget;
	/**
	 * Page last asked for. onLoadMore raises it, onRefresh resets it and onRequestFail steps it
	 * back, never below 1.
	 */
	private int mCurrentPage = 1;
	/** 波浪动画*/
	private WaveHelper mWaveHelper;
	/** 波浪*/
	private WaveView mWaveView;

	/**
	 * Created once in initData and reused each time the right icon is tapped.
	 */
	private JWDialog mDialog;
	
	/** 标题栏布局*/
	private ActionBarView mActionbar;
	
	/** title左边icon*/
	private ImageView mLeftIcon;
	/** 父亲布局*/
	private RelativeLayout mParentLayout;
	
	
	
	
	/** 我的币和红包*/
	private String myJoyCoin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joy_coin);
		initView();
		initData();
		initEvent();
	}
	
	
	
	@Override
	protected void initView() {
		super.initView();
		
		defaultBg = (LinearLayout) findViewById(R.id.default_bg);
		mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
		mLeftIcon = (ImageView) findViewById(R.id.leftIcon);
		mBalance = (TextView) findViewById(R.id.id_balance);
		mRightIcon = (TextView) findViewById(R.id.rightIcon);
		joyCoin = (TextView) findViewById(R.id.myJoyCoin);
		myRecharge = (TextView) findViewById(R.id.recharge);
		mListview = (XListView) findViewById(R.id.id_Listview);
		mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
		mParentLayout = (RelativeLayout) findViewById(R.id.id_mainLayout);
		mWaveView = (WaveView) findViewById(R.id.id_waveView);
	}



	@Override
	protected void initData() {
		if (mLoadingBar == null) {
			mLoadingBar = new SYJLoading(this);
		}
		if (httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		
		// mApi comes from the "API" extra and is used without a null check. It selects the theme,
		// the request endpoint, the dialog text and the balance preference key, so the extra is
		// expected to be present.
		Intent intent = getIntent();
		mApi = intent.getStringExtra("API");
		mAdapter = new CoinAdapter(this, mApi);
		mListview.setAdapter(mAdapter);
		
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
	
		mDialog = new JWDialog(this, R.style.my_dialog);
		
		// Bonus list: switches the icon, title, backgrounds and text colour to the red theme and
		// gives the right icon a red question mark.
		if (mApi.equalsIgnoreCase("userbank/bonuslist/")) {
			mLeftIcon.setImageResource(R.mipmap.hongbao_green);
			mActionbar.getTitleText().setText(R.string.redPacket);
			mParentLayout.setBackgroundResource(R.drawable.red_packet_middle_bg);
			
			myRecharge.setBackgroundResource(R.drawable.recharge_orange);
			mBalance.setTextColor(getResources().getColor(R.color.color_ffd5d5));
			
			setStatusBarColor(R.color.color_fb5b60);
			mActionbar.getActionbarView().setBackgroundColor(getResources().getColor(R.color.color_fb5b60));

			Drawable d = getResources().getDrawable(R.mipmap.question_red); // 从drawable中获取图片
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to the image's own size first.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); // 设置图片的尺寸
			mRightIcon.setCompoundDrawables(d, null, null, null); // 将设置好尺寸的图片设置到TextView中
		
			
		} else if (mApi.equalsIgnoreCase("userbank/coinlist/")) {
			// Coin list: only the status bar and action bar colour change. Any other path keeps
			// the layout's defaults.
			setStatusBarColor(R.color.color_2ad0ec);
			mActionbar.getActionbarView().setBackgroundColor(getResources().getColor(R.color.color_2ad0ec));
		}

		mActionbar.getTopLine().setVisibility(View.GONE);
		mActionbar.setBackImg(R.mipmap.back_w, R.drawable.trans_gray_background_selector);
		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
		mActionbar.getTitleText().setTextColor(-1);
		String token= SharePreferenceUtil.getString(this, "data_tag", "token_key");
		httpParamsEntity.setToken(token);
		// Sent with every list request, because refresh and load-more reuse this same params
		// object.
		httpParamsEntity.setOrder_type_id("2");
		HttpRequest.requestHttpParams(httpParamsEntity, mApi, this);
		mLoadingBar.showProgressBar();
		// Network state is checked only once, here. defaultBg does not update if connectivity
		// changes later.
		if (Util.isHasNetWork(this)) {
			defaultBg.setVisibility(View.GONE);
		}else {
			defaultBg.setVisibility(View.VISIBLE);
		}
	
		 mWaveHelper = new WaveHelper(mWaveView);
	}







	@Override
	protected void initEvent() {
		super.initEvent();
		myRecharge.setOnClickListener(this);
		mListview.setXListViewListener(this);
		mRightIcon.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recharge:
			Intent intent = new Intent(this, PayActivity.class);
			startActivity(intent);
			
			break;
		// Confirm button of the info dialog. The rightIcon case sets this activity as its click
		// listener.
		case R.id.id_sure:
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		case R.id.rightIcon:
			try {
				// The dialog title copies the action bar title, which initData sets to the red
				// packet string only for the bonus list.
				CharSequence packetInfo = mActionbar.getTitleText().getText();
				String title = packetInfo.toString();
				mDialog.getmDialogTitle().setText(title);
				// The coin list shows coin info, and every other path, including the bonus list,
				// shows red packet info.
				if (mApi.equalsIgnoreCase("userbank/coinlist/")) {
					mDialog.getmDialogContent().setText(R.string.coinInfo);
				} else {
					mDialog.getmDialogContent().setText(R.string.redInfo);	
				}
				mDialog.getmToastIcon().setVisibility(View.GONE);
				mDialog.hideCancel();
				mDialog.getmSure().setOnClickListener(this);
				mDialog.show(-100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		 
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
	protected void serviceJsonData(String msg) {
		 super.serviceJsonData(msg);
		 
		 try {
			 JSONObject jsonObject = new JSONObject(msg);
			 int currentPage = 1;
			 if (jsonObject.has("page")) {
				 currentPage = jsonObject.getInt("page");
			}
			 List<Map<String, Object>> listData = JsonConvertor.getList(msg, "list");
			 // Page 1, or a reply without "page", replaces the list. Other pages are appended.
			 if (currentPage ==1) {
				 mListMap.clear();	
				} 
			 mListMap.addAll(listData);
			 // The adapter receives the list only when it has items. An empty result hides the
			 // list view instead.
			 if (mListMap.size() > 0) {
				 mAdapter.setCoinList(mListMap);
					displayEmpty(false);
			
			} else {
				displayEmpty(true);
			}
				
				mListview.stopRefresh();
				mListview.stopLoadMore();

				
			
			 
	
			} catch (Exception e) {
				
				 e.printStackTrace();
			
			}
		
		
	}
	
	@Override
	public void onRequestFail(String result, int status) {
		super.onRequestFail(result, status);
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}
		// Rows already loaded stay visible. The empty widget appears only when nothing has been
		// loaded.
		displayEmpty(mListMap.isEmpty());
		mListview.stopRefresh();
		mListview.stopLoadMore();
	}
	private void displayEmpty(boolean showEmpty){
		if (showEmpty) {
			mListview.setVisibility(View.GONE);
			mEmptyWidget.setVisibility(View.VISIBLE);
		} else {
			mListview.setVisibility(View.VISIBLE);
			mEmptyWidget.setVisibility(View.GONE);
		}

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The balance shown comes from preferences, not from the list reply: "coin_key" for the
		// coin list and "packet_key" otherwise. An empty value leaves the previous text.
		if (mApi.equalsIgnoreCase("userbank/coinlist/")) {
			 myJoyCoin = SharePreferenceUtil.getString(JoyCoinActivity.this, "data_tag","coin_key");
		} else {
			 myJoyCoin = SharePreferenceUtil.getString(JoyCoinActivity.this, "data_tag","packet_key");
		}
		if (!TextUtils.isEmpty(myJoyCoin)) {
			joyCoin.setText(myJoyCoin);
		}
		
		// Started here and cancelled in onPause, so the animation runs only while the screen is in
		// the foreground.
		mWaveHelper.start();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		httpParamsEntity.setPage("1");
		HttpRequest.requestHttpParams(httpParamsEntity, mApi, this);
	}

	@Override
	public void onLoadMore() {
		httpParamsEntity.setPage("" + (++mCurrentPage));
		HttpRequest.requestHttpParams(httpParamsEntity, mApi, this);
	}

	@Override
	public void onAutoRefresh() {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mWaveHelper.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
