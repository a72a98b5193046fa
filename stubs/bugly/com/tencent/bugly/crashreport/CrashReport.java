// Stand-in for Tencent Bugly (com.tencent.bugly:crashreport, served): the real SDK sends each start and
// crash to Tencent's servers, and no code path here may call an outside address. Crash reporting is
// not rebuilt: an uncaught crash is written to the log, then handed on to the handler that was set before.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, final String appId, boolean isDebug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashReport", appId + " crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
