// Stand-in for the UMeng common SDK (com.umeng.umsdk:common:9.8.9, served): its classes are Java 7
// class files without stack map frames, so the JVM verifier refuses them (VerifyError) here.
// An event is written to the log while UMConfigure's logging is on; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (UMConfigure.isDebugLog()) {
            Log.i("MobclickAgent", eventId + " " + map);
        }
    }
}
