/*
 * Unbinds the saved phone number from the account using an SMS code. Tapping send disables the
 * button and requests a code for the stored phone. `codeHandle` then either starts a 60-second
 * countdown or re-enables the button. Each second the timer task posts the count to `handler`,
 * which shows it on the button. Tapping commit sends the entered code with the stored token, and
 * on success `mHandle` saves the returned user data, blanks the stored phone and closes the
 * screen.
 */
package com.bradevik.syj.activites;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.EditTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 解绑手机Activity
 */
public class UnbindPhoneActivity extends BaseActivity {
	
	private EditTextView code;//验证码
	private TextView commit; //提交按钮
	
	private String inputcode;
	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Reset to 60 by `codeHandle` before each countdown. `startCount`'s task decrements it down to
	 * -1.
	 */
	private int count = 60;
	private String phone;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_phone);
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void initView() {
		super.initView();
		code = (EditTextView) this.findViewById(R.id.enter_verify_code);
		commit = (TextView) this.findViewById(R.id.commit);
	}
	
	@Override
	protected void initData() {
		super.initData();
		token = SharePreferenceUtil.getString(UnbindPhoneActivity.this, "data_tag", "token_key");
		phone = SharePreferenceUtil.getString(UnbindPhoneActivity.this, "data_tag", "phone_key");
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
				getEditValues();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no network nothing is sent and no message is shown. An empty field still sends
			// a null code.
			if(Util.isHasNetWork(this)){
				HttpRequest.getRequestBindPhone(mHandle, "user/unbindphone/", token, null, inputcode);
			}		
			break;
		case R.id.send_verify_code:
			code.getSendVerifyCode().setEnabled(false);//防止请求过多
			HttpRequest.getRequestcode(codeHandle, "user/sendsmscode/", phone, "unbindphone");
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The button becomes enabled only when the exact reload text arrives. Every number
			// keeps it disabled.
			if (msg.what == 1) {
				String str = msg.obj.toString();
				if (str.equals(getResources().getString(R.string.reload))) {
					code.getSendVerifyCode().setEnabled(true);
				} else {
					code.getSendVerifyCode().setEnabled(false);
				}

				code.getSendVerifyCode().setText(str);
			}
		}
	};
	
	/**
	 * 线程触发UI
	 */
	public final void startCount() {
		// Any running timer is cancelled first, so a repeated successful request does not run two
		// countdowns at once.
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
				// With `count` at 60, the ticks post 60 down to 1. The 61st tick posts the reload
				// text and cancels the timer.
				if(count > 0){						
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
	
	@SuppressLint("HandlerLeak")
	private Handler codeHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.obj != null) {
					String str = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(str);
						String err = Util.getString(json.getString("err"));
						String messge = Util.getString(json.getString("msg"));
						if (err.equalsIgnoreCase("0")) {
							// The count is reset before starting, because an earlier countdown
							// leaves it at -1.
							count = 60;
							startCount();
							MyToast.showTextToast(UnbindPhoneActivity.this, getResources().getString(R.string.code_success));
						} else {
							code.getSendVerifyCode().setEnabled(true);
							MyToast.showTextToast(UnbindPhoneActivity.this, messge);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						code.getSendVerifyCode().setEnabled(true);
					}

				} else {
					code.getSendVerifyCode().setEnabled(true);
				}
			}

		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				if (msg.obj != null) {
					String str = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(str);
						String err = Util.getString(json.getString("err"));
						String messge = Util.getString(json.getString("msg"));
						if (err.equalsIgnoreCase("0")) {
							MyToast.showTextToast(UnbindPhoneActivity.this, getResources().getString(R.string.unbindPhoneSuccess));
							String dataStr = Util.getString(json.getString("data"));
							SharePreferenceUtil.saveString(UnbindPhoneActivity.this, "data_tag", "data_key", dataStr);
							SharePreferenceUtil.saveString(UnbindPhoneActivity.this, "data_tag", "phone_key", "");
							//解绑成功之后关闭当前界面
							finish();
						} else {
							MyToast.showTextToast(UnbindPhoneActivity.this, messge);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	private void getEditValues() throws JWException{
		if(!TextUtils.isEmpty(code.geteditText().getText())){
			inputcode = code.geteditText().getText().toString().trim();
		} else {
			inputcode = null;
		}
	}
	
	
	/***
	 * 销毁的时候，取消定时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting to `handler` after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		
	}
}
