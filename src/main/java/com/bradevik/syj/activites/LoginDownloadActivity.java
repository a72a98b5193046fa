/*
 * Shows a download page in a WebView for the app named by the TYPE extra, matched
 * case-insensitively against qq or weixin, and sets a matching title. Any other value leaves the
 * title and page unchanged, but the web settings are still applied.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrono.library.activities.BaseActivity;
import com.bradevik.syj.R;
import com.bradevik.syj.view.ActionBarView;

/**
 * 第三方登录前需要下载微信或者qq
 */
public class LoginDownloadActivity extends BaseActivity {
	private ActionBarView mActionbar;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		// The content view is set here rather than in onCreate, so initView has to run before the
		// other init steps.
		setContentView(R.layout.login_down_main_view);
		mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
		mWebView = (WebView) findViewById(R.id.id_webView);
	}

	@Override
	protected void initData() {
		super.initData();
		String type = getIntent().getStringExtra("TYPE");
		if (type.equalsIgnoreCase("qq")) {
			mActionbar.getTitleText().setText(R.string.qqDown);
			mWebView.loadUrl("http://im.qq.com/immobile/android/");
		} else if (type.equalsIgnoreCase("weixin")) {
			mActionbar.getTitleText().setText(R.string.weixinDown);
			mWebView.loadUrl("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=m.baidu.com&lang=zh_CN&check=false&t=w_down");
		}
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and zoom are enabled and the text size is set to normal for whichever page
		// was loaded.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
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
	protected void onDestroy() {
		super.onDestroy();
	}

}
