/*
 * Lets a logged-in user change the password in one of two modes on the same screen. One mode asks
 * for the old password plus a confirmed new one; the other uses an SMS code sent to the phone
 * bound to the account. mUpdateType picks the mode, setPasswordType swaps the visible layout, and
 * the ensure button dispatches to oldPwSubmit or phonePwSubmit. The token and bound phone come
 * from shared preferences under "data_tag"; the phone is re-read in onResume, so returning from
 * BindPhoneActivity unlocks the SMS mode. Sending a code starts a Timer that posts one tick per
 * second to handler, which relabels and re-enables the send button.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.EditTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class AlterPswActivity extends BaseActivity {

	private EditText oldPsw;

	private EditText newPsw;

	private EditText confirmPsw;

	private String inputoldPsw;

	private String inputnewPsw;

	private String inputconfirmPsw;

	private TextView ensure;

	private String token;

	private TextView mPhoneSetPw;

	private LinearLayout mPhoneSetLayout;

	private LinearLayout mAccountPwLayout;

	private EditTextView mPhone;

	private EditTextView mEnterVerifyCode;

	private JWDialog mJwDialog;

	private EditTextView mNewPassword;

	/**
	 * false means the old-password form is shown, true the SMS form; after initData only
	 * setPasswordType changes it.
	 */
	private boolean mUpdateType;

	/**
	 * Bound phone number read in onResume; when it is empty, the SMS mode is refused and a bind
	 * prompt is shown instead.
	 */
	private String bindPhone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_psw);

		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		oldPsw = (EditText) findViewById(R.id.old_psw);
		newPsw = (EditText) findViewById(R.id.new_psw);
		confirmPsw = (EditText) findViewById(R.id.confirm_psw);
		ensure = (TextView) findViewById(R.id.ensure);
		mPhoneSetPw = (TextView) findViewById(R.id.id_phoneSetPw);
		mPhoneSetLayout = (LinearLayout) findViewById(R.id.id_phoneSetLayout);
		mAccountPwLayout = (LinearLayout) findViewById(R.id.id_accountPwLayout);
		mPhone = (EditTextView) findViewById(R.id.id_phone);
		mEnterVerifyCode = (EditTextView) findViewById(R.id.id_enterVerifyCode);
		mNewPassword = (EditTextView) findViewById(R.id.id_newPassword);

	}

	@Override
	protected void initData() {
		super.initData();
		token = SharePreferenceUtil.getString(AlterPswActivity.this, "data_tag", "token_key");
		mUpdateType = false;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ensure.setOnClickListener(this);
		mPhoneSetPw.setOnClickListener(this);
		mEnterVerifyCode.getSendVerifyCode().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ensure:
			if (mUpdateType) {
				phonePwSubmit();
			} else {
				oldPwSubmit();
			}
			break;
		case R.id.id_phoneSetPw:
			// With no bound phone the mode never switches; the dialog's confirm button is wired to
			// this same onClick and lands in the id_sure case.
			if (!TextUtils.isEmpty(bindPhone)) {
				setPasswordType(mUpdateType);
			} else {
				if (mJwDialog == null) {
					// Created lazily and reused, so later taps only reset its texts.
					mJwDialog = new JWDialog(AlterPswActivity.this, R.style.my_dialog);
				}
				mJwDialog.getmDialogTitle().setText(R.string.bind_phone);
				mJwDialog.getmDialogContent().setText(R.string.phoneSetPwBind);
				mJwDialog.getmSure().setText(R.string.immediateBind);
				mJwDialog.show(0);
				mJwDialog.getmSure().setOnClickListener(this);
			}
			break;
		case R.id.id_sure:
			mJwDialog.dismiss();
			// After binding, onResume re-reads phone_key, so the next tap on the mode switch
			// succeeds.
			startActivity(new Intent(AlterPswActivity.this, BindPhoneActivity.class));
			break;
		case R.id.send_verify_code: // 发送验证码
			sendVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取修改原密码输入框的值
	 * 
	 * @throws JWException
	 */
	private void getEditValues() throws JWException {
		// 原密码
		if (!TextUtils.isEmpty(oldPsw.getText())) {
			// Trimmed here, so a field holding only spaces becomes an empty string and still fails
			// the isEmpty check in oldPwSubmit.
			inputoldPsw = oldPsw.getText().toString().trim();
		} else {
			inputoldPsw = null;
		}
		// 新密码
		if (!TextUtils.isEmpty(newPsw.getText())) {
			inputnewPsw = newPsw.getText().toString().trim();
		} else {
			inputnewPsw = null;
		}
		// 确认密码
		if (!TextUtils.isEmpty(confirmPsw.getText())) {
			inputconfirmPsw = confirmPsw.getText().toString().trim();
		} else {
			inputconfirmPsw = null;
		}
	}

	/**
	 * 设置修改密码的方式
	 */
	private void setPasswordType(boolean updateType) {
		// Takes the current mode and flips it, so passing mUpdateType toggles between the two
		// forms; the switch label then names the other mode.
		if (!updateType) {
			mUpdateType = true;
			mPhoneSetLayout.setVisibility(View.VISIBLE);
			mAccountPwLayout.setVisibility(View.GONE);
			mPhoneSetPw.setText(R.string.oldPasswordSetPw);
		} else {
			mUpdateType = false;
			mAccountPwLayout.setVisibility(View.VISIBLE);
			mPhoneSetLayout.setVisibility(View.GONE);
			mPhoneSetPw.setText(R.string.phoneSetPw);
		}
	}

	/**
	 * 原密码-----修改密码
	 */
	private void oldPwSubmit() {
		try {
			getEditValues();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Without a network, nothing more happens in this method.
		if (Util.isHasNetWork(AlterPswActivity.this)) {
			if (!TextUtils.isEmpty(inputoldPsw) && !TextUtils.isEmpty(inputnewPsw) && !TextUtils.isEmpty(inputconfirmPsw)) {
				// The comparison is case-sensitive, so "Abc" and "abc" do not match. The result of
				// the request arrives in mHandle.
				if (inputnewPsw.equals(inputconfirmPsw)) {
					// The confirm value is sent as the new password; it equals inputnewPsw once
					// the check above has passed.
					HttpRequest.getRequestAlterPsw(mHandle, "user/editpasswd/", token, inputoldPsw, inputconfirmPsw);
				} else {
					MyToast.showTextToast(AlterPswActivity.this, R.string.two_psw);
				}
			} else {
				MyToast.showTextToast(AlterPswActivity.this, R.string.psw);
			}
		}
	}

	/**
	 * 手机号----修改密码
	 */
	private void phonePwSubmit() {
		try {
			// Unlike getEditValues, these values are not trimmed, and the phone sent comes from
			// bindPhone, not from the disabled field.
			String inputCode = mEnterVerifyCode.geteditText().getText().toString();
			String inputNewPassword = mNewPassword.geteditText().getText().toString();
			// Read afresh from preferences rather than taken from the token field set in initData.
			String token = SharePreferenceUtil.getString(AlterPswActivity.this, "data_tag", "token_key");
			if (!TextUtils.isEmpty(bindPhone) && !TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(inputNewPassword)) {
				HttpParamsEntity params = new HttpParamsEntity();
				params.setPhone(bindPhone);
				params.setCode(inputCode);
				params.setToken(token);
				params.setNewpasswd(inputNewPassword);
				HttpRequest.requestHttpParams(params, "user/findPassWd", new HttpRequestCallback() {
					@Override
					public void onRequestSuccess(String info) {
						MyToast.showTextToast(AlterPswActivity.this, getResources().getString(R.string.login_again));
						finish();
					}

					@Override
					public void onRequestFail(String error, int status) {
						Util.showTextToast(AlterPswActivity.this, error);
					}
				});
			} else {
				MyToast.showTextToast(AlterPswActivity.this, getResources().getString(R.string.phoneVerifyPW));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送短信验证码请求
	 */
	private void sendVerifyCode() {
		try {
			String inputPhone = mPhone.geteditText().getText().toString();
			if (!TextUtils.isEmpty(inputPhone)) {
				// Disabled before the request so repeated taps cannot send again; only the failure
				// callback or the end of the countdown turns it back on.
				mEnterVerifyCode.getSendVerifyCode().setEnabled(false);
				HttpParamsEntity params = new HttpParamsEntity();
				params.setSms_id("findpasswd");
				params.setPhone(inputPhone);
				HttpRequest.requestHttpParams(params, "user/sendsmscode/", new HttpRequestCallback() {
					@Override
					public void onRequestSuccess(String info) {
						// Reset before each countdown because the previous run leaves count at -1.
						count = 60;
						startCount();
						MyToast.showTextToast(AlterPswActivity.this, getResources().getString(R.string.code_success));
					}

					@Override
					public void onRequestFail(String error, int status) {
						mEnterVerifyCode.getSendVerifyCode().setEnabled(true);
						Util.showTextToast(AlterPswActivity.this, error);
					}
				});
			} else {
				MyToast.showTextToast(AlterPswActivity.this, getResources().getString(R.string.enter_register_phone));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			// Expects a JSON body with err and msg, where err "0" means success. A missing key
			// throws JSONException, which is only printed, so the user sees nothing.
			if (msg != null && msg.obj != null) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String err = Util.getString(object.getString("err"));
					String errMsg = Util.getString(object.getString("msg"));
					if (err.equalsIgnoreCase("0")) {// 成功
						MyToast.showTextToast(AlterPswActivity.this, getResources().getString(R.string.login_again));
						finish();
					} else {// 其他(包括错误、关闭)
						MyToast.showTextToast(AlterPswActivity.this, errMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Cancels any countdown still running, then ticks at once and every 1000 ms. Starting from 60,
	 * it posts 60, 59 … 1, then the reload text, and stops: 61 ticks spanning 60 seconds.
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
				// Runs on the Timer thread, so the view update is handed to handler, which was
				// created on the main thread.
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

	/**
	 * Seconds left: written by the main thread when a code is sent, and decremented on the Timer
	 * thread.
	 */
	private int count = 60;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String object = msg.obj.toString();
				// The reload text marks the end of the countdown; any other text is a remaining
				// count and keeps the button disabled.
				if (object.equals(getResources().getString(R.string.reload))) {
					mEnterVerifyCode.getSendVerifyCode().setEnabled(true);
				} else {
					mEnterVerifyCode.getSendVerifyCode().setEnabled(false);
				}
				mEnterVerifyCode.getSendVerifyCode().setText(object);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume; the phone field always stays disabled and is filled only when a
		// number is stored.
		bindPhone = SharePreferenceUtil.getString(AlterPswActivity.this, "data_tag", "phone_key");
		mPhone.geteditText().setEnabled(false);
		if (!TextUtils.isEmpty(bindPhone)) {
			mPhone.geteditText().setText(bindPhone);
			mPhone.getmDelImg().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling the timer stops new ticks; removing queued messages keeps ticks already
		// posted from touching the destroyed views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
