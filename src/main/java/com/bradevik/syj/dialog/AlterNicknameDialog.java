/*
 * Edits one text value in a dialog and sends it to the server: a nickname, or an account name when
 * mType is 1. With no external listener, confirm reads the trimmed text and either posts it to
 * user/editusername through requestAccount, or to user/edituserinfo/ through HttpRequest, whose
 * reply reaches mhandle. That handler stores the returned data in shared preferences, updates
 * UserActivity's nickname view and closes the dialog. When a listener is passed in, confirm goes
 * to it instead and the field becomes a read-only, wrapping display. setNickName pre-fills the
 * field, and setTitle only takes effect after onCreate has found mTitle.
 */
package com.bradevik.syj.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.BaseTextWatcher;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.SettingActivity;
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**************修改昵称对话框**************************************/
public class AlterNicknameDialog extends Dialog {

	private EditText alterNickName;
	private TextView cancel, sure, mTitle;
	private ImageView mNickNameDel;
	private Context context;
	private String nickName, token;
	private View mLine;
	/**
	 * Length limits handed to BaseTextWatcher, whose boolean callback turns the confirm button on
	 * or off.
	 */
	private final int mMaxValue = 15;
	private final int mMinValue = 2;
	private View.OnClickListener mOnClickListener;
	/**
	 * 1 selects the account-editing request; any other value, including the default 0, edits the
	 * nickname.
	 */
	private int mType;

	/**
	 * A non-null callBack replaces the built-in confirm handling and switches viewInit into
	 * read-only display mode.
	 */
	public AlterNicknameDialog(Context context, int theme,View.OnClickListener callBack) {
		super(context, theme);
		this.context = context;
		this.mOnClickListener = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mDiaView = inflater.inflate(R.layout.dialog_nickname, null);
		setContentView(mDiaView);
		viewInit(mDiaView);
		setCanceledOnTouchOutside(false);
	}

	public void viewInit(View view) {
		mTitle = (TextView) view.findViewById(R.id.id_title);
		alterNickName = (EditText) view.findViewById(R.id.alter_nickName);
		cancel = (TextView) view.findViewById(R.id.cancel);
		mLine = view.findViewById(R.id.id_line);
		sure = (TextView) view.findViewById(R.id.sure);
		mNickNameDel = (ImageView)view.findViewById(R.id.id_nickNameDel);
		// nickName may have been set by setNickName before the views existed; it is copied in here
		// with the cursor placed at the end.
		if(!TextUtils.isEmpty(nickName)){
			alterNickName.setText(nickName);
			alterNickName.setSelection(nickName.length());
			mNickNameDel.setVisibility(View.VISIBLE);
		}
		// External listener: confirm is handed off, and the field loses its delete icon, editing,
		// padding and background so it reads as plain wrapping text.
		if (mOnClickListener != null) {
			sure.setOnClickListener(mOnClickListener);
			mNickNameDel.setVisibility(View.GONE);
			alterNickName.setEnabled(false);
			alterNickName.setSingleLine(false);
			alterNickName.setPadding(5, 0, 5, 0);
			alterNickName.setBackgroundResource(0);
		} else {
			sure.setOnClickListener(myclickListener);
			mNickNameDel.setOnClickListener(myclickListener);
		}
		
		// Cancel always goes to the internal listener, in both modes.
		cancel.setOnClickListener(myclickListener);
		// The token read once from preferences is reused by both update requests.
		token = SharePreferenceUtil.getString(context,
				"data_tag",
				"token_key");
		// The watcher gets the 2 and 15 limits; a true result enables confirm in green and shows
		// the delete icon, a false one greys confirm and hides the icon.
		alterNickName.addTextChangedListener(new BaseTextWatcher(alterNickName,mMinValue,mMaxValue,true,new JWTextWatcherListener() {
			@Override
			public void onCallback(boolean back) {
				if(back){
					sure.setEnabled(true);
					sure.setTextColor(context.getResources().getColor(R.color.green));
					mNickNameDel.setVisibility(View.VISIBLE);
				}else{
					sure.setEnabled(false);
					sure.setTextColor(context.getResources().getColor(R.color.color_999));
					mNickNameDel.setVisibility(View.GONE);
				}
			}
		}));
	}

	/***
	 * 隐藏对话框
	 */
	public void hintDialog() {
		// Skips dismiss while the owning activity is finishing; the cast requires context to be an
		// Activity.
		if (context != null && !((Activity)context).isFinishing()) {
			dismiss();
		}
	}

	/**********
	 * 对话框按钮监听事件
	 ***************/
	private View.OnClickListener myclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel: {
				hintDialog();
				break;
			}
			case R.id.sure: {
				try {
					// getEditValues overwrites any value given by setNickName with the current
					// field text.
					getEditValues();
					// Whitespace-only input trims to an empty string, so it also lands in the
					// toast branch rather than being sent.
					if (!TextUtils.isEmpty(nickName)) {
						if(mType == 1){
							requestAccount();
						}else{
							HttpRequest
									.setRequestUserInfo(
											mhandle,
											"user/edituserinfo/",
											token, nickName,
											"nickname");
						}
					} else {
						if(mType == 1){
							MyToast.showTextToast(context,
									context.getResources().getString(R.string.enter_account));
						}else{
							MyToast.showTextToast(context,
									context.getResources().getString(R.string.enter_nickname));
						}
					}
				} catch (JWException e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.id_nickNameDel:{
				alterNickName.setText("");
				break;
			}
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				try {
					// The success toast appears before the reply is parsed, so it shows even if
					// parsing then fails.
					MyToast.showTextToast(context,
							context.getResources().getString(R.string.update));
					// The reply must hold a data object; a missing one throws JSONException, which
					// is caught and leaves the dialog open.
					JSONObject mJsonObj = new JSONObject(msg.obj.toString());
					JSONObject data = mJsonObj.getJSONObject("data");
					SharePreferenceUtil.saveString(context,
							"data_tag",
							"data_key", data.toString());
					// Without an info object the data is still saved but the nickname is not
					// updated and the dialog stays open.
					if (data.has("info")) {
						JSONObject jsonObject = data.getJSONObject("info");
						String mNickName = Util.getString(jsonObject.get("nickname"));
						SharePreferenceUtil.saveString(context,
								"data_tag",
								"NICKNAME", mNickName);
						// Writes straight into a static view held by UserActivity.
						UserActivity.nickname.getContent().setText(mNickName);
						hintDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/***
	 * 获取输入的昵称信息
	 */
	private void getEditValues() throws JWException {
		// Emptiness is tested on the raw text, so only a truly empty field yields null; spaces
		// become an empty string after trim.
		if (!TextUtils.isEmpty(alterNickName.getText())) {
			nickName = alterNickName.getText().toString().trim();
		} else {
			nickName = null;
		}
	}

	public void setNickName(String mNickName) {
		nickName = mNickName;
		// Before onCreate the field is null, so the value is only stored and applied later in
		// viewInit.
		if (!TextUtils.isEmpty(nickName) && alterNickName != null) {
			alterNickName.setText(nickName);
		}
	}
	
	public void setTitle(String text){
		if(mTitle != null && !TextUtils.isEmpty(text)){
			mTitle.setText(text);
		}
	}
	
	/**
     * 修改账号
     */
    private void requestAccount(){
    	HttpParamsEntity params = new HttpParamsEntity();
		params.setToken(token);
		params.setAccount(nickName);
		// On success the raw result is stored under data_key, the dialog closes and UserActivity,
		// when it is the context, is told to refresh; on failure the message is toasted and the
		// dialog stays open.
		HttpRequest.requestHttpParams(params, "user/editusername", new HttpRequestCallback() {
			
			@Override
			public void onRequestSuccess(String result) {
				SharePreferenceUtil.saveString(context, "data_tag", "data_key", result);
				dismiss();
				if(context instanceof UserActivity){
					((UserActivity)context).setAccountCornopean();
				}
			}
			
			@Override
			public void onRequestFail(String e, int type) {
				Util.showTextToast(context, e);
			}
		});
    }

	/**
	 * These accessors let callers restyle the views; they return null until onCreate has run.
	 */
	public EditText getAlterNickName() {
		return alterNickName;
	}

	public ImageView getmNickNameDel() {
		return mNickNameDel;
	}

	public View getmLine() {
		return mLine;
	}

	public TextView getmTitle() {
		return mTitle;
	}

	public TextView getCancel() {
		return cancel;
	}

	public TextView getSure() {
		return sure;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
	
	

}
