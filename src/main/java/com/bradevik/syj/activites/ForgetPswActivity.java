/*
 * Lets a user reset a forgotten password using a phone number, an SMS code and a new password.
 * Clicking the submit view or the send-code button reads the three fields into strings. Submit
 * calls HttpRequest with the password endpoint and send-code calls it with the SMS endpoint.
 * Replies come back as JSON with err and msg on mHandle or codeHandle. A successful code request
 * restarts a one-second Timer, whose ticks pass through handler to show a countdown on the
 * send-code button; onDestroy cancels that timer.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.view.EditTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 *
 */
public class ForgetPswActivity extends BaseActivity {
	private EditTextView registerPhone; // 注册手机号 
	private EditTextView verifyCode; // 验证码
	private EditTextView newPsw; // 新密码
	private TextView commint; // 提交 
	/**
	 * Filled by getEditValues before each request: null when the matching field is empty,
	 * otherwise the trimmed text.
	 */
	private String inputRegisterNumber;
	private String inputRegisterCheck;
	private String inputNewPassword;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the resend countdown; codeHandle resets it to 60 before startCount, and each
	 * timer tick decrements it.
	 */
	private int count = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);

		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		commint = (TextView) findViewById(R.id.commit);
		registerPhone = (EditTextView) findViewById(R.id.enter_register_phone);
		verifyCode = (EditTextView) findViewById(R.id.enter_verify_code);
		newPsw = (EditTextView) findViewById(R.id.enter_reset_psw);
	}

	@Override
	protected void initData() {
		super.initData();
		// input register phone number
		registerPhone.geteditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		commint.setOnClickListener(this);
		verifyCode.getSendVerifyCode().setOnClickListener(this);
	}

	/**
	 * Runs on the main thread, so the timer thread never touches views. Message what 1 carries
	 * either the remaining seconds or the reload text. Only the reload text re-enables the button,
	 * so it stays disabled while a number is shown.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String timeInFuture = msg.obj.toString();
				if (timeInFuture.equals(getResources().getString(R.string.reload))) {
					verifyCode.getSendVerifyCode().setEnabled(true);
				}else{
					verifyCode.getSendVerifyCode().setEnabled(false);	
				}
				verifyCode.getSendVerifyCode().setText(timeInFuture);
			}
			
		}
	}; 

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
			// There is no local check on the inputs: the three values go out as read, and mHandle
			// reports the server's err and msg.
			HttpRequest.getRequestForgetPsw(mHandle, "user/findpasswd/",inputRegisterNumber,inputRegisterCheck,inputNewPassword);
			break;
		case R.id.send_verify_code:
			// request send msg code
			try {
				getEditValues();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the phone number is sent here; codeHandle starts the countdown only when the
			// reply's err is "0".
			HttpRequest.getRequestcode(codeHandle, "user/sendsmscode/",inputRegisterNumber,"findpasswd");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Cancels any earlier timer so only one countdown runs, then ticks at once and every 1000 ms
	 * after. With count at 60, the first 60 ticks show 60 down to 1. The 61st tick, 60 seconds in,
	 * sends the reload text.
	 */
	public final void startCount(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				synchronized (ForgetPswActivity.this) {
					// A task from a cancelled timer may still be mid-run. Comparing it with the
					// current timerTask under the activity lock drops such stale ticks.
					if (timerTask != this) {
						return;
					}
					Message msg = new Message();
					msg.what = 1;
					if(count > 0){
						// The boxed Integer becomes button text in handler through toString.
						msg.obj = count;
					}else{
						msg.obj = getResources().getString(R.string.reload);
					}
					handler.sendMessage(msg);
					count--;
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
	private Handler codeHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg != null && msg.obj != null){
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String err = Util.getString(jsonObject.getString("err"));
					String message = Util.getString(jsonObject.getString("msg"));
					// err is compared as a string, so only a reply of "0" counts as success;
					// anything else shows the server's msg.
					if(err.equalsIgnoreCase("0")){
						// Takes the same lock as the timer task, so resetting count and swapping
						// timerTask cannot interleave with a tick.
						synchronized (ForgetPswActivity.this) {
							count = 60;
							startCount();
						}
						MyToast.showTextToast(ForgetPswActivity.this, getResources().getString(R.string.code_success));
					}else{
						MyToast.showTextToast(ForgetPswActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	private Handler mHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg != null && msg.obj != null){
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String err = Util.getString(jsonObject.getString("err"));
					String info = Util.getString(jsonObject.getString("msg"));
					if(err.equalsIgnoreCase("0")){
						MyToast.showTextToast(ForgetPswActivity.this, getResources().getString(R.string.reset_psw));
						// On success the screen closes right after the toast.
						finish();
					}else{
						MyToast.showTextToast(ForgetPswActivity.this, info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * The emptiness check runs before trim, so input made only of spaces yields an empty string
	 * rather than null.
	 */
	private void getEditValues() throws JWException {
		if (!TextUtils.isEmpty(registerPhone.geteditText().getText())) {
			inputRegisterNumber = registerPhone.geteditText().getText()
					.toString().trim();
		} else {
			inputRegisterNumber = null;
		}

		if (!TextUtils.isEmpty(newPsw.getPswEditText().getText())) {
			inputNewPassword = newPsw.getPswEditText().getText().toString()
					.trim();
		} else {
			inputNewPassword = null;
		}

		if (!TextUtils.isEmpty(verifyCode.geteditText().getText())) {
			inputRegisterCheck = verifyCode.geteditText().getText().toString()
					.trim();
		} else {
			inputRegisterCheck = null;
		}
	}

@Override
public void onDestroy() {
	super.onDestroy();
	// Stops the countdown so no more ticks post to handler once the activity is gone.
	if(timer!=null){
		timer.cancel();
	}
}
}
