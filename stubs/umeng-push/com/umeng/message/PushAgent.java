// Stand-in for the UMeng push SDK (com.umeng.umsdk:push:6.0.1, served): its classes are Java 7
// class files without stack map frames, so the JVM verifier refuses them (VerifyError) here, and its
// registration needs Alibaba's push channel, which can't be reached from here.
// register() answers the device token that a run or test gives in the system property
// umeng.push.token, and fails without one. Nothing posts notifications here: a run or test taps one
// by handing a UMessage to the click handler that the app set (getNotificationClickHandler).
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

public class PushAgent {
    private static PushAgent sInstance;
    private UmengNotificationClickHandler mClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = System.getProperty("umeng.push.token");
        if (TextUtils.isEmpty(token)) {
            callback.onFailure("", "no push channel");
        } else {
            callback.onSuccess(token);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }
}
