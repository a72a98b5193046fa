/*
 * Loads one message and shows it in detail. initData reads the message id from the "ID" extra,
 * puts it on the request params with the stored token and calls the "message/detail" endpoint. The
 * reply reaches onRequestSuccess, which dismisses any loading bar and passes the JSON to
 * serviceJsonData to fill the title, time and content views. On failure only the base handler
 * runs, so the views are left as they are.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;

import java.util.Map;

public class InfomationDetailActivity extends BaseActivity {

	
	private TextView mInfoDetailTitle;
	private TextView mInfoDetailTime;
	private TextView mInfoDetailContent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infomation_detail_view);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		mInfoDetailTitle = (TextView) findViewById(R.id.id_infoDetailTitle);
		mInfoDetailTime = (TextView) findViewById(R.id.id_infoDetailTime);
		mInfoDetailContent = (TextView) findViewById(R.id.id_infoDetailContent);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent =getIntent();
		String msg_id =intent.getStringExtra("ID");
		if (httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		if (mLoadingBar != null) {
			// The message id is put on the params only when mLoadingBar is already non-null at
			// this point. This activity does not create one itself.
			httpParamsEntity.setMsg_id(msg_id);
			
		}
		String token= SharePreferenceUtil.getString(this, "data_tag", "token_key");
		httpParamsEntity.setToken(token);
		HttpRequest.requestHttpParams(httpParamsEntity, "message/detail", this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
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
	}

	@Override
	protected void serviceJsonData(String msg) {
		super.serviceJsonData(msg);
		try {
			 Map<String, Object> infoDetailData = JsonConvertor.getMap(msg);
			 mInfoDetailTitle.setText(Util.getString(infoDetailData.get("title")));
			 long time =Util.getLong(infoDetailData.get("create_time"));
			 // create_time is treated as seconds and scaled to milliseconds for the formatter, so
			 // 60 becomes 60000.
			 long l = 1000;
			 time = l*time;
			 mInfoDetailTime.setText(Util.getFormatDate("yyyy-MM-dd HH:mm:ss", time));
			 // The content field is rendered as HTML, so its tags become styled text instead of
			 // showing literally.
			 Spanned fromHtml  = Html.fromHtml(Util.getString(infoDetailData.get("content")));
			 mInfoDetailContent.setText(fromHtml);
		} catch (Exception e) {
			// A parse or lookup failure is only logged. Fields set before the failure keep their
			// new text.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
