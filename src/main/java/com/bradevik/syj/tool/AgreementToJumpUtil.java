/*
 * Routes in-app action links by scheme. An ajax-scheme link is rewritten to an HTTPS address and
 * posted through OkHttpUtil, and the JSON reply goes to BuildTools.eventFunction. That call may
 * show a dialog whose buttons call jump again. The other schemes exit the app or store a
 * first-open flag. jump is static and keeps no state of its own, apart from the singleton accessor
 * beside it.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norrono.library.ExitApplication;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AgreementToJumpUtil {

    private static AgreementToJumpUtil jumpUtil;

    public static AgreementToJumpUtil getInstance() {
        try {
            if (jumpUtil == null) {
                jumpUtil = new AgreementToJumpUtil();
            }
        } catch (Exception e) {
        }
        return jumpUtil;
    }


    /**
     * The URL is lowercased before any test, so scheme matching ignores case, and the rewritten
     * address and the "dellogin" check also see the lowercased text. Schemes are tested in order
     * by substring, so a link containing more than one takes the first branch that matches.
     * Exceptions are caught and logged.
     */
    public static void jump(final Context context, String url, String... agreement) {
        try {
            if (!TextUtils.isEmpty(url)) {
                url = url.toLowerCase();
                if (url.indexOf("fire_ajax://") != -1) {
                    String href = "";
                    if (!TextUtils.isEmpty(url)) {
                        href = url.replace("fire_ajax://", "https://fire.example/");
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    // Every ajax post carries platform "2". Only links containing "dellogin" also
                    // send the device id, the build model and the UID stored under "data_tag".
                    map.put("platform", "2");
                    if (!TextUtils.isEmpty(url) && url.indexOf("dellogin") != -1) {
                        String uid = SharePreferenceUtil.getString(context, "data_tag", "UID");
                        map.put("device", Util.getDevice(context));
                        map.put("model", Build.MODEL);
                        map.put("uid", uid);
                    }

                    OkHttpUtil.getInstance().postHttp(href, map, new HttpRequestCallback() {
                        @Override
                        public void onRequestSuccess(String s) {
                            try {
                                if (!Tools.getInstance().isEmpty(s)) {
                                    // The reply's "actionType" field itself holds a JSON string,
                                    // so it is parsed twice. For example,
                                    // {"actionType":"{\"actionType\":\"dialogComponents\"}"}
                                    // yields the inner map that eventFunction switches on.
                                    Map<String, Object> valueMap = JsonConvertor.getMap(s);
                                    String actionType = Tools.getInstance().getString(valueMap.get("actionType"));
                                    Map<String, Object> jsonMap = JsonConvertor.getMap(actionType);
                                    BuildTools.getInstance().eventFunction(context, jsonMap);
                                }
                            } catch (Exception e) {
                                Tools.getInstance().printLog(e);
                            }
                        }

                        @Override
                        public void onRequestFail(String s, int i) {
                            // On failure the error text from the callback is shown to the user as
                            // a toast.
                            Tools.getInstance().myToast(context, s, true);
                        }
                    });
                } else if (url.indexOf("fire_appclose://") != -1) {
                    ExitApplication.getInstance().exit();
                } else if (url.indexOf("fire_agree://") != -1) {
                    // The agree link only records the first-open marker in preferences.
                    SharePreUtil.saveString(context, "frist_open_app_key", "first");
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private static final String APP_PDD_SEARCH = "mrdapp://app/pdd/search";

    public static final int KINDLING_MAIN_TYPE_HOME = 0;
    public static final int KINDLING_MAIN_TYPE_GAME = 1;
    public static final int KINDLING_MAIN_TYPE_PROMOTION = 2;
    public static final int KINDLING_MAIN_TYPE_MINE = 3;
}
