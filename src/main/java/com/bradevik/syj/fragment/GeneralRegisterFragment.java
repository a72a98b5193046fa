/*
 * Registration screen: reads an account and a password from two custom input views and, when both
 * are non-empty, posts them to "user/regist/" together with the device token and pid. While the
 * request is pending the register button stays disabled, and either callback enables it again. On
 * success the name, the password and a true REGISTER_STATUS are written to static fields on
 * Constant, and the host activity is finished.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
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
 * 普通注册页
 */
public class GeneralRegisterFragment extends BaseFragment {

	private View view;
	private EditTextView userName;
	private EditTextView userPsw;
	private TextView register;
	private String inputRegisterName,inputRegisterPassword;   //输入框中的注册信息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_general_register, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	/**
	 * 初始化View
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		userName = (EditTextView)view.findViewById(R.id.enterAccount);
		userPsw = (EditTextView)view.findViewById(R.id.enterPsw);
		register = (TextView)view.findViewById(R.id.register);
	}
	
	/**
	 *	初始化数据 
	 */
	@Override
	protected void initData() {
		super.initData();
	}
	
	/**
	 * 初始化监听事件
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		register.setOnClickListener(myClickListener);
	}
	
	/**
	 * getEditValues runs first, so the two fields reflect the current text at the moment of the
	 * click. A box that holds only spaces passes the emptiness check in getEditValues but trims to
	 * "", so it still ends up here as empty and shows the name_psw toast.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.register) {
				try {
					getEditValues();
				} catch (JWException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(inputRegisterName)
						&& !TextUtils.isEmpty(inputRegisterPassword)) {
					sendServer();
				} else {
					MyToast.showTextToast(
							getActivity(),
							getResources().getString(
									R.string.name_psw));
				}
			}
		}
	};
	
	/**
	 * 获取输入框的信息
	 */
	private void getEditValues() throws JWException {
		// Each field is set back to null when its box is empty, so a value from an earlier click
		// never carries over into this one.
		if(!TextUtils.isEmpty(userName.geteditText().getText())) {
			inputRegisterName = userName.geteditText().getText().toString().trim(); 
		} else {
			inputRegisterName = null;
		}
		if(!TextUtils.isEmpty(userPsw.getPswEditText().getText())) {
			inputRegisterPassword = userPsw.getPswEditText().getText().toString().trim(); 
		} else {
			inputRegisterPassword = null;
		}
	}
	
	/**
	 * 向服务器发送请求
	 */
	private void sendServer() {
		 // Disabling here prevents a second registration from being sent while one is still
		 // pending; both callbacks below enable the button again.
		 register.setEnabled(false);
		 //获取设备token
		 String umDeviceToken = BaseTool.getUmDeviceToken(getActivity());
		 HttpParamsEntity params = new HttpParamsEntity();
		 params.setAccount(inputRegisterName);
		 params.setPasswd(inputRegisterPassword);
		 params.setUm_token(umDeviceToken);
		 params.setPid(Util.getPid(getActivity()));
		 HttpRequest.requestHttpParams(params, "user/regist/", new HttpRequestCallback(){
			 @Override
			 public void onRequestFail(String errorMsg,int statusCode) {
				 // The toast needs the activity as its Context, so it is skipped once the fragment
				 // is detached. The button is enabled again in either case.
				 if(getActivity() != null) {
					 MyToast.showTextToast(getActivity(), errorMsg);
				 }
				 register.setEnabled(true);
			 }
			 @Override
			 public void onRequestSuccess(String respString) {
				 if(getActivity() != null) {
					 //显示注册中的dialog
					 Util.createLoadingDialog(getActivity(), getResources().getString(R.string.registering)).show();
					 //提示注册成功并跳回上个页面
					 MyToast.showTextToast(getActivity(), getResources().getString(R.string.register_success));
				 }
				 // These static fields are written whether or not the fragment is still attached.
				 Constant.REGISTER_STATUS = true;
				 Constant.REGISTER_NAME = inputRegisterName;
				 Constant.REGISTER_PS = inputRegisterPassword;
				 if(getActivity() != null) {
					 // finish is skipped when the activity is already finishing, so it is never
					 // called twice.
					 if(!getActivity().isFinishing()) {
						 getActivity().finish();
					 }
				 }
				 register.setEnabled(true);
			 }
		 });
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
