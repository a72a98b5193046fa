/*
 * Shows a web page in the WebView with a script bridge through which the page can start payments
 * and image uploads, and the results are fed back into the page. initData builds the start URL
 * from the intent's URL and game id plus the saved token and channel, records its host in mHost,
 * and loads it with extra headers; after that, every navigation is reloaded by
 * shouldOverrideUrlLoading with a fresh header map. Three Handlers carry the follow-up work on the
 * main thread: mWebHandler refreshes the title, close button and bars, mTransHandler acts on
 * numeric codes from the payment bridge and payment callback, and mUploadHandler passes upload
 * responses to the page's setimg function. mOwnPage is recomputed on every page start and decides
 * whether transOperation answers at all.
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
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JavaScriptObject;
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

public class H5Activity extends BaseActivity implements ReceivePayResult {

    /**
     * Name under which this activity is exposed to page script, so the page calls transOperation
     * through an object of this name.
     */
    private static final String JS_QQL = "qql";
    /**
     * One file name shared by the camera capture (external storage root) and the cropped or saved
     * picture (FileUtils.getLoginPath()), so each new picture overwrites the last one under that
     * name.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Code for mTransHandler that hides the progress bar; it is kept apart from the codes 0 to 4
     * the payment flow uses.
     */
    private static final int WEBVIEW_LOAD_FINISH = 100;

    /**
     * Runs 300 ms after a back navigation or 500 ms after an overridden URL load, so the WebView's
     * title and history already describe the new page; msg.obj holds the target URL only when sent
     * from shouldOverrideUrlLoading, otherwise the current URL is read.
     */
    private Handler mWebHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String title = mWebView.getTitle();//标题
            String url = msg.obj != null ? msg.obj.toString() : mWebView.getUrl();
            // Titles that contain the marker string are ignored, so the bar keeps its previous
            // title instead.
            if (!TextUtils.isEmpty(title) && !title.contains("appsite.example"))
                mActionBarView.getTitleText().setText(title);
            // The close button is shown only while there is history to go back through.
            if (!mWebView.canGoBack())
                mActionBarView.getmPageClose().setVisibility(View.GONE);
            else
                mActionBarView.getmPageClose().setVisibility(View.VISIBLE);
            // A URL containing "#forward" marks a full-screen page, so both bars are hidden;
            // otherwise the action bar returns and the navigation bar returns only when
            // BaseTool.sdkVersion() holds, the same condition initData uses.
            if (!TextUtils.isEmpty(url) && url.contains("#forward")) {
                mActionBarView.setVisibility(View.GONE);
                mNavigationbar.setVisibility(View.GONE);
            } else {
                mActionBarView.setVisibility(View.VISIBLE);
                if (BaseTool.sdkVersion())
                    mNavigationbar.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Dispatches on msg.what: 0 reloads, 2 closes the screen, 3 starts a payment, 4 loads the
     * stored back URL after a successful payment, and WEBVIEW_LOAD_FINISH hides the progress bar.
     */
    private Handler mTransHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 0) {
                    mWebView.reload();
                } else if (msg.what == 1) {

                } else if (msg.what == 2) {
                    finish();
                } else if (msg.what == 3) {
                    try {
                        // msg.obj must be JSON text with "sign" (the order string) and "backurl";
                        // a null obj or bad JSON is caught and printed, and then no payment
                        // starts.
                        Map<String, Object> paramMap = JsonConvertor.getMap(msg.obj.toString());
                        String orderInfo = Util.getString(paramMap.get("sign"));
                        // Stored before pay() so that code 4, sent from onIpaynowTransResult on
                        // success, has a URL to load.
                        mBackurl = Util.getString(paramMap.get("backurl"));
                        // The receiver is set on every call, so the result of this payment reaches
                        // onIpaynowTransResult.
                        IpaynowPlugin.getInstance().setCallResultReceiver(H5Activity.this).pay(orderInfo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (msg.what == 4) {
                    // Headers are built for the back URL itself, so it gets the X- headers only if
                    // getHeaderMap accepts it.
                    mWebView.loadUrl(mBackurl, getHeaderMap(mBackurl));
                } else if (msg.what == WEBVIEW_LOAD_FINISH) {
                    mActionBarView.getmWebProgressBar().setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Receives the upload response from HttpRequest.setRequestUserFace as JSON text; for
     * {"err":0,"msg":"ok","data":{"imgurl":"a"}} it toasts "ok" and then calls setimg with the
     * stored input id, image view id and "a".
     */
    private Handler mUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                try {
                    JSONObject paramMap = new JSONObject(msg.obj.toString());
                    // When "err" is present its "msg" is always toasted; a nonzero err ends here,
                    // and an "err" without "msg" throws and is caught, so neither toast nor setimg
                    // happens.
                    if (paramMap.has("err")) {
                        int errorCode = paramMap.getInt("err");
                        String text = paramMap.getString("msg");
                        Util.showTextToast(H5Activity.this, text);
                        if (errorCode != 0)
                            return;
                    }
                    if (paramMap.has("data")) {
                        Map<String, Object> dataMap = JsonConvertor.getMap(paramMap.get("data").toString());
                        String imgUrl = Util.getString(dataMap.get("imgurl"));
                        // The ids were stored in WebJSUtil when the page asked for the upload;
                        // they are sent back so the page knows which input and image to fill.
                        String loadUrl = "javascript:setimg('" + WebJSUtil.mUploadInputId + "','" + WebJSUtil.mUploadImgView + "','" + imgUrl + "')";
                        mWebView.loadUrl(loadUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A missing message or empty body counts as a server error.
                Util.showTextToast(H5Activity.this, getString(R.string.serverError));
            }
        }
    };
    /**
     * Null until a payment with code 3 has been started.
     */
    private String mBackurl;
    private ActionBarView mActionBarView;
    private LinearLayout mErrorLayout;
    private WebView mWebView;
    /**
     * Read once in initData and used for the start URL and uploads; getHeaderMap reads the stored
     * token again on each call instead.
     */
    private String mToken;
    // The bridge answers only while the page shown is on the host this screen opened
    private String mHost;
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge calls read it on
     * another thread; it starts true, so calls made before the first page start are answered.
     */
    private volatile boolean mOwnPage = true;
    private String mUrl;
    private View mNavigationbar;

    /**
     * Query prefix used when no game id is given.
     */
    private final String H5_TOKEN = "?h5_token=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and closes the screen instead of leaving it half
        // built.
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            setContentView(R.layout.h5_activity);
            initView();
            initData();
            initEvent();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mWebView != null)
            mWebView.onResume();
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
        if (BaseTool.sdkVersion())
            mNavigationbar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // "URL" is the base address and "GAMEID" is optional; both come from the launching intent.
        mUrl = intent.getStringExtra("URL");
        String gameId = intent.getStringExtra("GAMEID");//游戏id
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21)
            mWebView.getSettings().setMixedContentMode(0);// 允许混合内容
        mWebView.setWebViewClient(new TranWebViewClient());
        mWebView.setWebChromeClient(new TranWebChromeClient());
        // Two bridge objects are registered; in this class only transOperation is marked for
        // script access.
        mWebView.addJavascriptInterface(this, JS_QQL);
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "JavaScriptObject");
        String mChannelId = Util.getChannelNumber(this);
        mToken = SharePreferenceUtil.getString(this, "data_tag", "token_key");
        // With URL "u", game id "7", token "t" and channel "c" the result is
        // "u/g/7?h5_token=t&token=t&q=c", and the next step adds "&gcode=c"; without a game id it
        // becomes "u?h5_token=t&gcode=c".
        if (!TextUtils.isEmpty(mUrl)) {
            if (!TextUtils.isEmpty(gameId))
                mUrl = mUrl + "/g/" + gameId + "?h5_token=" + mToken + "&token=" + mToken + "&q=" + mChannelId;
            else
                mUrl = mUrl + H5_TOKEN + mToken;
        }
        // gcode is appended only when both channel and token are non-empty, and it relies on the
        // "?" added above.
        if (!TextUtils.isEmpty(mChannelId) && !TextUtils.isEmpty(mToken))
            mUrl = mUrl + "&gcode=" + mChannelId;
        // The host is taken from the same resolved URL that is loaded, so onPageStarted compares
        // each page against it.
        mHost = Uri.parse(HttpTool.getServerUrl(mUrl)).getHost();
        mWebView.loadUrl(HttpTool.getServerUrl(mUrl), getHeaderMap(mUrl));
        // The progress bar stays visible until onProgressChanged reaches 100 and posts
        // WEBVIEW_LOAD_FINISH.
        IpaynowPlugin.getInstance().init(this);
        mActionBarView.getmWebProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mActionBarView.getBack().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Goes back in page history first and closes the screen only when there is none; the
        // delayed message lets mWebHandler read the page after the back step.
        if (v.getId() == R.id.forward) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(), 300);
            } else
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled, and it always returns true, so the base
        // class never also closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            mWebView.copyBackForwardList();
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(), 300);
            } else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestSuccess(String type) {
        super.onRequestSuccess(type);
    }

    @Override
    public void onRequestFail(String type, int code) {
        super.onRequestFail(type, code);
    }

    /**
     * Takes over navigation so that every load carries the header map, and tracks the page host
     * and the error layout.
     */
    private class TranWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Host comparison is exact: a page on a subdomain of mHost counts as foreign and
            // disables transOperation until a page on mHost starts again.
            mOwnPage = TextUtils.equals(Uri.parse(url).getHost(), mHost);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                mActionBarView.getmWebProgressBar().setVisibility(View.VISIBLE);
                Message message = mWebHandler.obtainMessage();
                message.obj = url;
                mWebHandler.sendMessageDelayed(message, 500);
                view.loadUrl(url, getHeaderMap(url));
            } catch (Exception ex) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // An empty or "about:blank" final URL shows the error layout, and any other finished
            // page hides it again, also clearing one shown by onReceivedError.
            if (TextUtils.isEmpty(url) || (!TextUtils.isEmpty(url) && url.equals("about:blank")))
                mErrorLayout.setVisibility(View.VISIBLE);
            else
                mErrorLayout.setVisibility(View.GONE);
            // Only hides the bars; showing them again is left to mWebHandler.
            if (!TextUtils.isEmpty(url) && url.contains("#forward")) {
                mActionBarView.setVisibility(View.GONE);
                mNavigationbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shown for every load error; the next finished page that is not blank hides it again.
            mErrorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    private class TranWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Same title filter as mWebHandler, so both places agree on which titles are shown.
            if (!TextUtils.isEmpty(title) && !title.contains("appsite.example"))
                mActionBarView.getTitleText().setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mActionBarView.getmWebProgressBar().setProgress(newProgress);
            // The 100 ms delay goes through mTransHandler's WEBVIEW_LOAD_FINISH code, which hides
            // the bar.
            if (newProgress == 100)
                mTransHandler.sendEmptyMessageDelayed(WEBVIEW_LOAD_FINISH, 100);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            super.onJsAlert(view, url, message, result);
            // Returning false leaves the dialog to the WebView's default handling; the same holds
            // for confirm and prompt below.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            super.onJsConfirm(view, url, message, result);
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            super.onJsPrompt(view, url, message, defaultValue, result);
            return false;
        }
    }

    /**
     * Returns an empty map unless BaseTool.isContains77l accepts the URL; the token is read again
     * from preferences on each call and X-TOKEN is left out when it is empty. An exception stops
     * filling, and the entries already added are still returned.
     */
    private Map<String, String> getHeaderMap(String url) {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        try {
            if (BaseTool.isContains77l(url)) {
                String mToken = SharePreferenceUtil.getString(H5Activity.this, "data_tag", "token_key");
                if (!TextUtils.isEmpty(mToken))
                    extraHeaders.put("X-TOKEN", mToken);
                extraHeaders.put("X-VERSION", Util.getVersionName(this));
                extraHeaders.put("X-CHANNEL", Util.getChannelNumber(this));
                extraHeaders.put("X-MODEL", Build.MODEL);
                extraHeaders.put("X-SYSTEM", Build.VERSION.SDK_INT + "");
                // Screen size is sent as width_height, for example "1080_1920".
                DisplayMetrics metrics = Util.getWindowsInfo(this);
                extraHeaders.put("X-SCREEN", metrics.widthPixels + "_" + metrics.heightPixels);
                extraHeaders.put("X-DEVICE", Util.getDevice(this));
                // Fixed SDK id, the same value HtmlActivity sends as sdk_id in a query.
                extraHeaders.put("X-SDK-ID", "10001");
            }
        } catch (Exception e) {
        }
        return extraHeaders;
    }

    /**
     * Returns null without acting when the current page is not on mHost; otherwise it hands the
     * arguments and mTransHandler to WebJSUtil, whose follow-up work arrives as mTransHandler
     * codes.
     */
    @JavascriptInterface
    public String transOperation(int paysource, String out_trade_no, String money) {
        if (!mOwnPage)
            return null;
        String message = WebJSUtil.instance().jsInstance(this, paysource, out_trade_no, money, mTransHandler);
        return message;
    }

    // 处理选择图片和拍照后返回的数据
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result does nothing, but super is still called at the end. For the
        // gallery, mUploadCut 1 crops and saves the picture first; otherwise the resolved path is
        // uploaded, which is null when getRealPathFromURI finds no row.
        if (resultCode != RESULT_OK) {
            // 已取消
        } else if (requestCode == 2) {// 相册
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
        } else if (requestCode == 1) {// 拍照
            if (Util.hasSdcard()) {
                // The camera is expected to have written the photo to this path at the external
                // storage root.
                String path = Environment.getExternalStorageDirectory() + File.separator + PHOTO_FILE_NAME;
                if (WebJSUtil.mUploadCut == 1) {
                    File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    Bitmap bitmap = BaseTool.cropAutoImg(Uri.fromFile(tempFile), this);
                    BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
                    sendServer(FileUtils.getLoginPath() + PHOTO_FILE_NAME);
                } else {
                    sendServer(path);
                }
            } else {
                MyToast.showTextToast(this, getResources().getString(R.string.no_sdcard));
            }
        } else if (requestCode == 3) {// 裁剪
            try {
                // The crop result is the bitmap in the "data" extra; a null intent throws here and
                // is caught, so nothing is uploaded.
                Bitmap b = data.getParcelableExtra("data");
                BaseTool.saveLoginHeadIcon(b, PHOTO_FILE_NAME);
                sendServer(FileUtils.getLoginPath() + PHOTO_FILE_NAME);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The upload is tagged "upload" and uses the token read in initData; its response arrives in
     * mUploadHandler.
     */
    private void sendServer(String path) {
        HttpRequest.setRequestUserFace(mUploadHandler, "upload", mToken, path);
    }

    /**
     * Reads the file-path column for a content Uri; returns null when the query gives no cursor or
     * no rows, and the cursor is closed in finally even if the column lookup throws.
     */
    public String getRealPathFromURI(Uri uri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null)
            return null;
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            } else {
                result = null;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Builds a toast from the result code: "00" success, "02" cancelled, "01" failed and "03"
     * unknown, the last two with error code and reason. Any other non-empty code gives an empty
     * toast, and an empty code gives none. Only "00" sends code 4, which loads mBackurl.
     */
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        if (responseParams == null)
            return;
        String resCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String resMessage = responseParams.respMsg;
        StringBuilder sBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(resCode)) {
            if (resCode.equals("00")) {
                sBuilder.append("交易状态:成功");
            }
            if (resCode.equals("02")) {
                sBuilder.append("交易状态:取消");
            }
            if (resCode.equals("01")) {
                sBuilder.append("交易状态:失败");
                sBuilder.append("\n");
                sBuilder.append("错误码:" + errorCode);
                sBuilder.append("原因:" + resMessage);
            }
            if (resCode.equals("03")) {
                sBuilder.append("交易状态:未知");
                sBuilder.append("\n");
                sBuilder.append("错误码:" + errorCode);
                sBuilder.append("原因:" + resMessage);
            }
            String payResult = sBuilder.toString();
            if (resCode.equals("00")) {
                mTransHandler.sendEmptyMessage(4);
            }
            Util.showTextToast(this, payResult);
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before super; onRestart resumes it.
        if (mWebView != null)
            mWebView.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Clears delayed messages so none of them reaches the WebView after it is destroyed.
        mWebHandler.removeCallbacksAndMessages(null);
        mTransHandler.removeCallbacksAndMessages(null);
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }
}
