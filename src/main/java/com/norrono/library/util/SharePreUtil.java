/*
 * Reads and writes small values in Android SharedPreferences files that are private to the app,
 * with the file name and key chosen per call. When context is null, each getter and setter returns
 * at once, or returns an empty string, 0 or false. The two delete methods instead catch whatever
 * fails. Writes go through apply, which updates memory at once and persists in the background,
 * while the deletes use commit, which writes synchronously.
 */
package com.norrono.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {

    /**
     * Default file name, used by the saveString and getString overloads that take no file name.
     */
    public static final String SP_URL_NAME = "qql_sp_name";

    public static final String SHAREPRE_KEY = "SHAREPRE_KEY";

    public static final String CHANNEL_KEY = "channel_key";

    public static final String MOBILE_KEY = "moblie_key";

    public static final String PAY_TITLE_TAG = "PAY_TITLE_TAG";

    public static final String PAY_TASK_TAG = "PAY_TASK_TAG";

    public static final String QR_CODE_TAG = "qr_code_tag";

    public static final String QR_CODE_KEY = "qr_code_key";

    public static final String FRIST_RED_DIALOG = "frist_red_dialog";

    public static final String MOBILE_TAG = "moblie_tag";

    public static final String PAY_IMG_TAG = "PAY_IMG_TAG";

    public static final String HEAD_ICON_KEY = "head_icon_key";

    public static final String HEAD_ICON_TAG = "head_icon_tag";

    public static final String ACCOUNTS_KEY = "accounts_key";

    public static final String START_PAGE_KEY = "start_page_key";

    public static final String NEW_GIFT_KEY = "new_gift_key";

    public static final String RED_RECEIVE_KEY = "red_receive_key";

    public static final String ACCOUNTS_TAG = "accounts_tag";

    public static final String ABOUT_CONF_KEY = "about_conf_key";

    public static final String ABOUT_CONF_TAG = "about_conf_tag";

    public static final String RECHARGE_PREFER_KEY = "recharge_prefer_key";

    public static final String RED_LOGIN_KEY = "red_login_key";

    public static final String WIFI_CHANGE_KEY = "wifi_change_key";

    public static final String ZAN_CHANNEL_KEY = "ZAN_CHANNEL_KEY";

    public static final String ZAN_CHANNEL_TAG = "ZAN_CHANNEL_TAG";

    public static final String ZAN_POSITION_KEY = "ZAN_POSITION_KEY";

    public static final String ZAN_POSITION_TAG = "ZAN_POSITION_TAG";

    public static final String ZAN_POSITION_CHANGE = "ZAN_POSITION_CHANGE";

    public static final String UM_TOKEN_KEY = "um_token_key";

    public static final String CARD_MONTH_URL = "card_month_url";

    public static final String INVITATION_URL = "invitation_url";

    public static final String IS_RECEIVE_PUSH = "is_receive_push"; // 接收或者屏蔽推送的

    public static final String FRIST_OPEN_APP_KEY = "frist_open_app_key"; // 第一次打开应用的key

    public static final String QQL_APK_MODIFY_TIME_KEY = "qql_apk_modify_time"; // qql apk 修改时间的key

    public static final String QQL_APK_DOWNLOAD_TIME_KEY = "qql_apk_download_time_key"; // apk下载的时间

    public static final String QQL_SPU_TAG = "QQL_SPU_TAG";

    public static final String DOWNLOAD_GAME_PACKAGE = "download_game_package";

    /**
     * File name that deleteAuth removes keys from.
     */
    public static final String SHARE_OBJECT_TAG = "base64";

    /**
     * 保存字符串
     *
     * @param context
     * @param sp_url_name
     * @param key
     * @param value
     */
    public static void saveString(Context context, String sp_url_name, String key, String value) {
        // A null context is ignored silently, so nothing is stored and no error reaches the
        // caller.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_url_name,
                Context.MODE_PRIVATE);
        // apply returns before the write reaches disk. A read of the same file right after still
        // sees the value, because the in-memory copy is updated first.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 保存字符串
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // Always targets SP_URL_NAME, so it pairs with the two-argument getString.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_URL_NAME,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 获取缓存文件中的某个值 如果不存在则返回空字符串
     *
     * @param context
     * @param sp_url_name
     * @param key
     */
    public static String getString(Context context, String sp_url_name, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_url_name,
                Context.MODE_PRIVATE);
        // A missing key gives an empty string, as does a null context, so callers can't tell an
        // absent value from a stored empty one.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 获取缓存文件中的某个值 如果不存在则返回空字符串
     *
     * @param context
     * @param key
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_URL_NAME,
                Context.MODE_PRIVATE);
        // Reads from SP_URL_NAME, so it finds only values written by the three-argument
        // saveString.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 保存int值
     *
     * @param context
     * @param sp_url_name
     * @param key
     * @param value
     */
    public static void saveInt(Context context, String sp_url_name, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_url_name,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * 获取int值
     *
     * @param context
     * @param sp_url_name
     * @param key
     */
    public static int getInt(Context context, String sp_url_name, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_url_name,
                Context.MODE_PRIVATE);
        // 0 is both the default for a missing key and the null-context result, so a stored 0 can't
        // be told apart from an absent one.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * 保存long值
     *
     * @param context
     * @param sp_url_name
     * @param key
     * @param value
     */
    public static void saveLong(Context context, String sp_url_name, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_url_name,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * 获取long值
     *
     * @param context
     * @param sp_url_name
     * @param key
     */
    public static long getLong(Context context, String sp_url_name, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sp_url_name,
                Context.MODE_PRIVATE);
        // As with getInt, 0 stands for a missing key, a null context and a stored 0 alike.
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * 保存boolean值
     */
    public static void saveBoolean(Context context, boolean singBoolean, String key) {
        if (context == null) {
            return;
        }
        // Each boolean lives in its own file named after the key, not in SP_URL_NAME. getBoolean
        // must therefore be called with the same key to find it.
        SharedPreferences sharePre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        sharePre.edit().putBoolean(key, singBoolean).apply();
    }

    /**
     * 获取boolean值
     */
    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharePre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns false for a missing key or a null context, the same as for a stored false.
        return sharePre.getBoolean(key, false);
    }

    // sharePre 为 SharedPreferences 文件名
    public static void saveData(Context context, String data, String sharePre, String key) {
        if (context == null) {
            return;
        }

        // Uses the same storage as the four-argument saveString, only with the value before the
        // file name and key. getData reads it back with the same file and key.
        SharedPreferences sp = context.getSharedPreferences(sharePre, Context.MODE_PRIVATE);
        sp.edit().putString(key, data).apply();
    }

    public static String getData(Context context, String sharePre, String key) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences(sharePre, Context.MODE_PRIVATE);

        // Like getString, returns an empty string both for a missing key and for a null context.
        return sp.getString(key, "");
    }

    public static void deleteAuth(Context context, String key) {
        try {
            // Removes key from the SHARE_OBJECT_TAG file. commit blocks until the write is done,
            // and a null context throws inside the try and is only printed.
            SharedPreferences mySharedPreferences = context.getSharedPreferences(SHARE_OBJECT_TAG,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的某个数据
     */
    public static void deleteAll(Context context, String tag, String key) {
        try {
            // Only the single key is removed from the file named tag, and other entries stay. A
            // null context throws inside the try and is only printed.
            SharedPreferences mySharedPreferences = context.getSharedPreferences(tag,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
