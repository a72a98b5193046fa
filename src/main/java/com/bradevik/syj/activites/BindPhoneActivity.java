/*
 * Binds a phone number to the logged-in account using an SMS code. The screen may be opened from a
 * red-packet flow that first shows a notice dialog. Sending a code goes through codeHandle, which
 * starts the same one-second countdown as the password screen. Submitting goes through mHandle,
 * which on success stores the returned user data and phone in the "data_tag" preferences and
 * closes the screen; the stored phone_key is what the password screen reads to allow changing the
 * password by SMS. In the red-packet flow, a successful bind also sets red_login_key.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.EditTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {

	private EditTextView phone;
	private EditTextView code;
	private TextView commit;
	private String inputPhone;
	private String inputcode;
	private String token;
	/**
	 * Holds the red_packet_key extra; only the value "red_packet_value", in any case, turns on the
	 * red-packet behaviour in initData and mHandle.
	 */
	private String mRedValue;
	private AlterNicknameDialog mRedDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		phone = (EditTextView) findViewById(R.id.enter_phone);
		code = (EditTextView) findViewById(R.id.enter_code);
		commit = (TextView) findViewById(R.id.commit);
	}

	@Override
	protected void initData() {
		super.initData();
		token = SharePreferenceUtil.getString(BindPhoneActivity.this, "data_tag", "token_key");
		Intent intent = getIntent();
		mRedValue = intent.getStringExtra("red_packet_key");
		String phoneMsg = intent.getStringExtra("RED_MSG");
		if (!TextUtils.isEmpty(mRedValue) && mRedValue.equalsIgnoreCase("red_packet_value")) {
			if (mRedDialog == null) {
				mRedDialog = new AlterNicknameDialog(BindPhoneActivity.this, R.style.my_dialog, this);
			}
			mRedDialog.show();
			// The dialog is reused as a one-button notice: the divider, cancel button and delete
			// icon are hidden, and the RED_MSG extra is shown through setNickName.
			mRedDialog.getmLine().setVisibility(View.GONE);
			mRedDialog.getCancel().setVisibility(View.GONE);
			mRedDialog.getmTitle().setText(R.string.bind_phone);
			mRedDialog.setNickName(Util.getString(phoneMsg));
			mRedDialog.getmNickNameDel().setVisibility(View.GONE);
		}

	}

	@Override
	protected void initEvent() {
		commit.setOnClickListener(this);
		code.getSendVerifyCode().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit:
			try {
				// Empty fields become null and are passed to the request as such; the result
				// arrives in mHandle.
				getEditValues();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Util.isHasNetWork(BindPhoneActivity.this)) {
				HttpRequest.getRequestBindPhone(mHandle, "user/bindphone/", token, inputPhone, inputcode);
			}
			break;
		case R.id.send_verify_code: // 发送验证码

			try {
				getEditValues();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays disabled until codeHandle either starts the countdown or re-enables it on a
			// failed, empty or unparsable reply.
			code.getSendVerifyCode().setEnabled(false);
			HttpRequest.getRequestcode(codeHandle, "user/sendsmscode/", inputPhone, "bindphone");
			break;
		case R.id.sure:
		case R.id.cancel:
			// Guarded because the dialog exists only in the red-packet flow, and it is not
			// dismissed while the activity is finishing.
			if (mRedDialog != null && !isFinishing()) {
				mRedDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private Timer timer;
	private TimerTask timerTask;
	private int count = 60;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String object = msg.obj.toString();
				if (object.equals(getResources().getString(R.string.reload))) {
					code.getSendVerifyCode().setEnabled(true);
				} else {
					code.getSendVerifyCode().setEnabled(false);
				}
				code.getSendVerifyCode().setText(object);
			}
		}
	};

	/**
	 * Same countdown as the password screen: any earlier timer is cancelled first, then from 60 it
	 * shows 60 down to 1, followed by the reload text that re-enables the button.
	 */
	public final void startCount() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				if (count > 0) {
					msg.obj = count;
				} else {
					timer.cancel();
					msg.obj = getResources().getString(R.string.reload);
				}
				handler.sendMessage(msg);
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onRequestSuccess(String info) {
		super.onRequestSuccess(info);
		// Reads status_msg from the JSON reply as the toast text, then marks the red packet as
		// received before closing.
		String statusMsg = Util.getString(JsonConvertor.getMap(info).get("status_msg"));
		// 领取成功
		SharePreUtil.saveBoolean(BindPhoneActivity.this, true, "red_receive_key");
		Util.showTextToast(BindPhoneActivity.this, statusMsg);
		finish();
	}

	@Override
	public void onRequestFail(String error, int status) {
		super.onRequestFail(error, status);
	}

	private void getEditValues() throws JWException {
		// Trimmed when non-empty and null when empty, so the phone and code sent are either null
		// or text without outer spaces.
		if (!TextUtils.isEmpty(phone.geteditText().getText())) {
			inputPhone = phone.geteditText().getText().toString().trim();
		} else {
			inputPhone = null;
		}
		if (!TextUtils.isEmpty(code.geteditText().getText())) {
			inputcode = code.geteditText().getText().toString().trim();
		} else {
			inputcode = null;
		}
	}

	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String err = Util.getString(object.getString("err"));
					String errMsg = Util.getString(object.getString("msg"));
					if (err.equalsIgnoreCase("0")) {// 成功
						MyToast.showTextToast(BindPhoneActivity.this, getResources().getString(R.string.bindPhoneSuccess));
						JSONObject dataObject = object.getJSONObject("data");
						String data = dataObject.toString();
						// The whole data object replaces data_key, and its phone is stored
						// separately under phone_key; if phone is missing, getString throws, so
						// phone_key is not saved and the screen does not finish.
						SharePreferenceUtil.saveString(BindPhoneActivity.this, "data_tag", "data_key", data);
						String phone = dataObject.getString("phone");
						SharePreferenceUtil.saveString(BindPhoneActivity.this, "data_tag", "phone_key", phone);
						if (!TextUtils.isEmpty(mRedValue) && mRedValue.equalsIgnoreCase("red_packet_value")) {
							SharePreUtil.saveBoolean(BindPhoneActivity.this, true, "red_login_key");
						}
						finish();
					} else {// 其他
						MyToast.showTextToast(BindPhoneActivity.this, errMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	private Handler codeHandle = new Handler() {
		public void handleMessage(Message msg) {
			// A null message also re-enables the button, so the user can retry.
			if (msg != null && msg.obj != null) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String err = Util.getString(object.getString("err"));
					String errMsg = Util.getString(object.getString("msg"));
					// 发送验证码成功
					if (err.equalsIgnoreCase("0")) {// 成功
						// Reset because a finished countdown leaves count at -1.
						count = 60;
						startCount();
						MyToast.showTextToast(BindPhoneActivity.this, getResources().getString(R.string.code_success));
					} else {// 其他
						code.getSendVerifyCode().setEnabled(true);
						MyToast.showTextToast(BindPhoneActivity.this, errMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					code.getSendVerifyCode().setEnabled(true);
				}
			} else {
				code.getSendVerifyCode().setEnabled(true);
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

}
