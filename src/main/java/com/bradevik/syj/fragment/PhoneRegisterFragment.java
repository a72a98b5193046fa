/*
 * Drives phone registration with two requests. The send-code button posts the phone number with
 * this fragment as the callback; its onRequestSuccess starts a 60-second countdown that blocks
 * resending. The register button checks all three fields and posts them with its own callback, so
 * a registration reply never starts the timer. On success the phone and password are left in
 * Constant for the login screen, and the activity finishes.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.view.EditTextView;

/**
 * 手机注册页：手机号、短信验证码、密码
 */
public class PhoneRegisterFragment extends BaseFragment {

	private EditTextView userName, userPsw, enterVerifyCode;
	private TextView register;
	private String inputRegisterName, inputRegisterPassword, inputVerifyCode;

	/** 验证码重发倒计时 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		// Disables resending and shows the whole seconds left: 42500 ms left shows 42.
		@Override
		public void onTick(long millisUntilFinished) {
			enterVerifyCode.getSendVerifyCode().setEnabled(false);
			enterVerifyCode.getSendVerifyCode().setText("" + millisUntilFinished / 1000);
		}

		// Re-enables the button with the resend label once the 60 seconds are over.
		@Override
		public void onFinish() {
			enterVerifyCode.getSendVerifyCode().setEnabled(true);
			enterVerifyCode.getSendVerifyCode().setText(R.string.reload);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the login layout; initData turns it into a registration form by showing the
		// password and code rows.
		View view = inflater.inflate(R.layout.activity_user_login, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		userName = (EditTextView) view.findViewById(R.id.enterPhone);
		userPsw = (EditTextView) view.findViewById(R.id.enterPsw);
		enterVerifyCode = (EditTextView) view.findViewById(R.id.enterVerifyCode);
		register = (TextView) view.findViewById(R.id.register);
	}

	@Override
	protected void initData() {
		super.initData();
		// Numeric keyboard for the phone field.
		userName.geteditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		userPsw.setVisibility(View.VISIBLE);
		enterVerifyCode.setVisibility(View.VISIBLE);
		register.setText(R.string.phoneRegister);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		register.setOnClickListener(this);
		enterVerifyCode.getSendVerifyCode().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The phone is read for both buttons, since both requests need it.
		inputRegisterName = userName.geteditText().getText().toString().trim();
		switch (v.getId()) {
			case R.id.send_verify_code://验证码
				if (TextUtils.isEmpty(inputRegisterName)) {
					MyToast.showTextToast(getActivity(), getResources().getString(R.string.enter_register_phone));
					break;
				}
				HttpParamsEntity entity = new HttpParamsEntity();
				entity.setPhone(inputRegisterName);
				entity.setSms_id("regist");
				// The callback is this fragment, so its onRequestSuccess below handles the reply.
				HttpRequest.requestHttpParams(entity, "user/sendsmscode/", this);
				break;
			case R.id.register:// 注册
				inputVerifyCode = enterVerifyCode.geteditText().getText().toString().trim();
				inputRegisterPassword = userPsw.getPswEditText().getText().toString().trim();
				if (TextUtils.isEmpty(inputRegisterName) || TextUtils.isEmpty(inputVerifyCode)
						|| TextUtils.isEmpty(inputRegisterPassword)) {
					MyToast.showTextToast(getActivity(), getResources().getString(R.string.phoneVerifyPW));
					break;
				}
				sendServer();
				break;
		}
	}

	/**
	 * 验证码已发送
	 */
	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		// The countdown starts only after the server confirms, so a failed send leaves the button
		// usable.
		timer.start();
		MyToast.showTextToast(getActivity(), getResources().getString(R.string.code_success));
	}

	private void sendServer() {
		// Disabled until the request answers, which blocks double submits; both callbacks enable
		// it again.
		register.setEnabled(false);
		HttpParamsEntity params = new HttpParamsEntity();
		params.setPhone(inputRegisterName);
		params.setYzm(inputVerifyCode);
		params.setPasswd(inputRegisterPassword);
		params.setUm_token(BaseTool.getUmDeviceToken(getActivity()));
		params.setPid(Util.getPid(getActivity()));
		HttpRequest.requestHttpParams(params, "user/regist/", new HttpRequestCallback() {
			@Override
			public void onRequestFail(String errorMsg, int statusCode) {
				// The reply may arrive after the fragment is detached, so getActivity can be null.
				if (getActivity() != null) {
					MyToast.showTextToast(getActivity(), errorMsg);
				}
				register.setEnabled(true);
			}

			@Override
			public void onRequestSuccess(String respString) {
				if (getActivity() != null) {
					MyToast.showTextToast(getActivity(), getResources().getString(R.string.register_success));
				}
				// 交给登录页自动登录
				Constant.REGISTER_STATUS = true;
				Constant.REGISTER_NAME = inputRegisterName;
				Constant.REGISTER_PS = inputRegisterPassword;
				register.setEnabled(true);
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ticks from touching the views after the fragment is gone.
		timer.cancel();
	}
}
