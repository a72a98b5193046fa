/*
 * Wraps Umeng push setup. preInit creates the agent in each process, isMainProcess lets callers
 * restrict setup to the main process, and initUmPush registers the device and saves the token for
 * later requests.
 */
package com.bradevik.syj.push;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.norrono.library.util.SharePreUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟推送：注册设备，把得到的 device token 存到 um_token_key，请求从那里读取
 */
public class UMengPush {

    private static UMengPush instance;

    /**
     * Holds no state; every other member is static.
     */
    public static synchronized UMengPush getInstance() {
        if (instance == null) {
            instance = new UMengPush();
        }
        return instance;
    }

    /**
     * 每个进程都要建立推送代理
     */
    public static void preInit(Context context) {
        PushAgent.getInstance(context);
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        // Secondary processes have names other than the package name, such as a name with a colon
        // suffix. The method returns false if the current pid is not listed.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static void initUmPush(final Context context) {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is saved only on success; a failure is logged and leaves any earlier
                // token in place.
                SharePreUtil.saveString(context, SharePreUtil.UM_TOKEN_KEY, deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("UMengPush", "注册失败：" + s + "," + s1);
            }
        });
    }
}
