/*
 * Stores login results and follows up with user info and config requests. loginSuccess shows a
 * toast, saves the raw login data and login flags, then isAuto saves the token and starts a user
 * info request answered through userInfoHandle and, with network, a config request whose callback
 * saves card, invitation and new gift values. getUserInfo saves the user fields one by one and
 * then finishes each listed Activity except MainActivity. All of them use the context held by the
 * single instance.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 登录相关的工具
 */
public class LoginTool {
    /**
     * Created by the first instance() call; the context passed on that call is the only one kept,
     * and later contexts are ignored.
     */
    private static LoginTool instance;
    private static Context mContext;

    public static LoginTool instance(Context context) {
        if (instance == null) {
            instance = new LoginTool();
            mContext = context;
        }
        return instance;
    }

    /**
     * Flags and raw data are saved before isAuto, so they are stored even if the token cannot be
     * read.
     */
    public void loginSuccess(String data) {
        MyToast.showTextToast(mContext, mContext.getResources().getString(R.string.login_success));
        SharePreferenceUtil.saveString(mContext, "data_tag", "data_key", data);
        SharePreferenceUtil.saveBoolean(mContext, true, "auto_key");
        SharePreferenceUtil.saveBoolean(mContext, true, "is_login");
        isAuto(data);
    }

    /**
     * 保存token，请求用户信息和配置
     */
    private void isAuto(String data) {
        try {
            JSONObject js = new JSONObject(data);
            // getString throws when "token" is missing; the catch then skips saving it and both
            // requests.
            String token = js.getString("token");
            // JWRedPacketDialog.chaiServer reads the token from this key.
            SharePreferenceUtil.saveString(mContext, "data_tag", "token_key", token);

            // 请求用户信息接口
            HttpRequest.getRequestUserInfo(userInfoHandle, "user/getuserinfo/", token);
            // Only the config request waits for a network check; the user info request above is
            // sent regardless.
            if (Util.isHasNetWork(mContext)) {
                String tmToken = BaseTool.getUmDeviceToken(mContext);
                HttpParamsEntity entity = new HttpParamsEntity();
                entity.setPid(Util.getPid(mContext));
                entity.setUm_token(tmToken);
                entity.setToken(token);
                // Each value is saved only when its key is in the reply, so absent keys keep
                // earlier values; a non-numeric newgift throws and stops the saves after it.
                HttpRequest.requestHttpParams(entity, "syj/conf/", new HttpRequestCallback() {

                    @Override
                    public void onRequestFail(String msg, int statusCode) {
                        Util.showTextToast(mContext, msg);
                    }

                    @Override
                    public void onRequestSuccess(String jsonData) {
                        try {
                            JSONObject json = new JSONObject(jsonData);
                            if (json.has("cardurl")) {
                                Object mCardMonthUrl = json.get("cardurl");
                                SharePreUtil.saveString(mContext, "QQL_SPU_TAG", "card_month_url", Util.getString(mCardMonthUrl));
                            }
                            if (json.has("invitation")) {
                                Object mInvitationUrl = json.get("invitation");
                                SharePreUtil.saveString(mContext, "QQL_SPU_TAG", "invitation_url", Util.getString(mInvitationUrl));
                            }
                            if (json.has("newgift")) {
                                int newGift = json.getInt("newgift");
                                SharePreUtil.saveInt(mContext, "QQL_SPU_TAG", "new_gift_key", newGift);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A Handler built with no Looper uses the current thread's Looper, so the first instance()
     * call must run on a thread that has one.
     */
    private Handler userInfoHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj is JSON whose "data" string is saved whole under user_data_key and then
                // parsed for the separate fields.
                if (msg != null && msg.obj != null) {
                    String jsonData = msg.obj.toString();
                    JSONObject json = new JSONObject(jsonData);
                    String data = Util.getString(json.getString("data"));
                    SharePreferenceUtil.saveString(mContext, "data_tag", "user_data_key", data);
                    JSONObject dataObj = new JSONObject(data);
                    getUserInfo(dataObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 保存用户信息到sp
     *
     * @param dataObj
     */
    private void getUserInfo(JSONObject dataObj) {
        try {
            // A missing field passes null to saveString instead of being skipped.
            String uid = dataObj.has("uid") ? Util.getString(dataObj.get("uid")) : null;
            SharePreferenceUtil.saveString(mContext, "data_tag", "UID", uid);

            String nickname = dataObj.has("nickname") ? Util.getString(dataObj.get("nickname")) : null;
            SharePreferenceUtil.saveString(mContext, "data_tag", "NICKNAME", nickname);

            String birthday = dataObj.has("birthday") ? Util.getString(dataObj.get("birthday")) : null;
            SharePreferenceUtil.saveString(mContext, "data_tag", "birthday", birthday);

            String sex = dataObj.has("sex") ? Util.getString(dataObj.get("sex")) : null;
            SharePreferenceUtil.saveString(mContext, "data_tag", "sex", sex);

            String intro = dataObj.has("intro") ? Util.getString(dataObj.get("intro")) : null;
            SharePreferenceUtil.saveString(mContext, "data_tag", "intro", intro);

            String face = dataObj.has("face") ? Util.getString(dataObj.get("face")) : null;
            SharePreferenceUtil.saveString(mContext, "data_tag", "face", face);

            // After saving, each tracked Activity that is not a MainActivity is finished, leaving
            // only MainActivity instances from that list.
            if (mContext != null) {
                List<Activity> list = ExitApplication.getInstance().getActivityList();
                for (Activity activity : list) {
                    if (!(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
