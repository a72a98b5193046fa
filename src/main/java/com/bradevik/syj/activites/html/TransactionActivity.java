/*
 * Shows a web page in a WebView and lets that page call back into the app through a JavaScript
 * bridge named "qql", which WebJSUtil turns into messages for mTransHandler (refresh, close, start
 * a payment, reload a return URL). Pictures picked or taken for the page come back through
 * onActivityResult, are uploaded by HttpRequest, and the returned image URL is passed to the
 * page's setimg function by mUploadHandler. Every load carries headers from getHeaderMap, with the
 * last followed http(s) URL as Referer. The page client records whether the current page is on the
 * starting host, and the bridge answers only then. A payment result of "00" loads mBackurl, which
 * message 3 must have set first.
 */
package com.bradevik.syj.activites.html;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.TransPopwindow;
import com.bradevik.syj.tool.WebJSUtil;
import com.bradevik.syj.view.ActionBarView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransactionActivity extends BaseActivity implements
		ReceivePayResult {

	private ActionBarView mActionBarView;
	private WebView mWebView;
	private LinearLayout mErrorLayout;

	private static final String JS_QQL = "qql";// 定义JS接口的名称,在网页中调用JS时需要使用
	private TransPopwindow mPopwindow;
	private String mToken;
	private String mReferer = "";// 来源
	// The bridge answers only while the page shown is on the host this screen opened
	private String mHost;
	/**
	 * Starts true so the bridge answers before the first onPageStarted; volatile so the value
	 * written by the page client is seen when transOperation reads it from the thread the page's
	 * JavaScript calls arrive on.
	 */
	private volatile boolean mOwnPage = true;
	/**
	 * Kept outside the codes 0 to 4 so it cannot clash with the popup and bridge messages in
	 * mTransHandler.
	 */
	private static final int WEBVIEW_LOAD_FINISH = 100;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";// 拍取图片的临时文件名
	/**
	 * Null until message 3 starts a payment; message 4 loads it after a "00" result.
	 */
	private String mBackurl;

	/**
	 * Runs after a short delay following a back step or link click, so the WebView's title and
	 * history have updated; titles that are empty or contain "shop.example" are skipped, and the
	 * close control shows only when there is history to go back to.
	 */
	private Handler mWebHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String title = mWebView.getTitle();
			if (!TextUtils.isEmpty(title) && !title.contains("shop.example")) {
				mActionBarView.getTitleText().setText(title);
			}
			if (mWebView.canGoBack()) {
				mActionBarView.getmPageClose().setVisibility(View.VISIBLE);
			} else {
				mActionBarView.getmPageClose().setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Codes 0 to 4 come from the popup menu and from the bridge through WebJSUtil; code 1 does
	 * nothing here.
	 */
	private Handler mTransHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				if (msg.what == 0) {
					// 刷新
					mWebView.reload();
				} else if (msg.what == 1) {
					// 分享
				} else if (msg.what == 2) {
					// 关闭窗口
					finish();
				} else if (msg.what == 3) {
					// 充值
					try {
						// msg.obj must be a JSON string, e.g. {"sign":"abc","backurl":"..."}
						// passes "abc" to pay; a missing obj or bad JSON lands in the catch and
						// shows serverError.
						Map<String, Object> maps = JsonConvertor.getMap(msg.obj
								.toString());
						String payAppId = Util.getString(maps.get("sign"));
						mBackurl = Util.getString(maps.get("backurl"));
						// The receiver is registered before pay so the result comes back to
						// onIpaynowTransResult.
						IpaynowPlugin.getInstance()
								.setCallResultReceiver(TransactionActivity.this)
								.pay(payAppId);
					} catch (Exception e) {
						e.printStackTrace();
						Util.showTextToast(TransactionActivity.this, getString(R.string.serverError));
					}

				} else if (msg.what == 4) {
					// 重新加载backurl链接
					mWebView.loadUrl(mBackurl, getHeaderMap(mBackurl));
				} else if (msg.what == WEBVIEW_LOAD_FINISH) {
					mActionBarView.getmWebProgressBar().setVisibility(View.GONE);
				}
			}
		};
	};

	/**
	 * Receives the upload reply; a null message or body means the request gave nothing back and
	 * shows serverError.
	 */
	private Handler mUploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// The "msg" text is shown even when err is 0; a nonzero err stops before
					// "data" is read, and a missing "msg" throws into the catch so nothing reaches
					// the page.
					if (jsonObj.has("err")) {
						int err = jsonObj.getInt("err");
						String hint = jsonObj.getString("msg");
						Util.showTextToast(TransactionActivity.this, hint);
						if (err != 0) {
							return;
						}
					}
					if (jsonObj.has("data")) {
						// 将上传后的图片地址回传给网页
						Map<String, Object> maps = JsonConvertor.getMap(jsonObj
								.get("data").toString());
						String imgUrl = Util.getString(maps.get("imgurl"));
						// The input and image ids are the ones WebJSUtil stored when the page
						// asked for the upload; all three values are placed between single quotes
						// as they stand.
						String js = "javascript:setimg('"
								+ WebJSUtil.mUploadInputId + "','"
								+ WebJSUtil.mUploadImgView + "','" + imgUrl
								+ "')";
						mWebView.loadUrl(js);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Util.showTextToast(TransactionActivity.this, getString(R.string.serverError));
			}
		};
	};

	/**
	 * initView must run first so initData and initEvent find the views already bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_transaction_view);
		initView();
		initData();
		initEvent();
	}

	/**
	 * The WebView paused in onPause is resumed here rather than in onResume, so it restarts only
	 * after the activity was stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();
		mActionBarView = (ActionBarView) findViewById(R.id.id_barView);
		mWebView = (WebView) findViewById(R.id.id_webView);
		mErrorLayout = (LinearLayout) findViewById(R.id.id_errorLayout);
	}

	@Override
	protected void initData() {
		super.initData();
		mActionBarView.getmMore().setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("URL");

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebViewClient(new TranWebViewClient());
		mWebView.setWebChromeClient(new TranWebChromeClient());
		// Exposes this activity's @JavascriptInterface methods, here only transOperation, to the
		// page as window.qql.
		mWebView.addJavascriptInterface(this, JS_QQL);
		mToken = SharePreferenceUtil.getString(this, "data_tag",
				"token_key");
		// A URL ending in "?token=" gets the stored token appended, e.g. "...?token=" becomes
		// "...?token=abc".
		if (url != null && url.contains("token")) {
			url += Util.getString(mToken);
		}
		mReferer = "http://open.shop.example/Syj/sell";
		// Uses the same expression as the load below, so the first page's host matches mHost and
		// mOwnPage stays true for it.
		mHost = Uri.parse(HttpTool.getServerUrl(url)).getHost();
		mWebView.loadUrl(HttpTool.getServerUrl(url), getHeaderMap(url));
		mPopwindow = new TransPopwindow();
		// The plugin is initialised with this activity before any payment message can reach pay.
		IpaynowPlugin.getInstance().init(this);
		mActionBarView.getmWebProgressBar().setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mActionBarView.getBack().setOnClickListener(this);
		mActionBarView.getmMore().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// Steps back in page history, or closes the screen when there is none; the 300 ms delay
		// lets mWebHandler read the title and history after goBack.
		case R.id.forward:
			// 后退
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(), 300);
			} else {
				finish();
			}
			break;
		case R.id.id_more:
			// 更多
			mPopwindow.initPopuptWindow(this, mTransHandler);
			mPopwindow.showPopWindow(mActionBarView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(String requestInfo) {
		super.onRequestSuccess(requestInfo);
	}

	@Override
	public void onRequestFail(String error, int requestCode) {
		super.onRequestFail(error, requestCode);
	}

	/**
	 * Device and token headers are added only for URLs that BaseTool.isContains77l accepts;
	 * Referer is always sent. X-TOKEN is read fresh from preferences and left out when empty, and
	 * X-SCREEN looks like "1080_1920".
	 */
	private Map<String, String> getHeaderMap(String requestUrl) {
		Map<String, String> headMap = new HashMap<String, String>();
		if (BaseTool.isContains77l(requestUrl)) {
			String token = SharePreferenceUtil.getString(this,
					"data_tag", "token_key");
			if (!TextUtils.isEmpty(token)) {
				headMap.put("X-TOKEN", token);
			}
			headMap.put("X-VERSION", Util.getVersionName(this));
			headMap.put("X-CHANNEL", Util.getChannelNumber(this));
			headMap.put("X-MODEL", android.os.Build.MODEL);
			int apiLevel = android.os.Build.VERSION.SDK_INT;
			headMap.put("X-SYSTEM", "" + apiLevel);
			DisplayMetrics metrices = Util.getWindowsInfo(this);
			String screen = metrices.widthPixels + "_" + metrices.heightPixels;
			headMap.put("X-SCREEN", screen);
			headMap.put("X-DEVICE", Util.getDevice(this));
			headMap.put("X-SDK-ID", "10001");
		}
		headMap.put("Referer", mReferer);
		return headMap;
	}

	@JavascriptInterface
	public String transOperation(int type, String data, String data2) {
		if (!mOwnPage) {
			return null;
		}
		return WebJSUtil.instance().jsInstance(TransactionActivity.this, type,
				data, data2, mTransHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 is the gallery and ignores resultCode, 1 is the camera and needs RESULT_OK, 3 is
		// the crop; a null result from the gallery uploads nothing.
		if (requestCode == 2) {
			// 相册返回
			if (data != null) {
				Uri uri = data.getData();
				// When the page asked for cropping, the cropped bitmap is saved as temp_photo.jpg
				// under the login path and that file is uploaded; otherwise the gallery file's
				// path from the media store is sent, which may be null.
				if (WebJSUtil.mUploadCut == 1) {
					// 需要剪切的上传照片
					Bitmap bitmap = BaseTool.cropAutoImg(uri,
							TransactionActivity.this);
					BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
					String path = FileUtils.getLoginPath() + PHOTO_FILE_NAME;
					sendServer(path);
				} else {
					sendServer(getRealPathFromURI(uri));
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// 拍照
			if (Util.hasSdcard()) {
				// The camera photo is read from temp_photo.jpg in the external storage root.
				String fileName = Environment.getExternalStorageDirectory()
						+ File.separator + PHOTO_FILE_NAME;
				if (WebJSUtil.mUploadCut == 1) {
					File file = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					Uri uri = Uri.fromFile(file);
					Bitmap bitmap = BaseTool.cropAutoImg(uri,
							TransactionActivity.this);
					BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
					String path = FileUtils.getLoginPath() + PHOTO_FILE_NAME;
					sendServer(path);
				} else {
					sendServer(fileName);
				}

			} else {
				MyToast.showTextToast(this,
						getResources().getString(R.string.no_sdcard));
			}
		} else if (requestCode == 3) {
			// 剪切
			try {
				// A null intent throws here and is caught, so nothing is uploaded.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
				String path = FileUtils.getLoginPath() + PHOTO_FILE_NAME;
				sendServer(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The reply is handled by mUploadHandler.
	 */
	private void sendServer(String fileName) {
		HttpRequest.setRequestUserFace(mUploadHandler, "upload", mToken,
				fileName);
	}

	/**
	 * 选择的图片的本地路径
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Returns null when the query gives no cursor or no rows; the cursor is closed in every
		// case by the finally block.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getContentResolver().query(contentUri, proj, null,
				null, null);
		String res = null;
		if (cursor == null) {
			return res;
		}
		try {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
		} finally {
			cursor.close();
		}
		return res;
	}

	/**
	 * 处理支付插件返回的交易结果
	 */
	@Override
	public void onIpaynowTransResult(ResponseParams response) {
		// The toast text depends on respCode, and an unlisted code shows an empty toast; for "01"
		// and "03" the error code and reason are appended with no separator between them. Only
		// "00" posts message 4 to load mBackurl.
		if (response == null) {
			return;
		}
		String respCode = response.respCode;
		String errorCode = response.errorCode;
		String respMsg = response.respMsg;

		if (TextUtils.isEmpty(respCode)) {
			return;
		}
		StringBuilder logs = new StringBuilder();
		if (respCode.equals("00")) {
			logs.append("交易状态:成功");
		}
		if (respCode.equals("02")) {
			logs.append("交易状态:取消");
		}
		if (respCode.equals("01")) {
			logs.append("交易状态:失败").append("\n");
			logs.append("错误码:" + errorCode);
			logs.append("原因:" + respMsg);
		}
		if (respCode.equals("03")) {
			logs.append("交易状态:未知").append("\n");
			logs.append("错误码:" + errorCode);
			logs.append("原因:" + respMsg);
		}
		String result = logs.toString();
		if (respCode.equals("00")) {
			mTransHandler.sendEmptyMessage(4);
		}
		Util.showTextToast(TransactionActivity.this, result);
	}

	@Override
	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Pending delayed messages are dropped before the WebView is destroyed so none of them
		// reach it afterwards.
		mWebHandler.removeCallbacksAndMessages(null);
		mTransHandler.removeCallbacksAndMessages(null);
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * mLoadError is reset when each page starts, set on an error, and read when the page finishes.
	 */
	private class TranWebViewClient extends WebViewClient {

		private boolean mLoadError;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mLoadError = false;
			// Recomputed on every page start; TextUtils.equals treats a null host as differing
			// from a set mHost, so "about:blank" turns the bridge off.
			mOwnPage = TextUtils.equals(Uri.parse(url).getHost(), mHost);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mActionBarView.getmWebProgressBar().setVisibility(View.VISIBLE);
			mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(), 500);
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (url.startsWith("http:") || url.startsWith("https:")) {
				// http or https
				view.loadUrl(url, getHeaderMap(url));
				mReferer = url;
			} else if (scheme.equals("alipays") || scheme.equals("weixin")) {
				// 支付宝或者微信app支付
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url + ""));
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				view.loadUrl(url, getHeaderMap(url));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面下载完毕
			super.onPageFinished(view, url);
			// The error layout is hidden only when no error came during the load and the URL is
			// neither empty nor "about:blank".
			if (!mLoadError && !TextUtils.isEmpty(url) && (TextUtils.isEmpty(url) || !url.equals("about:blank"))) {
				// 成功
				mErrorLayout.setVisibility(View.GONE);
			} else {
				// 失败
				mErrorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 显示错误
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The failing URL is written to web_url_error.txt before the error layout is shown.
			Util.writeSdCardInfo(failingUrl, "web_url_error.txt");
			mLoadError = true;
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	private class TranWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!TextUtils.isEmpty(title) && !title.contains("shop.example")) {
				mActionBarView.getTitleText().setText(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 页面加载进度变化
			super.onProgressChanged(view, newProgress);
			mActionBarView.getmWebProgressBar().setProgress(newProgress);
			if (newProgress == 100) {
				// The 100 ms delay leaves the full bar visible briefly before WEBVIEW_LOAD_FINISH
				// hides it.
				mTransHandler.sendEmptyMessageDelayed(WEBVIEW_LOAD_FINISH, 100);
			}
		}
	}
}
