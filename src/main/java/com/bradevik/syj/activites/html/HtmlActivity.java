/*
 * Shows the URL passed in the intent in the platform WebView with the saved token and channel id
 * added as query parameters, and exposes getBack so the page can close the screen. http and https
 * navigations are reloaded in place with a Referer header holding the previously overridden URL;
 * other schemes and downloads go to other apps through ACTION_VIEW. Without a network connection,
 * nothing is loaded and only the default background is shown.
 */
package com.bradevik.syj.activites.html;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.view.ActionBarView;

import java.util.HashMap;
import java.util.Map;

public class HtmlActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;
    private String url;
    private String token;
    private String channelID;
    /**
     * Starts empty, so the first overridden navigation sends an empty Referer; afterwards it holds
     * the URL of the last overridden http or https load.
     */
    private String mReferer = "";
    private LinearLayout defaultBg;
    private ActionBarView mActionBarView;
    private WebChromeClient myWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mActionBarView.getmWebProgressBar().setProgress(newProgress);
            // Hidden at 100; shouldOverrideUrlLoading shows it again for each navigation.
            if (newProgress == 100)
                mActionBarView.getmWebProgressBar().setVisibility(View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles are shown as received, with no filtering.
            mActionBarView.getTitleText().setText(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            super.onJsConfirm(view, url, message, result);
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            super.onJsAlert(view, url, message, result);
            result.confirm();
            return false;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            super.onJsPrompt(view, url, message, defaultValue, result);
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_html);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Requires the launching intent to carry extras; when "url" itself is absent, nothing is
        // loaded.
        url = intent.getExtras().getString("url");
        defaultBg = (LinearLayout) findViewById(R.id.default_bg);
        webView = (WebView) findViewById(R.id.myWebView);
        mActionBarView = (ActionBarView) findViewById(R.id.id_barView);

    }

    @Override
    protected void initData() {
        super.initData();
        channelID = Util.getChannelNumber(this);
        // Same preference key as H5Activity, so both screens send the same stored token.
        token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
        WebSettings settings = webView.getSettings();
        //        设置支持javaScrip
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= 21)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The page sees this activity as "coupon"; getBack is its only method marked for script
        // access.
        webView.addJavascriptInterface(this, "coupon");
        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(myWebChromeClient);

        webView.setDownloadListener(new MyWebViewDownLoadListener());


        if (Util.isHasNetWork(this)) {
            mActionBarView.getmWebProgressBar().setVisibility(View.VISIBLE);
            if (url != null) {
                url = HttpTool.getServerUrl(url);
                // A URL that already has a query gets "&" before the new parameters, so "p?a=1"
                // becomes "p?a=1&token=t&channel_id=c".
                if (url.contains("?")) {
                    webView.loadUrl(url + "&" + "token=" + token + "&channel_id=" + channelID);

                } else {
                    // Case-insensitive match against the resolved coupon-list address: that page
                    // hides the action bar and also gets device and sdk_id parameters.
                    if (url.equalsIgnoreCase(HttpTool.getServerUrl("https://open.appsite.example/syj/user/coupon_list"))) {
                        mActionBarView.setVisibility(View.GONE);
                        webView.loadUrl(url + "?" + "token=" + token + "&channel_id=" + channelID + "&device=" + BaseTool.getDevice(this) + "&sdk_id=" + "10001");
                    } else
                        webView.loadUrl(url + "?" + "token=" + token + "&channel_id=" + channelID);
                }
            }
        } else {
            defaultBg.setVisibility(View.VISIBLE);
        }
        // Left padding comes from the 45dp resource; the right padding of 50 is in raw pixels.
        mActionBarView.getTitleText().setPadding(getResources().getDimensionPixelOffset(R.dimen.space_45dp), 0, 50, 0);
    }

    @JavascriptInterface
    public void getBack() {
        // The isFinishing check keeps repeated calls from the page from finishing the screen
        // twice.
        if (!isFinishing())
            finish();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The forward id closes the screen directly, while the back key first goes back in page
        // history.
        if (i == R.id.forward) {
            finish();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写onKeyDown，当浏览网页，WebView可以后退时执行后退操作。
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // Download links are not fetched here; they are handed to whichever app opens the URL.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors only show a toast; this screen has no error layout to switch.
            MyToast.showTextToast(HtmlActivity.this, getResources().getString(R.string.webview));
        }

        // http/https 链接带上 Referer 在当前 WebView 中加载，其它协议交给系统处理
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // A URL without a scheme makes scheme null, so equals throws; the exception is
                // logged and false lets the WebView load the URL itself. A failing startActivity
                // ends the same way.
                String scheme = Uri.parse(url).getScheme();//解析网站网址的协议头
                if (scheme.equals("http") || scheme.equals("https")) {
                    mActionBarView.getmWebProgressBar().setVisibility(View.VISIBLE);
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", mReferer);
                    view.loadUrl(url, extraHeaders);
                    // Updated only after the load is issued, so this URL becomes the Referer of
                    // the next navigation.
                    mReferer = url;
                    return true;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

}
