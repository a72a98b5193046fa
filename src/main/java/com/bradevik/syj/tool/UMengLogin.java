/*
 * Runs a QQ or WeChat third-party sign-in through the UMeng social SDK. The constructor first
 * removes any stored WeChat authorization. It then either opens a download screen when the
 * matching client app is missing, or asks the SDK for the platform's user info. When authorization
 * completes, umAuthListener asks again through umUserInfoListener, which copies the profile fields
 * into an HttpParamsEntity and posts them to a login or bind endpoint chosen by mBindType. Login
 * replies either open the bind screen or go to the login activity, and bind replies go to the
 * Handler given to setmBindHander.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.activites.LoginBindActivity;
import com.bradevik.syj.activites.LoginDownloadActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class UMengLogin {

    /**
     * Host activity. It is the context for every SDK, HTTP and toast call, and skipInfo finishes
     * it.
     */
    private Activity mContext;

    /**
     * Receives the raw bind response as Message.obj. It is used only on the bind path, so it must
     * be set before a bind request succeeds.
     */
    private Handler mBindHander;
    /**
     * Assigned only when the client app is installed, which is also the only branch that registers
     * the listeners that use it.
     */
    private UMShareAPI mShareAPI;
    /**
     * With the empty default, every profile callback goes to the login endpoint. The value "qq" or
     * "weixin", compared ignoring case, switches the matching platform to its bind endpoint
     * instead.
     */
    private String mBindType="";

    /**
     * First stage of the flow: it only checks that authorization returned data and then requests
     * the user profile.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null map, an error or a cancel ends the flow here with no feedback to the user,
            // since the other callbacks are empty.
            if (data != null) {
                mShareAPI.getPlatformInfo(mContext, platform, umUserInfoListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Second stage: it turns the profile map into request parameters and picks the endpoint. It
     * reads mBindType only at this point, not when the object is built.
     */
    private UMAuthListener umUserInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                try {
                    String openid = Util.getString(data.get("openid"));
                    String city = Util.getString(data.get("city"));
                    String province = Util.getString(data.get("province"));

                    // Fields shared by both platforms. The platform-specific keys are added below.
                    HttpParamsEntity paramsEntity = new HttpParamsEntity();
                    paramsEntity.setCity(city);
                    paramsEntity.setOpenid(openid);
                    paramsEntity.setProvince(province);

                    // Any platform other than QQ is read with WeChat's key names and sent to the
                    // WeChat endpoints.
                    if (platform.equals(SHARE_MEDIA.QQ)) {
                        String is_yellow_year_vip = Util.getString(data.get("is_yellow_year_vip"));
                        String vip = Util.getString(data.get("vip"));
                        String level = Util.getString(data.get("level"));
                        String yellow_vip_level = Util.getString(data.get("yellow_vip_level"));
                        String is_yellow_vip = Util.getString(data.get("is_yellow_vip"));
                        String gender = Util.getString(data.get("gender"));
                        String screen_name = Util.getString(data.get("screen_name"));
                        String profile_image_url = Util.getString(data.get("profile_image_url"));

                        paramsEntity.setIs_yellow_year_vip(is_yellow_year_vip);
                        paramsEntity.setVip(vip);
                        paramsEntity.setLevel(level);
                        paramsEntity.setYellow_vip_level(yellow_vip_level);
                        paramsEntity.setIs_yellow_vip(is_yellow_vip);
                        paramsEntity.setGender(gender);
                        paramsEntity.setScreen_name(screen_name);
                        paramsEntity.setProfile_image_url(profile_image_url);
                        paramsEntity.setChannel(Util.getChannel(mContext));

                        // Example: mBindType "QQ" matches "qq" and posts to user/qq_bind.
                        // mBindType "weixin" with the QQ platform falls through to the user/qq
                        // login.
                        if (mBindType.equalsIgnoreCase("qq")) {
                            bindOtherLogin(paramsEntity, "user/qq_bind");
                        } else {
                            userLogin(paramsEntity, "user/qq");
                        }
                    } else {
                        String nickname = Util.getString(data.get("nickname"));
                        String sex = Util.getString(data.get("sex"));
                        String language = Util.getString(data.get("language"));
                        String country = Util.getString(data.get("country"));
                        String headimgurl = Util.getString(data.get("headimgurl"));
                        String unionid = Util.getString(data.get("unionid"));

                        paramsEntity.setNickname(nickname);
                        paramsEntity.setSex(sex);
                        paramsEntity.setLanguage(language);
                        paramsEntity.setCountry(country);
                        paramsEntity.setHeadimgurl(headimgurl);
                        paramsEntity.setUnionid(unionid);

                        // As on the QQ branch, the channel is added last, just before the endpoint
                        // is chosen.
                        paramsEntity.setChannel(Util.getChannel(mContext));
                        if (mBindType.equalsIgnoreCase("weixin")) {
                            bindOtherLogin(paramsEntity, "user/weixin_bind");
                        } else {
                            userLogin(paramsEntity, "user/weixin");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building the parameters is only printed, and no request
                    // is sent.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * The SDK flow starts inside the constructor. The setters below only affect the later profile
     * callback, not this first step.
     */
    public UMengLogin(Activity context, SHARE_MEDIA mPlatForm) {
        mContext = context;
        initSocialSDK(mPlatForm);
    }

    public void setmBindHander(Handler mBindHander) {
        this.mBindHander = mBindHander;
    }

    public void setmBindType(String mBindType) {
        this.mBindType = mBindType;
    }

    /**
     * 友盟登录，获取用户信息
     *
     * @param mPlatForm:登录的方式
     */
    private void initSocialSDK(SHARE_MEDIA mPlatForm) {
        try {
            // Only WeChat's stored authorization is removed, whichever platform was requested.
            deleteOauth();
            // QQ checks the mobileqq package and any other platform checks the WeChat package. A
            // null result opens LoginDownloadActivity with TYPE "qq" or "weixin", and no SDK call
            // is made.
            if (Util.getInstallAppInfo(mContext, mPlatForm.equals(SHARE_MEDIA.QQ) ? "com.tencent.mobileqq" : "com.tencent.mm") == null) {
                Intent mIntent = new Intent(mContext, LoginDownloadActivity.class);
                mIntent.putExtra("TYPE", mPlatForm.equals(SHARE_MEDIA.QQ) ? "qq" : "weixin");
                mContext.startActivity(mIntent);
            } else {
                //初始化SDK
                mShareAPI = UMShareAPI.get(mContext);
                // Starts the two-stage chain: umAuthListener's completion asks for the platform
                // info again through umUserInfoListener.
                mShareAPI.getPlatformInfo(mContext, mPlatForm, umAuthListener);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void deleteOauth() {
        try {
            // The result is ignored and the call is not awaited; initSocialSDK continues straight
            // after it.
            UMShareAPI.get(mContext).deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 第三方登录
     *
     * @param params
     */
    private void userLogin(final HttpParamsEntity params, String url) {
        // The progress dialog covers the request and is dismissed on both failure and success.
        final SYJLoading dialog = new SYJLoading(mContext);
        dialog.showProgressBar();
        HttpRequest.requestHttpParams(params, url, new HttpRequestCallback() {
            @Override
            public void onRequestFail(String msg, int code) {
                Util.showTextToast(mContext, msg);
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onRequestSuccess(String result) {
                try {
                    if (dialog != null)
                        dialog.dismiss();
                    // A missing id or bind_id defaults to 0. A token, when present, is saved under
                    // data_tag/token_key so that bindOtherLogin can send it later.
                    JSONObject json = new JSONObject(result);
                    int id = 0;
                    if (json.has("id"))
                        id = json.getInt("id");
                    String token = "";
                    if (json.has("token")) {
                        token = json.getString("token");
                        SharePreferenceUtil.saveString(mContext, "data_tag", "token_key", token);
                    }

                    int bindId = 0;
                    if (json.has("bind_id")) {
                        bindId = json.getInt("bind_id");
                    }
                    // Example: {"token":"t","bind_id":7} with no id saves the token and opens
                    // LoginBindActivity with BINDID 7. {"id":5,...} passes the whole string to
                    // loginSuccess, but only when the host is a UserLoginActivity; any other host
                    // gets nothing.
                    if (id == 0) {
                        /**
                         * 第一次需要跳转绑定帐号信息
                         */
                        skipInfo(bindId);
                    } else {
                        if (mContext instanceof UserLoginActivity)
                            ((UserLoginActivity) mContext).loginSuccess(result);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the dialog was already dismissed above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定第三方数据
     *
     * @param params
     * @param url
     */
    private void bindOtherLogin(final HttpParamsEntity params, String url) {
        // Reads the token saved by an earlier userLogin reply. This path shows no progress dialog.
        String token = SharePreferenceUtil.getString(mContext, "data_tag", "token_key");
        params.setToken(token);
        HttpRequest.requestHttpParams(params, url, new HttpRequestCallback() {
            @Override
            public void onRequestFail(String msg, int code) {
                // Failure shows the server message as a toast; nothing is sent to the handler.
                Util.showTextToast(mContext, msg);
            }

            @Override
            public void onRequestSuccess(String result) {
                // The body is forwarded unparsed, and the receiver must interpret it.
                Message message = mBindHander.obtainMessage();
                message.obj = result;
                mBindHander.sendMessage(message);
            }
        });
    }

    /**
     * 跳转绑定信息
     *
     * @param id
     */
    private void skipInfo(int id) {
        // The bind id is passed as an int extra, and the current activity is finished right after
        // starting the bind screen, which removes it from the back stack.
        Intent intent = new Intent(mContext, LoginBindActivity.class);
        intent.putExtra("BINDID", id);
        mContext.startActivity(intent);
        mContext.finish();
    }

}
