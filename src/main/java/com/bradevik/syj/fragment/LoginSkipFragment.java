/*
 * Binding screen with two modes, chosen by the TYPE argument: 0 uses a phone number with an SMS
 * code, and any other value uses an account with a password. Both modes post to "user/reg_bind"
 * with the host intent's BINDID extra. On success the reply is stored, its token is used to fetch
 * "user/getuserinfo/", the profile fields are saved, and the activity is finished. The SMS request
 * uses this fragment itself as its callback. A successful send starts a Timer that posts each tick
 * to a Handler, which updates the send button until it reaches the reload text.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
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

/**
 * 登录的切换页
 */
public class LoginSkipFragment extends BaseFragment {
	private EditTextView mUserName;
	private EditTextView mUserPsw;
	private TextView mForgetPsw;
	private TextView mUserLogin;
	private TextView mNewUserRegister;
	private EditTextView mEnterVerifyCode;
	private String inputRegisterName,inputRegisterPassword,inputVerifyCode;   //输入框中的注册信息
	private String inputRegisterNumber;
	/**
	 * Read from the host activity's intent in initData, with 0 as the default, and sent as bind_id
	 * in both modes.
	 */
	private int mBindid;
	
	/**
	 * 0为手机登录
	 * 1为账号登录
	 */
	private int mType;
	
	/**
	 * The type survives in the arguments and is read back in onCreate. A fragment created without
	 * arguments keeps mType at 0, which is phone mode.
	 */
	public static LoginSkipFragment instance(int type) {
		LoginSkipFragment fragment = new LoginSkipFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			mType = bundle.getInt("TYPE", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_login_main_view, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		mUserName = (EditTextView) view.findViewById(R.id.userName);
		mUserPsw = (EditTextView) view.findViewById(R.id.userPsw);
		mEnterVerifyCode = (EditTextView) view.findViewById(R.id.enterVerifyCode);
		mForgetPsw = (TextView) view.findViewById(R.id.forget_psw);
		mUserLogin = (TextView) view.findViewById(R.id.user_login);
		mNewUserRegister = (TextView) view.findViewById(R.id.new_user_register);
	}
	
	@Override
	protected void initData() {
		super.initData();
		mBindid = getActivity().getIntent().getIntExtra("BINDID", 0);
		if(mNewUserRegister != null) {
			mNewUserRegister.setVisibility(View.GONE);
		}
		if(mForgetPsw != null) {
			mForgetPsw.setVisibility(View.GONE);
		}
		mUserLogin.setText(R.string.loginBind);
		//得到保存的手机号
		String bindTel = SharePreUtil.getString(getActivity(), "moblie_tag", "moblie_key");
		//得到accounts
		String accounts = SharePreUtil.getString(getActivity(), "accounts_tag", "accounts_key");
		
		// Phone mode prefills the phone number that loginSkipRequest saved earlier and puts the
		// cursor at its end. It also hides the password box and shows the code box. Account mode
		// prefills the stored accounts value and keeps the password box.
		if(mType == 0) {
			String showAccount = Util.getString(bindTel);
			mUserName.geteditText().setText(showAccount);
			mUserName.geteditText().setSelection(showAccount.length());
			mUserName.geteditText().setHint(R.string.putBindTel);
			mUserPsw.setVisibility(View.GONE);
			if(mEnterVerifyCode != null) {
				mEnterVerifyCode.setVisibility(View.VISIBLE);
			}
		}else {
			String showAccount = Util.getString(accounts);
			mUserName.geteditText().setText(showAccount);
			mUserName.geteditText().setSelection(showAccount.length());
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mUserLogin.setOnClickListener(this);
		if(mEnterVerifyCode != null) {
			mEnterVerifyCode.getSendVerifyCode().setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The SMS request passes this fragment as its callback, so its reply arrives in
		// onRequestSuccess and onRequestFail below. The bind request uses UserRegBindCallback
		// instead, so the countdown starts only after a code has been sent.
		case R.id.send_verify_code:    //发送验证码
			try {
				 geVerifyCode();
				 HttpParamsEntity params = new HttpParamsEntity();
				 params.setPhone(inputRegisterNumber);
				 params.setSms_id("login");
				 HttpRequest.requestHttpParams(params, "user/sendsmscode/", this);
			} catch (JWException e) {
				e.printStackTrace();
			}
			break;
		case R.id.user_login:    //登录
			loginSkipRequest();
			break;
		}
	}
	
	/**
	 * When the network check returns false, the method does nothing, not even a toast.
	 */
	private void loginSkipRequest() {
		if(Util.isHasNetWork(getActivity())) {
			//获取输入框的信息
			getEditValues();
			if(mType == 0) {
				// The phone number is saved before the request is sent, so it is prefilled next
				// time even if the bind fails.
				if(!TextUtils.isEmpty(inputRegisterName) && !TextUtils.isEmpty(inputVerifyCode)) {
					//保存手机号
					SharePreUtil.saveString(getActivity(), "moblie_tag", "moblie_key", inputRegisterName);
					//组合参数
					HttpParamsEntity params = new HttpParamsEntity();
					params.setPhone(inputRegisterName);
					params.setYzm(inputVerifyCode);
					params.setBind_type("phone");
					params.setBind_id(Util.getString(mBindid));
					//发送网络请求
					HttpRequest.requestHttpParams(params, "user/reg_bind", new UserRegBindCallback());
				}else {
					MyToast.showTextToast(getActivity(), getResources().getString(R.string.phoneVerifyCode));
				}
			}else {
				// Account mode needs both name and password; the verify code is ignored here.
				if(!TextUtils.isEmpty(inputRegisterName) && !TextUtils.isEmpty(inputRegisterPassword)) {
					HttpParamsEntity params = new HttpParamsEntity();
					params.setAccount(inputRegisterName);
					params.setPasswd(inputRegisterPassword);
					params.setBind_id(Util.getString(mBindid));
					params.setBind_type("account");
					HttpRequest.requestHttpParams(params, "user/reg_bind", new UserRegBindCallback());
				}else {
					MyToast.showTextToast(getActivity(), getResources().getString(R.string.name_psw));
				}
			}
		}
	}
	
	/**
	 * The name and password are trimmed but the verify code is taken as typed. A field is only
	 * assigned when its box is non-empty.
	 */
	private void getEditValues() {
		if(!TextUtils.isEmpty(mUserName.geteditText().getText())) {
			inputRegisterName = mUserName.geteditText().getText().toString().trim(); 
		}
		if(!TextUtils.isEmpty(mUserPsw.getPswEditText().getText())) {
			inputRegisterPassword = mUserPsw.getPswEditText().getText().toString().trim(); 
		}
		if(mEnterVerifyCode != null && !TextUtils.isEmpty(mEnterVerifyCode.geteditText().getText())) {
			inputVerifyCode = mEnterVerifyCode.geteditText().getText().toString();
		}
	}
	
	private void geVerifyCode() throws JWException {
		if (!TextUtils.isEmpty(mUserName.geteditText().getText())) {
			inputRegisterNumber = mUserName.geteditText().getText()
					.toString().trim();
		} else {
			inputRegisterNumber = null;
		}
	}
	
	@Override
	public void onRequestSuccess(String respString) {
		super.onRequestSuccess(respString);
		if (getActivity() == null) {
			return;
		}
		// The counter is reset to 60 before each start, so every successful send restarts the
		// countdown from 60 rather than from where a previous one stopped.
		count = 60;
		startCount();
		MyToast.showTextToast(getActivity(), getResources().getString(R.string.code_success));
	}

	@Override
	public void onRequestFail(String errorMsg, int statusCode) {
		super.onRequestFail(errorMsg, statusCode);
	}
	
	/**
	 * 验证码的倒计时
	 */
	private int count = 60;
	/**
	 * Non-null only while a countdown runs. It is cancelled and set to null when the reload text
	 * arrives, when startCount restarts, and in onDestroy.
	 */
	private Timer timer;
	/**
	 * Each message with what == 1 carries either an Integer count or the reload string. Comparing
	 * its text with the reload string decides the button state: "60" down to "1" leave the send
	 * button disabled, while the reload text enables it and stops the timer. The button text is
	 * set to that value in both cases.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				// The handler can run after the fragment has been detached or the activity is
				// finishing; in that case the tick is dropped.
				if(getActivity() != null) {
					if(!getActivity().isFinishing()) {
						final String btnText = msg.obj.toString();
						if(btnText.equals(getString(R.string.reload))) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							//发送验证码按钮（可点击状态）
							if(mEnterVerifyCode != null) {
								mEnterVerifyCode.getSendVerifyCode().setEnabled(true);
							}
							
						}else {
							//发送验证码按钮（倒计时状态）
							if(mEnterVerifyCode != null) {
								mEnterVerifyCode.getSendVerifyCode().setEnabled(false);
							}
						}
						//设置发送验证码按钮的文本
						if(mEnterVerifyCode != null) {
							mEnterVerifyCode.getSendVerifyCode().setText(btnText);
						}
					}
				}
			}
		}
	};
	/**
	 * The task first runs immediately and then every 1000 ms. Starting with count 60, the ticks
	 * post 60, 59 … 1, and the 61st tick, about 60 s after the start, posts the reload text. When
	 * the handler receives that text it cancels the timer.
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
					Message msg = new Message();
					msg.what = 1;
					// count is decremented only after the message is sent. The value the button
					// shows is therefore the one before the decrement, and count 0 is the first
					// value that maps to the reload text.
					if (count > 0) {
						msg.obj = count;
					} else {
						msg.obj = getResources().getString(R.string.reload);
					}
					handler.sendMessage(msg);
					count --;
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		timer.schedule(task, 0, 1000);
	}
	
	/**
	 * Keeps bind replies apart from the fragment's own callback methods, which handle the SMS
	 * code. A successful bind leads to loginSuccess, and a failure only shows the server's
	 * message.
	 */
	private class UserRegBindCallback implements HttpRequestCallback {

		@Override
		public void onRequestFail(String errorMsg, int statusCode) {
			Util.showTextToast(getActivity(), errorMsg);
		}

		@Override
		public void onRequestSuccess(String respString) {
			loginSuccess(respString);
		}
	}
	
	/**
	 * 登录成功后将登录信息保存到本地
	 * @param respString
	 */
	public void loginSuccess(String respString) {
		// The raw reply is stored under data_key, both auto_key and is_login are set to true, and
		// then isAuto fetches the profile.
		if (getActivity() == null) {
			return;
		}
		MyToast.showTextToast(getActivity(), getResources().getString(R.string.login_success));
		//将登录信息保存
		SharePreferenceUtil.saveString(getActivity(), "data_tag", "data_key", respString);
		//记住登录状态和自动登录状态
		SharePreferenceUtil.saveBoolean(getActivity(), true, "auto_key");
		SharePreferenceUtil.saveBoolean(getActivity(), true, "is_login");
		isAuto(respString);
	}
	
	/**
	 * 获取用户信息（自动登录）
	 */
	private void isAuto(String data) {
		try {
			// The reply must contain a "token" string. Without it a JSONException is caught and
			// printed, no profile request is sent, and the activity stays open.
			JSONObject jsonObject = new JSONObject(data);
			String token = jsonObject.getString("token");
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "token_key", token);
			//组合参数
			HttpParamsEntity params = new HttpParamsEntity();
			params.setToken(token);
			//发送网络请求
			HttpRequest.requestHttpParams(params, "user/getuserinfo/", new HttpRequestCallback() {
				@Override
				public void onRequestFail(String errorMsg, int statusCode) {
					Util.showTextToast(getActivity(), errorMsg);
				}
				@Override
				public void onRequestSuccess(String respString) {
					// Nothing is saved if the fragment has been detached by the time the profile
					// arrives.
					if (getActivity() == null) {
						return;
					}
					try {
						//保存用户信息
						SharePreferenceUtil.saveString(getActivity(), "data_tag", "user_data_key", respString);
						JSONObject jsonObject = new JSONObject(respString);
						getUserInfo(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析并保存用户信息，然后关闭页面
	 */
	private void getUserInfo(JSONObject userInfo) {
		// Each of the six keys is read as an Object, whatever its JSON type, and passed through
		// Util.getString. A key that is absent is saved as null, so a value left from an earlier
		// login is still overwritten.
		try {
			String uid = null;
			if(userInfo.has("uid")) {
				Object obj = userInfo.get("uid");
				uid = Util.getString(obj);
			} 
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "UID", uid);
			
			String nickname = null;
			if(userInfo.has("nickname")) {
				Object obj = userInfo.get("nickname");
				nickname = Util.getString(obj);
			} 
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "NICKNAME", nickname);
			
			String birthday = null;
			if(userInfo.has("birthday")) {
				Object obj = userInfo.get("birthday");
				birthday = Util.getString(obj);
			} 
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "birthday", birthday);
			
			String sex = null;
			if(userInfo.has("sex")) {
				Object obj = userInfo.get("sex");
				sex = Util.getString(obj);
			} 
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "sex", sex);
			
			String intro = null;
			if(userInfo.has("intro")) {
				Object obj = userInfo.get("intro");
				intro = Util.getString(obj);
			} 
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "intro", intro);
			
			String face = null;
			if(userInfo.has("face")) {
				Object obj = userInfo.get("face");
				face = Util.getString(obj);
			} 
			SharePreferenceUtil.saveString(getActivity(), "data_tag", "face", face);
			
			// finish is called only after all six fields are written. A JSONException partway
			// through leaves the activity open.
			getActivity().finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that no further ticks reach the handler after the fragment is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
