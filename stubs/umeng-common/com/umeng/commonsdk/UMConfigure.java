// Stand-in for the UMeng common SDK (com.umeng.umsdk:common:9.8.9, served): its classes are Java 7
// class files without stack map frames, so the JVM verifier refuses them (VerifyError) here.
// Analytics is not rebuilt: init keeps nothing, and events go to the log while logging is on.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return sLogEnabled;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
