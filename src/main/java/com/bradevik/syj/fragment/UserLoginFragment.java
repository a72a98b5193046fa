/*
 * Runs phone-number login with an SMS verification code inside a fragment. Tapping the send-code
 * button posts the phone number to the SMS endpoint. That request's success callback, this
 * fragment's onRequestSuccess, starts a 60-second countdown: a Timer thread posts each tick to a
 * main-thread handler, which relabels and disables the button. Tapping login posts the phone and
 * code; on success the response, a token and flags are stored. The token then fetches the user
 * profile, whose fields are saved before the fragment either opens the pay screen or closes every
 * tracked activity except MainActivity. The timer and count are shared by the countdown,
 * exitDialog and onDestroy.
 */
package com.bradevik.syj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ForgetPswActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.activites.UserRegisterActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.view.EditTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 *
 */
public class UserLoginFragment extends BaseFragment{
    /**
     * Loading dialog created in initData, shown while the login request runs and dismissed by
     * exitDialog, so loginRequest depends on initData having run first.
     */
    private Dialog loginDialog;
    private EditTextView userName, userPsw,enterVerifyCode;
    private TextView userLogin;
    /**
     * Refreshed from the fields by getEditValues and geVerifyCode just before each request; an
     * empty field leaves null.
     */
    private String inputRegisterName, inputRegisterPassword,inputRegisterNumber,inputVerifyCode;
    /**
     * Intent extras read once in initData: the red-packet entry marker and the flag that routes a
     * successful login to PayActivity.
     */
    private String mRedPacketValue;
    private String fromPay;

    /**
     * Countdown state: count is read and decremented on the Timer thread, and reset to 60 on the
     * main thread before each new countdown.
     */
    private Timer timer;
    private int count = 60;
    
    public static UserLoginFragment instance(int val) {
        UserLoginFragment fragment = new UserLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FLAG", val);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// initView must bind the view fields before initData and initEvent use them, hence this
    	// order.
    	View view = inflater.inflate(R.layout.activity_user_login, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        userName = (EditTextView) v.findViewById(R.id.enterPhone);
        userPsw = (EditTextView) v.findViewById(R.id.enterPsw);
        enterVerifyCode =  (EditTextView) v.findViewById(R.id.enterVerifyCode);
        userLogin = (TextView) v.findViewById(R.id.register);

    }

    @Override
    protected void initData() {
        super.initData();
        // 红包入口标记
        mRedPacketValue = getActivity().getIntent().getStringExtra("red_packet_key");
        // Compared case-insensitively in getUserInfo against the same string resource; a missing
        // extra gives null and so the non-pay branch.
        fromPay = getActivity().getIntent().getStringExtra(getResources().getString(R.string.fromPay));
        loginDialog = Util.createLoadingDialog(getActivity(), getResources().getString(R.string.logining));
        String phone = Util.getString(SharePreUtil.getString(getActivity(), "moblie_tag", "moblie_key"));
        userName.geteditText().setText(phone);
        // Puts the cursor after the prefilled number, e.g. at position 11 for an 11-digit phone.
        userName.geteditText().setSelection(phone.length());
        userName.geteditText().setHint(R.string.directRegistration);
        userName.geteditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The password field is hidden because this screen logs in with phone plus SMS code; only
        // onResume fills it, programmatically.
        userPsw.setVisibility(View.GONE);
        enterVerifyCode.setVisibility(View.VISIBLE);
        userLogin.setText(R.string.loginRegisters);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        userLogin.setOnClickListener(this);
        enterVerifyCode.getSendVerifyCode().setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 用户注册成功时调用
        if (Constant.REGISTER_STATUS) {
            // The flag is cleared first so a later resume does not repeat the automatic login.
            // loginRequest still requires the phone and verify-code fields, so the attempt only
            // goes ahead if a code is already entered.
            Constant.REGISTER_STATUS = false;
            inputRegisterName = Constant.REGISTER_NAME;
            inputRegisterPassword = Constant.REGISTER_PS;
            userName.geteditText().setText(inputRegisterName);
            userPsw.getPswEditText().setText(inputRegisterPassword);
            loginRequest();
        }
    }
    
    @Override
    public void onRequestSuccess(String result) {
    	super.onRequestSuccess(result);
    	if (getActivity() == null) {
    		return;
    	}
    	count = 60;
    	startCount();
    	MyToast.showTextToast(getActivity(), getResources().getString(R.string.code_success));
    }
    
    @Override
    public void onRequestFail(String msg, int code) {
    	super.onRequestFail(msg, code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register:// 登录
                loginRequest();
                break;
            case R.id.new_user_register: // 注册
                Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_psw: // 找回密码
                startActivity(new Intent(getActivity(), ForgetPswActivity.class));
                break;
            // geVerifyCode reads the phone field first so the request carries the current number,
            // sent with sms_id "login"; the reply arrives at this fragment's onRequestSuccess or
            // onRequestFail.
            case R.id.send_verify_code://验证码
                try {
	                geVerifyCode();
	                HttpParamsEntity entity=new HttpParamsEntity();
	            	entity.setPhone(inputRegisterNumber);
	            	entity.setSms_id("login");
	                HttpRequest.requestHttpParams(entity, "user/sendsmscode/", this);
				} catch (JWException e) {
					e.printStackTrace();
				}
                break;
        }
    }

    /**
     * Also stops any running countdown, so finishing a login attempt ends the resend timer and
     * re-enables the send button.
     */
    private void exitDialog() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (getActivity() != null) {
                enterVerifyCode.getSendVerifyCode().setEnabled(true);
                enterVerifyCode.getSendVerifyCode().setText(getString(R.string.reload));
            }
        }
        // Dismissal is skipped when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * Second stage of a successful login. Reads "token" from the login response and stores it.
     * Records a red-packet login when the entry marker matches case-insensitively. Then requests
     * the profile with that token, and the reply goes to userInfoHandle. A response without a
     * token throws JSONException, which is only printed, so the flow stops after the flags set in
     * loginSuccess.
     */
    private void isAuto(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // 获取用户token
            String token = json.getString("token");
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "token_key", token);
            if (Util.getString(mRedPacketValue).equalsIgnoreCase("red_packet_value")) {
                SharePreUtil.saveBoolean(getActivity(), true, "red_login_key");
            }
            HttpRequest.getRequestUserInfo(userInfoHandle, "user/getuserinfo/", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 服务器返回的数据
    private Handler userInfoHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be the profile response text; its "data" member is stored whole
            // under user_data_key, then parsed again for the per-field saves.
            if (msg != null && msg.obj != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String userResult = Util.getString(jsonObject.getString("data"));
                    SharePreferenceUtil.saveString(getActivity(), "data_tag", "user_data_key", userResult);
                    JSONObject userJsonObject = new JSONObject(userResult);
                    // 获取用户个人信息
                    getUserInfo(userJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 获取用户信息
     */
    private void getUserInfo(JSONObject userJsonObject) {
        try {
            // Each profile field is saved under its own key in data_tag; a key missing from the
            // response stores null.
            String uid = null;
            if (userJsonObject.has("uid")) {
                uid = Util.getString(userJsonObject.get("uid"));
            }
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "UID", uid);
            String userName = null;
            if (userJsonObject.has("nickname")) {
                userName = Util.getString(userJsonObject.get("nickname"));
            }
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "NICKNAME", userName);
            // 生日
            String birthday = null;
            if (userJsonObject.has("birthday")) {
                birthday = Util.getString(userJsonObject.get("birthday"));
            }
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "birthday", birthday);
            // 性别
            String sex = null;
            if (userJsonObject.has("sex")) {
                sex = Util.getString(userJsonObject.get("sex"));
            }
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "sex", sex);
            // 个人简介
            String intro = null;
            if (userJsonObject.has("intro")) {
                intro = Util.getString(userJsonObject.get("intro"));
            }
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "intro", intro);
            String faces = null;
            if (userJsonObject.has("face")) {
                faces = Util.getString(userJsonObject.get("face"));
            }
            SharePreferenceUtil.saveString(getActivity(), "data_tag", "face", faces);
            // The resource string is the receiver, so a null fromPay simply compares unequal and
            // takes the else branch.
            if (getResources().getString(R.string.fromPay).equalsIgnoreCase(fromPay)) {
                startActivity(new Intent(getActivity(), PayActivity.class));
                getActivity().finish();
            } else {
                // 退出登录界面, 保留MainActivity界面, 其余的都退出
                if (getActivity() != null) {
                    for (Activity activity : ExitApplication.getInstance().getActivityList()) {
                        if (!(activity instanceof MainActivity)) {
                            activity.finish();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A field is read only when it has text; an empty field clears its value to null.
     * Name and password are trimmed; the code is not.
     */
    private void getEditValues() {
        if (!TextUtils.isEmpty(userName.geteditText().getText())) {
        	inputRegisterName = userName.geteditText().getText().toString().trim();
        } else {
        	inputRegisterName = null;
        }
        if (!TextUtils.isEmpty(userPsw.getPswEditText().getText())) {
        	inputRegisterPassword = userPsw.getPswEditText().getText().toString().trim();
        } else {
        	inputRegisterPassword = null;
        }
        if (!TextUtils.isEmpty(enterVerifyCode.geteditText().getText())) {
        	inputVerifyCode = enterVerifyCode.geteditText().getText().toString();
        } else {
        	inputVerifyCode = null;
        }
    }

    /**
     * As in getEditValues, an empty phone field clears the number to null here.
     */
    private void geVerifyCode() throws JWException {
        if (!TextUtils.isEmpty(userName.geteditText().getText())) {
        	inputRegisterNumber = userName.geteditText().getText().toString().trim();
        } else {
        	inputRegisterNumber = null;
        }
    }
    
    /**
     * Restarts the countdown, cancelling any running timer first so two timers never decrement
     * count together. The task runs at once and then every 1000 ms on the Timer's own thread, so
     * it only builds a message and leaves UI work to handler. While count > 0 the message carries
     * the number; at 0 it carries the reload text, which tells handler to stop the timer.
     */
    public final void startCount() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 1;
                    if (count > 0) {
                        message.obj = count;
                    } else {
                        message.obj = getResources().getString(R.string.reload);
                    }
                    handler.sendMessage(message);
                    // Decremented after sending, so starting from 60 the first tick shows 60 and
                    // the 61st tick, about a minute later, shows the reload text.
                    count--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && getActivity() != null && !getActivity().isFinishing()) {
                String s = msg.obj.toString();
                if (s.equals(getString(R.string.reload))) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    enterVerifyCode.getSendVerifyCode().setEnabled(true);
                } else {
                    enterVerifyCode.getSendVerifyCode().setEnabled(false);
                }
                enterVerifyCode.getSendVerifyCode().setText(s);
            }
        }
    };
    
    /**
     * Does nothing without a network connection. Otherwise it reads the fields and logs the click
     * statistic, then requires both a phone and a code, only toasting when either is empty. The
     * phone is saved before the request, so initData prefills it next time even if the login
     * fails.
     */
    private void loginRequest() {
        if (Util.isHasNetWork(getActivity())) {
        	getEditValues();
            String xd_dive_token = BaseTool.getUmDeviceToken(getActivity());
            // 统计登录点击事件
            StatisticsUtil.onEvent(getActivity(), "game_main_btn", getString(R.string.clickSituate),getString(R.string.user_login));
            if (!TextUtils.isEmpty(inputRegisterName) && !TextUtils.isEmpty(inputVerifyCode)) {
                loginDialog.show();
                SharePreUtil.saveString(getActivity(), "moblie_tag", "moblie_key", inputRegisterName);
                HttpParamsEntity entity=new HttpParamsEntity();
                entity.setPhone(inputRegisterName);
                entity.setYzm(inputVerifyCode);
                entity.setUm_token(xd_dive_token);
                entity.setPid(Util.getPid(getActivity()));
                // Both outcomes go through exitDialog, which also stops the resend countdown;
                // success continues only while the fragment is attached.
                HttpRequest.requestHttpParams(entity, "user/phone_login/", new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String result) {
                        exitDialog();
                        if (getActivity() != null) {
                            loginSuccess(result);
                        }
                    }

                    @Override
                    public void onRequestFail(String msg, int code) {
                        exitDialog();
                        Util.showTextToast(getActivity(), msg);
                    }

                });

            } else {
            	MyToast.showTextToast(getActivity(), getResources().getString(R.string.phoneVerifyCode));
            }
        }
    }

    /**
     * Stores the raw login response plus the auto-login and logged-in flags before isAuto parses
     * the token, so these stay set even if that parse fails.
     */
    public void loginSuccess(String result) {
    	MyToast.showTextToast(getActivity(), getResources().getString(R.string.login_success));
        SharePreferenceUtil.saveString(getActivity(), "data_tag", "data_key", result);
        SharePreferenceUtil.saveBoolean(getActivity(), true, "auto_key");
        SharePreferenceUtil.saveBoolean(getActivity(), true, "is_login");
        isAuto(result);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread from posting further ticks to handler after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
