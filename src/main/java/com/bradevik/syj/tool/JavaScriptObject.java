/*
 * Holds a context for a WebView JavaScript bridge whose one exposed method, testFromAndroid,
 * accepts a game id and does nothing with it.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Description: 对应HTML中调用的js方法
 */
public class JavaScriptObject {
    private Context mContext;

    public JavaScriptObject(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void testFromAndroid(String gameId) {
    }
}
