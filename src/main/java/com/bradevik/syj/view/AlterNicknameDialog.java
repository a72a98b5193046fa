/*
 * A dialog for editing a nickname or account name, with two modes chosen by whether the caller
 * passes a click listener. With a listener, the field becomes read-only and the sure button calls
 * that listener. Without one, sure reads the trimmed text and either posts it as an account change
 * (mType 1) or as a user-info nickname change, with the reply going to mhandle. Success paths
 * store the response in shared preferences and dismiss the dialog. A text watcher enables or
 * disables sure and the delete icon as the text changes.
 */
package com.bradevik.syj.view;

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
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 修改昵称或账号的对话框
 */
public class AlterNicknameDialog extends Dialog{


	//用户昵称
	private EditText alterNickName; 
	//删除昵称
	private ImageView mNickNameDel;
	//取消
	private TextView cancel;
	//分割线
	private View mLine;
	/**
	 * The text watcher's callback enables or disables this button.
	 */
	private TextView sure;
	//标题显示
	private TextView mTitle;
	private Context context;
	private View.OnClickListener mOnClickListener;
	/**
	 * Holds the text to prefill before onCreate, and later the trimmed value read back by
	 * getEditValues.
	 */
	private String nickName;
	/**
	 * 1 selects the account request; any other value, including the default 0, selects the
	 * nickname request.
	 */
	private int mType;
	private String token;
	
	/**
	 * These bounds are passed as ints when the watcher is built in viewInit, so later changes do
	 * not reach an existing watcher.
	 */
	private int mMaxValue = 15;
	private int mMinValue = 2;
	
	/**
	 * Has an effect only if called before the dialog is first shown, that is before onCreate.
	 */
	public void setmMaxValue(int mMaxValue) {
		this.mMaxValue = mMaxValue;
	}

	/**
	 * Pass a null listener for the editable mode.
	 */
	public AlterNicknameDialog(Context context, int theme, View.OnClickListener mOnClickListener) {
		super(context, theme);
		this.context = context;
		this.mOnClickListener = mOnClickListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_nickname, null);
		setContentView(view);
		viewInit(view);
		setCanceledOnTouchOutside(false);
	}
	
	public void viewInit(View view){
		mTitle = (TextView) view.findViewById(R.id.id_title);
		alterNickName = (EditText) view.findViewById(R.id.alter_nickName);
		cancel = (TextView) view.findViewById(R.id.cancel);
		mLine = view.findViewById(R.id.id_line);
		sure = (TextView) view.findViewById(R.id.sure);
		mNickNameDel = (ImageView) view.findViewById(R.id.id_nickNameDel);
		//填充昵称
		if (!TextUtils.isEmpty(nickName)) {
			alterNickName.setText(nickName);
			//将光标移到末尾
			alterNickName.setSelection(nickName.length());
			mNickNameDel.setVisibility(View.VISIBLE);
		}
		if (mOnClickListener != null) {
			sure.setOnClickListener(mOnClickListener);
			// Read-only mode: the delete icon gets no listener and stays hidden.
			textNickName();
		}else {
			sure.setOnClickListener(myclickListener);
			mNickNameDel.setOnClickListener(myclickListener);
		}
		// In both modes, cancel goes through hintDialog.
		cancel.setOnClickListener(myclickListener);
		// Read once per onCreate; both request paths send this token.
		token = SharePreferenceUtil.getString(context, "data_tag", "token_key");
		// When the flag is true, sure turns green and enabled, and the delete icon shows only if
		// the field is editable; when false, sure turns grey and disabled, and the delete icon is
		// hidden.
		alterNickName.addTextChangedListener(new BaseTextWatcher(alterNickName, mMinValue, mMaxValue, true, new JWTextWatcherListener() {
			
			@Override
			public void onCallback(boolean isEnabled) {
				if (isEnabled) {
					sure.setEnabled(true);
					sure.setTextColor(context.getResources().getColor(R.color.green));
					if (alterNickName.isEnabled()) {
						mNickNameDel.setVisibility(View.VISIBLE);
					}
				}else {
					sure.setEnabled(false);
					sure.setTextColor(context.getResources().getColor(R.color.color_999));
					mNickNameDel.setVisibility(View.GONE);
				}
			}
		}));
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the dialog;
	 * msg.obj is expected to be the JSON reply text.
	 */
	private Handler mhandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				try {
					// The toast is shown before parsing, so it appears even if the reply has no
					// data object.
					MyToast.showTextToast(context, context.getResources().getString(R.string.update));
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// A missing "data" key throws JSONException, which is only printed, and the
					// dialog stays open.
					JSONObject jsonData = jsonObject.getJSONObject("data");
					//保存用户信息
					SharePreferenceUtil.saveString(context, "data_tag", "data_key", jsonData.toString());
					// Without "info" the data is still saved, but the nickname is not updated and
					// the dialog is not dismissed.
					if (jsonData.has("info")) {
						JSONObject jsonInfo = jsonData.getJSONObject("info");
						String mNickName = Util.getString(jsonInfo.get("nickname"));
						//昵称
						SharePreferenceUtil.saveString(context, "data_tag", "NICKNAME", mNickName);
						//修改头像上的人名
						UserActivity.nickname.getContent().setText(mNickName);
						hintDialog(); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	};
	
	/**
	 * 隐藏dialog
	 */
	public void hintDialog(){
		// Dismisses only when the context, cast to Activity, is not finishing.
		if (context != null) {
			if (!((Activity)context).isFinishing()) {
				dismiss();
			}
		}
	}
	
	
	/**
	 * 隐藏分割线和确定按钮
	 */
	public void hintCancel(){
		// Before onCreate both views are null, so the call does nothing.
		if (getmLine() != null && getSure() != null) {
			getmLine().setVisibility(View.GONE);
			getSure().setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 隐藏删除，昵称只读显示
	 */
	public void textNickName(){
		// Does nothing before the views exist; viewInit calls it again in listener mode.
		if (mNickNameDel != null && alterNickName != null) {
			mNickNameDel.setVisibility(View.GONE);
			alterNickName.setEnabled(false);
			// Multi-line, small padding and no background make the field look like plain text.
			alterNickName.setSingleLine(false);
			alterNickName.setPadding(5, 0, 5, 0);
			alterNickName.setBackgroundResource(0);
		}
		
	}
	
	private View.OnClickListener myclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//点击取消
			case R.id.cancel:
				hintDialog();
				break;
				//点击确定
			case R.id.sure:
				try {
						// Replaces nickName with the current field value; for example, "  ab "
						// becomes "ab" and "   " becomes "", which is empty.
						getEditValues();
						//不为空则进行与后台交互
						if (!TextUtils.isEmpty(nickName)) {
							if (mType == 1) {
								//修改账号
								requestAccount();
							}else {
								//修改用户信息
								HttpRequest.setRequestUserInfo(mhandle, "user/edituserinfo/", token, nickName, "nickname");
							}
						}else {
							if (mType == 1) {
								MyToast.showTextToast(context, context.getResources().getString(R.string.enter_account));
							}else {
								MyToast.showTextToast(context, context.getResources().getString(R.string.enter_nickname));
							}
						}
				} catch (JWException e) {
					e.printStackTrace();
				}
				break;
				//删除昵称
			case R.id.id_nickNameDel:
				// Clearing the text fires the watcher, which disables sure.
				alterNickName.setText("");
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 获取相关返回的值
	 * @throws JWException 
	 */
	private void getEditValues() throws JWException{
		//编辑昵称内容
		if (!TextUtils.isEmpty(alterNickName.getText())) {
			// Only whitespace is trimmed; the length bounds are checked by the watcher, not here.
			nickName = alterNickName.getText().toString().trim();
		}else {
			nickName = null;
		}
		
	}



	/**
	 * Before onCreate this only stores the value; afterwards it also replaces the field's text,
	 * and an empty value leaves the field as it is.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
		if (!TextUtils.isEmpty(nickName) && alterNickName != null) {
			alterNickName.setText(nickName);
		}
	}

	/**
	 * This overload takes a String, so it is used only for String arguments; it has no effect
	 * before onCreate because mTitle is null until then.
	 */
	public void setTitle(String title){
		if (mTitle != null && !TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}
	
	/**
	 * 发送账号
	 */
	private void requestAccount() {
		// The params carry the token and the trimmed account name.
		HttpParamsEntity paramsEntitable = new HttpParamsEntity();
		//用户token
		paramsEntitable.setToken(token);
		//用户名
		paramsEntitable.setAccount(nickName);
		HttpRequest.requestHttpParams(paramsEntitable, "user/editusername", new HttpRequestCallback() {
			
			// The raw result is saved as the user data; the host is told to refresh only when it
			// is a UserActivity.
			@Override
			public void onRequestSuccess(String result) {
				//保存用户信息
				SharePreferenceUtil.saveString(context, "data_tag", "data_key", result);
				dismiss();
				if (context instanceof UserActivity) {
					((UserActivity) context).setAccountCornopean();
				}
			}
			
			@Override
			public void onRequestFail(String msg, int code) {
				// A failure shows the message and leaves the dialog open for another try.
				Util.showTextToast(context, msg);
			}
		});
	}

	/**
	 * 	查看修改的内容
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
	
	/**
	 * Must be set before sure is clicked, since the click handler reads it at that moment.
	 */
	public void setmType(int mType) {
		this.mType = mType;
	}

}
