package com.bradevik.syj.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.EditTextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import static com.bradevik.syj.request.StandInServer.nextStarted;

/** What the account tests share: a signed-in user as the login stores it, typing, and the screen started next. */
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

    /** Starts the screen that was asked for next, with the intent it was given. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() throws Exception {
        Intent intent = nextStarted();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
