/*
 * Hosts a payment web page in a WebView, exposes a JavaScript bridge named "qql", and relays the
 * page's requests to native code through message handlers on the main thread. Page commands reach
 * transOperation, go to WebJSUtil together with mTransHandler, and come back as numbered messages
 * that reload, close, start a payment plugin call, or load a return URL. The payment result
 * arrives in onIpaynowTransResult; on success it posts message 4, which loads the saved mBackurl
 * with extra headers. Images returned by other activities are uploaded, and the resulting URL is
 * handed back to the page by calling its setimg function.
 */
package com.bradevik.syj.activites.html;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.WebJSUtil;
import com.bradevik.syj.view.ActionBarView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付
 * */
public class PayH5Activity extends BaseActivity implements ReceivePayResult {

	private WebView mWebView;

	private LinearLayout mErrorLayout;

	private ActionBarView mActionBarView;

	private String mUrl;

	private String mToken;
	// The bridge answers only while the page shown is on the host this screen opened
	private String mHost;
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while transOperation reads it
	 * from whatever thread the WebView uses for bridge calls.
	 */
	private volatile boolean mOwnPage = true;

	private View mNavigationbar;

	private String mBackurl;

	private final String H5_TOKEN = "?h5_token=";

	private static final String JS_QQL = "qql";

	/**
	 * Message code that hides the progress bar. It sits apart from the 0 to 4 codes that
	 * mTransHandler also handles.
	 */
	private static final int WEBVIEW_LOAD_FINISH = 100;

	// 头像名称
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";


	/**
	 * Updates the action bar after a navigation: the title, the close button (shown only when
	 * there is history), and whether the bars are hidden. Senders post it 300 or 500 ms late, so
	 * getTitle and canGoBack are read after the WebView has moved on. msg.obj carries the target
	 * URL when known; otherwise the current URL is used.
	 */
	private Handler mWebHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String title = mWebView.getTitle();
			String url;
			if (msg.obj != null) {
				url = msg.obj.toString();
			} else {
				url = mWebView.getUrl();
			}
			if (!TextUtils.isEmpty(title) && !title.contains("gamestore.example")) {
				mActionBarView.getTitleText().setText(title);
			}

			if (!mWebView.canGoBack()) {
				mActionBarView.getmPageClose().setVisibility(View.GONE);
			} else {
				mActionBarView.getmPageClose().setVisibility(View.VISIBLE);
			}

			// A URL containing "#forward" shows the page full-screen with both bars gone. Any
			// other URL brings the action bar back, and brings the navigation bar back only when
			// BaseTool.sdkVersion() allows it.
			if (!TextUtils.isEmpty(url) && url.contains("#forward")) {
				mActionBarView.setVisibility(View.GONE);
				mNavigationbar.setVisibility(View.GONE);
			} else {
				mActionBarView.setVisibility(View.VISIBLE);
				if (BaseTool.sdkVersion()) {
					mNavigationbar.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	/**
	 * Created on the main thread, so every command it receives runs there, including those posted
	 * from bridge calls. Code 1 is accepted and does nothing.
	 */
	private Handler mTransHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			if (msg.what == 0) {
				mWebView.reload();
			} else if (msg.what == 1) {

			} else if (msg.what == 2) {
				finish();
			} else if (msg.what == 3) {
				// msg.obj must be JSON holding "sign" and "backurl". The backurl is stored first,
				// so message 4 can use it once the plugin reports success to this activity. Parse
				// or plugin failures are only printed.
				try {
					Map<String, Object> map = JsonConvertor.getMap(msg.obj
							.toString());
					String sign = Util.getString(map.get("sign"));
					mBackurl = Util.getString(map.get("backurl"));
					IpaynowPlugin.getInstance().setCallResultReceiver(PayH5Activity.this)
							.pay(sign);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 4) {
				mWebView.loadUrl(mBackurl, getHeaderMap(mBackurl));
			} else if (msg.what == WEBVIEW_LOAD_FINISH) {
				mActionBarView.getmWebProgressBar().setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If any setup step throws, the screen closes. For example, a missing "URL" extra makes
		// Uri.parse(null) throw in initData.
		try {
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			setContentView(R.layout.h5_activity);
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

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
		mNavigationbar = findViewById(R.id.id_navigationbar);
		mActionBarView = (ActionBarView) findViewById(R.id.id_barView);
		mWebView = (WebView) findViewById(R.id.id_webView);
		mErrorLayout = (LinearLayout) findViewById(R.id.id_errorLayout);
	}

	@Override
	protected void initData() {
		setStatusBarColor(R.color.transparent);
		mActionBarView.getmMore().setVisibility(View.GONE);
		if (BaseTool.sdkVersion()) {
			mNavigationbar.setVisibility(View.VISIBLE);
		}
		// The URL comes only from the intent. It is loaded without the extra headers that
		// getHeaderMap adds for mBackurl.
		mUrl = getIntent().getStringExtra("URL");
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true); 
        mWebSettings.setAllowFileAccess(true);  
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Mixed-content mode 0 lets https pages load http resources. The setting only exists from
        // API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(0);
        }
		mWebView.setWebViewClient(new TranWebViewClient());
		mWebView.setWebChromeClient(new TranWebChromeClient());
		mWebView.addJavascriptInterface(PayH5Activity.this, JS_QQL);
		Util.getChannelNumber(this);
		mToken = SharePreferenceUtil.getString(this, "data_tag",
				"token_key");
		// Fixes the host that the bridge will answer. Redirects to other hosts turn mOwnPage off.
		mHost = Uri.parse(mUrl).getHost();
		mWebView.loadUrl(mUrl);
		IpaynowPlugin.getInstance().init(PayH5Activity.this);
		mActionBarView.getmWebProgressBar()
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mActionBarView.getBack().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Steps back through WebView history, and closes the screen only when there is nothing
		// left to go back to.
		if (v.getId() == R.id.forward) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				mWebHandler
						.sendMessageDelayed(mWebHandler.obtainMessage(), 300);
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key follows the same path as the forward button. Returning true consumes the
		// key, so the base class never finishes the activity on its own while history remains.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mWebView.copyBackForwardList();
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				mWebHandler
						.sendMessageDelayed(mWebHandler.obtainMessage(), 300);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
	}

	@Override
	public void onRequestFail(String code, int type) {
		super.onRequestFail(code, type);
	}

	private class TranWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Titles containing "gamestore.example" are ignored, so the bar keeps its previous
			// title.
			if (!TextUtils.isEmpty(title) && !title.contains("gamestore.example")) {
				mActionBarView.getTitleText().setText(title);
			}

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mActionBarView.getmWebProgressBar()
					.setProgress(newProgress);
			// Reaching 100 hides the bar 100 ms later through mTransHandler.
			if (newProgress == 100) {
				mTransHandler.sendEmptyMessageDelayed(WEBVIEW_LOAD_FINISH, 100);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning false leaves alert, confirm and prompt dialogs to the WebView's default
			// handling.
			super.onJsAlert(view, url, message, result);
			return false;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			super.onJsConfirm(view, url, message, result);
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			super.onJsPrompt(view, url, message, defaultValue, result);
			return false;
		}

	}

	private class TranWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A null or relative host never equals mHost, so the bridge stays closed for such
			// pages.
			mOwnPage = TextUtils.equals(Uri.parse(url).getHost(), mHost);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Reduces to: the URL is non-empty and is not "about:blank". Only then is the error
			// layout hidden.
			if (!TextUtils.isEmpty(url)
					&& !(TextUtils.isEmpty(url) || url.equals("about:blank"))) {
				mErrorLayout.setVisibility(View.GONE);
			} else {
				mErrorLayout.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(url) && url.contains("#forward")) {
				mActionBarView.setVisibility(View.GONE);
				mNavigationbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler sslErrorhandler, SslError error) {
			super.onReceivedSslError(view, sslErrorhandler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				mActionBarView.getmWebProgressBar().setVisibility(
						View.VISIBLE);
				// The title and bar refresh is posted before the URL is checked, so it runs even
				// when the screen is closing.
				Message msg = mWebHandler.obtainMessage();
				msg.obj = url;
				mWebHandler.sendMessageDelayed(msg, 500);
				String scheme = Uri.parse(url).getScheme();
				if (scheme.equals("http") || scheme.equals("https")) {
					if (url.indexOf("gopay") != -1) {
						finish();
						return true;
					}
					view.loadUrl(url);
					return true;
				} else if (scheme.equals("alipays") || scheme.equals("weixin")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("" + url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {

			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported load error shows the error layout. onPageFinished hides it again only
			// for a real URL.
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns an empty map unless BaseTool.isContains77l(url) is true. X-TOKEN is added only when
	 * a stored token exists. X-SCREEN is width_height, for example "1080_1920". If a lookup
	 * throws, the headers gathered so far are still returned.
	 */
	private Map<String, String> getHeaderMap(String url) {
		Map<String, String> headerMap = new HashMap<String, String>();
		try {
			if (BaseTool.isContains77l(url)) {
				String token = SharePreferenceUtil.getString(this,
						"data_tag",
						"token_key");
				if (!TextUtils.isEmpty(token)) {
					headerMap.put("X-TOKEN", token);
				}
				headerMap.put("X-VERSION", Util.getVersionName(this));
				headerMap.put("X-CHANNEL", Util.getChannelNumber(this));
				headerMap.put("X-MODEL", android.os.Build.MODEL);
				headerMap.put("X-SYSTEM", android.os.Build.VERSION.SDK_INT + "");
				DisplayMetrics metrics = Util.getWindowsInfo(this);
				headerMap.put("X-SCREEN", metrics.widthPixels + "_" + metrics.heightPixels);
				headerMap.put("X-DEVICE", Util.getDevice(this));
				headerMap.put("X-SDK-ID", "10001");
			}
		} catch (Exception e) {
		}
		return headerMap;
	}

	/**
	 * Page entry point. It returns null while a foreign host is shown. Otherwise cmd, param and
	 * the callback function name go to WebJSUtil, along with mTransHandler for any follow-up work
	 * on the main thread.
	 */
	@JavascriptInterface
	public String transOperation(int cmd, String param, String callbackFuncName) {
		if (!mOwnPage) {
			return null;
		}
		return WebJSUtil.instance().jsInstance(this, cmd, param, callbackFuncName,
				mTransHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 returns a content Uri in data. When WebJSUtil.mUploadCut is 1, the image is
		// cropped and saved to the login path before upload. Otherwise the Uri's file path is
		// uploaded as is.
		if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				if (WebJSUtil.mUploadCut == 1) {
					Bitmap bitmap = BaseTool.cropAutoImg(uri, this);
					BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
					sendServer(FileUtils.getLoginPath() + PHOTO_FILE_NAME);
				} else {
					sendServer(getRealPathFromURI(uri));
				}
			}

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Request 1 expects its image in temp_photo.jpg at the external storage root. Without
			// an SD card, only a toast is shown.
			if (Util.hasSdcard()) {
				String files = Environment.getExternalStorageDirectory()
						+ File.separator + PHOTO_FILE_NAME;
				if (WebJSUtil.mUploadCut == 1) {
					Bitmap bitmap = BaseTool
							.cropAutoImg(
									Uri.fromFile(new File(
											Environment
													.getExternalStorageDirectory(),
											PHOTO_FILE_NAME)), this);
					BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
					sendServer(FileUtils.getLoginPath() + PHOTO_FILE_NAME);
				} else {
					sendServer(files);
				}
			} else {
				MyToast.showTextToast(
						PayH5Activity.this,
						PayH5Activity.this.getResources().getString(
								R.string.no_sdcard));
			}

		} else if (requestCode == 3) {
			// Request 3 carries a Bitmap in the "data" extra. A null intent or a null extra
			// throws, and the exception is only printed.
			try {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
				sendServer(FileUtils.getLoginPath() + PHOTO_FILE_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads with the token read in initData. The server reply arrives in mUploadHandler.
	 */
	private void sendServer(String path) {
		HttpRequest.setRequestUserFace(mUploadHandler, "upload", mToken, path);
	}

	/**
	 * Returns null when the resolver gives no cursor or no row. The cursor is closed whenever one
	 * was returned.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		String res = null;
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		if (cursor != null) {
			cursor.close();
		}
		return res;
	}

	/**
	 * Handles the upload reply. If "err" is present, its "msg" is always toasted, and a nonzero
	 * err stops there. A "data" object with "imgurl" is passed to the page. For example, input id
	 * a, image view b and url u give javascript:setimg('a','b','u'). A null reply shows the server
	 * error toast.
	 */
	private Handler mUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.has("err")) {
						int error = json.getInt("err");
						String errMsg = json.getString("msg");
						Util.showTextToast(PayH5Activity.this, errMsg);
						if (error != 0) {
							return;
						}
					}
					
					if (json.has("data")) {
						Map<String, Object> map = JsonConvertor.getMap(json
								.get("data").toString());
						String imgUrl = Util.getString(map.get("imgurl"));
						String loadUrl = "javascript:setimg("+ "'" + WebJSUtil.mUploadInputId
				                + "','" + WebJSUtil.mUploadImgView + "'," + "'" + imgUrl + "'" + ")";
						mWebView.loadUrl(loadUrl);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Util.showTextToast(PayH5Activity.this,
						getString(R.string.serverError));
			}
		}
	};

	@Override
	public void onIpaynowTransResult(ResponseParams response) {
		if(null == response){
			return;
		}
		String respCode = response.respCode;
		String errorCode = response.errorCode;
		String respMsg = response.respMsg;

		// Builds the toast text from respCode. For example, "01" with errorCode E1 and respMsg x
		// gives 交易状态:失败, a newline, then 错误码:E1原因:x. Codes other than 00 to 03 give an empty
		// toast.
		if (!TextUtils.isEmpty(respCode)) {
			StringBuilder builder = new StringBuilder();
			if (respCode.equals("00")) {
				builder.append("交易状态:成功");
			}
			if (respCode.equals("02")) {
				builder.append("交易状态:取消");
			}
			if (respCode.equals("01")) {
				builder.append("交易状态:失败");
				builder.append("\n");
				builder.append("错误码:" + errorCode);
				builder.append("原因:" + respMsg);
			}
			if (respCode.equals("03")) {
				builder.append("交易状态:未知");
				builder.append("\n");
				builder.append("错误码:" + errorCode);
				builder.append("原因:" + respMsg);
			}
			String str = builder.toString();
			// Only success loads mBackurl, through message 4.
			if (respCode.equals("00")) {
				mTransHandler.sendEmptyMessage(4);
			}
			Util.showTextToast(this, str);
		}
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
		// Pending delayed messages are dropped before the WebView is destroyed, so no handler
		// touches it afterwards.
		mWebHandler.removeCallbacksAndMessages(null);
		mTransHandler.removeCallbacksAndMessages(null);
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
