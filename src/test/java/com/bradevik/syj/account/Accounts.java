package com.bradevik.syj.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.EditTextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: a signed-in user as the login stores it, typing, and waiting for replies. */
class Accounts {

    static final String USER = "{\"token\":\"tok-10001\",\"uid\":10001,\"account\":\"player01\",\"phone\":\"13800000000\","
            + "\"digital\":\"880001\",\"user_bind\":\"weixin\",\"info\":{\"nickname\":\"玩家一号\",\"face\":\"\",\"sex\":\"1\"}}";

    /** Stores the user as the login does, with the phone and account that the me tab copies out. */
    static void signIn(Context context, String data) throws Exception {
        JSONObject user = new JSONObject(data);
        SharePreferenceUtil.saveString(context, "data_tag", "data_key", data);
        SharePreferenceUtil.saveString(context, "data_tag", "token_key", user.getString("token"));
        SharePreferenceUtil.saveString(context, "data_tag", "phone_key", user.getString("phone"));
        SharePreferenceUtil.saveString(context, "data_tag", "name_key", user.getString("account"));
        SharePreferenceUtil.saveBoolean(context, true, "is_login");
    }

    static String stored(Context context, String key) {
        return SharePreferenceUtil.getString(context, "data_tag", key);
    }

    static EditTextView field(Activity activity, int id) {
        return (EditTextView) activity.findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        field(activity, id).geteditText().setText(text);
    }

    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Starts the screen that the activity asked for, with the intent it gave. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Runs the main looper until the condition holds or about five seconds have passed. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }
}
