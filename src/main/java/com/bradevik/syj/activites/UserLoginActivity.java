/*
 * Signs a user in with account name, password and a captcha code, then fetches the profile and app
 * configuration and stores them in shared preferences. onCreate finds the views, prefills the last
 * saved account name and loads the captcha image. The login button runs loginRequest, which checks
 * the input and sends the request; the reply arrives on mHandle. When err is "0", loginSuccess
 * stores the login data and flags, and isAuto saves the token and sends two follow-up requests:
 * user info, answered on userInfoHandle, and configuration, answered by an inline callback.
 * getUserInfo stores the profile fields and closes the screen, opening PayActivity first when the
 * intent marked the launch as coming from payment.
 */
package com.bradevik.syj.activites;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.view.EditTextView;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录的Activity<br>
 * 用户可以通过账号密码登录
 */
public class UserLoginActivity extends BaseActivity {

    private ImageView          mBack;
    private EditTextView       userName;
    private EditTextView       userPsw;
    private EditTextView       verifyCode;
    private TextView           forgetPsw;
    private TextView           newUserRegister;
    private TextView           userLogin;

    private String             inputRegisterName;
    private String             inputRegisterPassword;
    private String             inputVerifyCode;

    /**
     * Raw "red_packet_key" intent extra; isAuto only compares it with "red_packet_value" to decide
     * whether to set the red login flag.
     */
    private String             mRedPacketValue;
    /**
     * Intent extra that getUserInfo compares with the fromPay string resource to decide whether
     * PayActivity opens after login.
     */
    private String             fromPay;
    /**
     * Created once in initData and reused for every attempt; shown when a login request is sent
     * and dismissed by exitDialog as soon as mHandle receives a message.
     */
    private Dialog            loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_main_view);
        // Order matters: initData writes into the name field and the captcha view, so initView
        // must find them first, and initEvent sets listeners on the fields initView assigned.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        super.initView();
        mBack = (ImageView) findViewById(R.id.id_back);
        userName = (EditTextView) findViewById(R.id.userName);
        userPsw = (EditTextView) findViewById(R.id.userPsw);
        verifyCode = (EditTextView) findViewById(R.id.verifyCode);
        forgetPsw = (TextView) findViewById(R.id.forget_psw);
        userLogin = (TextView) findViewById(R.id.user_login);
        newUserRegister = (TextView) findViewById(R.id.new_user_register);
    }

    protected void initData() {
        try {
            setStatusBarColor(R.color.transparent);
            Intent intent = getIntent();
            mRedPacketValue = intent.getStringExtra("red_packet_key");
            loginDialog = Util.createLoadingDialog(this, getResources().getString(R.string.logining));
            fromPay = intent.getStringExtra(getResources().getString(R.string.fromPay));
            // Reads back the account name that loginRequest saved on an earlier attempt, so the
            // name field starts filled.
            String accounts = Util.getString(SharePreUtil.getString(this, "accounts_tag", "accounts_key"));
            userName.geteditText().setText(accounts);
            userName.geteditText().setSelection(accounts.length());
            // The captcha image is loaded once when the screen opens; nothing else in this class
            // reloads it.
            verifyRequest();
        } catch (Exception e) {
        }
    }

    protected void initEvent() {
        super.initEvent();
        try {
            mBack.setOnClickListener(this);
            forgetPsw.setOnClickListener(this);
            userLogin.setOnClickListener(this);
            newUserRegister.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on view id; the four views registered in initEvent all land on one of these
        // cases.
        switch (v.getId()) {
            case R.id.forget_psw:
                startActivity(new Intent(UserLoginActivity.this, ForgetPswActivity.class));
                break;
            case R.id.id_back:
                finish();
                break;
            case R.id.new_user_register:
                startActivity(new Intent(UserLoginActivity.this, UserRegisterActivity.class));
                break;
            case R.id.user_login:
                loginRequest();
                break;
            default:
                break;
        }
    }


    /**
     * 验证码请求
     */
    private void verifyRequest() {
        try {
            // Shows the captcha by loading the address built by HttpTool.getServerUrl into the
            // verify widget's image view.
            verifyCode.getId_verifyImg().loadUrl(HttpTool.getServerUrl("http://api.example/user/authCode?sdk_id=222"));
        } catch (Exception e) {
        }
    }

    /**
     * 登录请求
     */
    private void loginRequest() {
        // Without a network connection the click does nothing: no prompt and no request.
        if (Util.isHasNetWork(this)) {
            // Input is read fresh on each click; empty fields stay null, so the isEmpty checks
            // below catch them.
            getEditValues();
            String pushDeviceToken = BaseTool.getUmDeviceToken(UserLoginActivity.this);
            // The statistics event is logged on every click that has network, even when validation
            // then stops the login.
            StatisticsUtil.onEvent(this, "game_main_btn", this.getString(R.string.clickSituate), this.getString(R.string.user_login));
            // The captcha is checked before name and password, so with every field empty the user
            // sees the verify-code prompt first.
            if (TextUtils.isEmpty(inputVerifyCode)) {
                MyToast.showTextToast(this, this.getResources().getString(R.string.enter_verify));
                return;
            }
            if (TextUtils.isEmpty(inputRegisterName) || TextUtils.isEmpty(inputRegisterPassword)) {
                MyToast.showTextToast(this, this.getResources().getString(R.string.name_psw));
                return;
            }
            loginDialog.show();
            // The name is saved before the reply arrives, so even a failed login prefills it next
            // time initData runs.
            SharePreUtil.saveString(this, "accounts_tag", "accounts_key", inputRegisterName);
            // The reply is delivered to mHandle; the two null arguments fill parameters this login
            // call leaves unset.
            HttpRequest.getRequestUser(mHandle, "user/login/", inputRegisterName, null, inputRegisterPassword, null, pushDeviceToken, inputVerifyCode);
        }
    }

    /**
     * Handles the login reply: only what == 100 with a non-null obj is parsed as a response body,
     * and anything else shows the generic login error.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            // Dismissing before any branch means every reply, whether success, error or
            // unparsable, closes the loading dialog.
            exitDialog();
            if (msg.obj == null || msg.what != 100) {
                MyToast.showTextToast(UserLoginActivity.this,UserLoginActivity.this.getString(R.string.error_login));
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                String err = Util.getString(json.getString("err"));
                String message = Util.getString(json.getString("msg"));
                // Success is err "0"; any other value shows the server's msg text as a toast and
                // stores nothing.
                if (err.equalsIgnoreCase("0")) {
                    String loginData = Util.getString(json.getString("data"));
                    // loginSuccess runs before newgift is parsed, so its follow-up requests are
                    // already sent even if reading newgift throws.
                    loginSuccess(loginData);
                    JSONObject jsonData = new JSONObject(loginData);
                    // newgift is optional; when present it goes under the same QQL_SPU_TAG key
                    // that the configuration callback writes, so whichever runs later wins.
                    if (jsonData.has("newgift")) {
                        int newgift = jsonData.getInt("newgift");
                        SharePreUtil.saveInt(UserLoginActivity.this, "QQL_SPU_TAG", "new_gift_key", newgift);
                    }
                } else {
                    MyToast.showTextToast(UserLoginActivity.this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.showTextToast(UserLoginActivity.this, UserLoginActivity.this.getString(R.string.error_login));
            }
        }
    };

    /**
     * Stores the raw login data and the auto_key and is_login flags as true, then isAuto reads the
     * token from the same data string.
     */
    public void loginSuccess(String loginData) {
        MyToast.showTextToast(this, this.getResources().getString(R.string.login_success));
        SharePreferenceUtil.saveString(this, "data_tag", "data_key", loginData);
        SharePreferenceUtil.saveBoolean(this, true, "auto_key");
        SharePreferenceUtil.saveBoolean(this, true, "is_login");
        isAuto(loginData);
    }

    /**
     * 保存token并请求用户信息和配置
     */
    private void isAuto(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // getString throws when token is absent, which skips the user info and configuration
            // requests; the catch at the bottom ends the method quietly.
            String token = json.getString("token");
            SharePreferenceUtil.saveString(this, "data_tag", "token_key", token);
            String redPacketValue = Util.getString(mRedPacketValue);
            // red_login_key is only ever set to true here, never cleared by this class.
            if (redPacketValue.equalsIgnoreCase("red_packet_value")) {
                SharePreUtil.saveBoolean(this, true, "red_login_key");
            }
            // The user info request is sent without a network check, unlike the configuration
            // request below.
            HttpRequest.getRequestUserInfo(userInfoHandle, "user/getuserinfo/", token);
            if (Util.isHasNetWork(this)) {
                String umDeviceToken = BaseTool.getUmDeviceToken(this);
                HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
                httpParamsEntity.setPid(Util.getPid(this));
                httpParamsEntity.setUm_token(umDeviceToken);
                httpParamsEntity.setToken(token);
                // The configuration request carries pid, the push device token and the session
                // token; on failure the error text is shown as a toast.
                HttpRequest.requestHttpParams(httpParamsEntity, "syj/conf/", new HttpRequestCallback() {

                    @Override
                    public void onRequestFail(String err, int code) {
                        Util.showTextToast(UserLoginActivity.this, err);
                    }

                    @Override
                    public void onRequestSuccess(String message) {
                        try {
                            JSONObject json = new JSONObject(message);
                            // cardurl, invitation and newgift are each saved only when present, so
                            // a missing key leaves any earlier stored value in place.
                            if (json.has("cardurl")) {
                                Object cardurl = json.get("cardurl");
                                String card_month_url = Util.getString(cardurl);
                                SharePreUtil.saveString(UserLoginActivity.this, "QQL_SPU_TAG", "card_month_url", card_month_url);
                            }
                            if (json.has("invitation")) {
                                Object invitation = json.get("invitation");
                                String card_month_url = Util.getString(invitation);
                                SharePreUtil.saveString(UserLoginActivity.this, "QQL_SPU_TAG", "invitation_url", card_month_url);
                            }

                            if (json.has("newgift")) {
                                int newgift = json.getInt("newgift");
                                SharePreUtil.saveInt(UserLoginActivity.this, "QQL_SPU_TAG", "new_gift_key", newgift);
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
     * Handles the user info reply without checking msg.what: stores the raw data string under
     * user_data_key, then parses it for the individual profile fields.
     */
    private Handler userInfoHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String data = Util.getString(json.getString("data"));
                        SharePreferenceUtil.saveString(UserLoginActivity.this, "data_tag", "user_data_key", data);
                        JSONObject userinfo = new JSONObject(data);
                        getUserInfo(userinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    private void getEditValues() {
        // All three are reset so a value from an earlier click cannot carry over into this
        // attempt.
        inputRegisterName = inputRegisterPassword = inputVerifyCode = null;
        try {
            if (!TextUtils.isEmpty(userName.geteditText().getText().toString())) {
                inputRegisterName = userName.geteditText().getText().toString().trim();
            }
            // The password is trimmed like the name, while the verify code below is kept as typed.
            if (!TextUtils.isEmpty(userPsw.getPswEditText().getText().toString())) {
                inputRegisterPassword = userPsw.getPswEditText().getText().toString().trim();
            }
            if (!TextUtils.isEmpty(verifyCode.getVerifyEditTextHintText().getText().toString())) {
                inputVerifyCode = verifyCode.getVerifyEditTextHintText().getText().toString();
            }
        } catch (Exception e) {
        }
    }

    private void exitDialog() {
        // Does nothing once the activity is finishing or before the dialog exists.
        if (isFinishing() || null == loginDialog) {
            return;
        }
        if (loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    private void getUserInfo(JSONObject jsonData) {
        try {
            // Each profile field is saved under its own key in data_tag, with null passed when the
            // server omits that field.
            SharePreferenceUtil.saveString(this, "data_tag", "UID", jsonData.has("uid") ? Util.getString(jsonData.get("uid")) : null);//用户id
            SharePreferenceUtil.saveString(this, "data_tag", "NICKNAME", jsonData.has("nickname") ? Util.getString(jsonData.get("nickname")) : null);//用户昵称
            SharePreferenceUtil.saveString(this, "data_tag", "birthday", jsonData.has("birthday") ? Util.getString(jsonData.get("birthday")) : null);//用户生日
            SharePreferenceUtil.saveString(this, "data_tag", "sex", jsonData.has("sex") ? Util.getString(jsonData.get("sex")) : null);
            SharePreferenceUtil.saveString(this, "data_tag", "intro", jsonData.has("intro") ? Util.getString(jsonData.get("intro")) : null);
            SharePreferenceUtil.saveString(this, "data_tag", "face", jsonData.has("face") ? Util.getString(jsonData.get("face")) : null);
            // Calling equalsIgnoreCase on the resource string keeps a null fromPay from throwing;
            // null simply compares as false.
            if(getResources().getString(R.string.fromPay).equalsIgnoreCase(fromPay)){
                startActivity(new Intent(UserLoginActivity.this, PayActivity.class));
                finish();
            }else{
                // Both branches finish, so the login screen closes once the user info has been
                // parsed.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the share library receives the results it
        // waits for.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
