/*
 * Shows whether phone, WeChat and QQ are linked to the signed-in account, as three toggles, and
 * lets the user link or unlink each one. Stored values live under the "data_tag" preference group.
 * The token is read once in initData, while the phone number and the user JSON are read again on
 * every onResume, so coming back from the phone screens refreshes the toggles. Each toggle has its
 * own BingWeixinQQ listener keyed by type. A tap undoes the visual flip and starts a UMengLogin
 * bind, opens a phone screen, or confirms and then calls the unbind endpoint.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.UMengLogin;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.view.SetItemView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * @description 绑定设置界面
 */
public class BindSetActivity extends BaseActivity {

	private SetItemView mBindPhone;//绑定手机
	
	private SetItemView mBindWeixin;//绑定微信
	
	private SetItemView mBindQQ;//绑定QQ
	
	/**
	 * Account name from "name_key", refreshed in setAccountCornopean; when it is empty, a phone
	 * tap only shows an explanatory dialog instead of unlinking.
	 */
	private String mAccountValue;
	
	private String token;
	
	/**
	 * After bindOrUnbindPhone this holds the masked form of the number, not the raw value.
	 */
	private String bindPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_set_activity);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		mBindPhone = (SetItemView) findViewById(R.id.id_bindPhone);
		mBindWeixin = (SetItemView) findViewById(R.id.id_bindWeixin);
		mBindQQ = (SetItemView) findViewById(R.id.id_bindQQ);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Read only here, so unBindOtherLogin keeps sending this token for the activity's
		// lifetime.
		token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// A separate listener instance per toggle keeps mType and isBind per type.
		mBindPhone.getmTaggleBtn().setOnClickListener(new BingWeixinQQ("phone"));
		mBindWeixin.getmTaggleBtn().setOnClickListener(new BingWeixinQQ("weixin"));
		mBindQQ.getmTaggleBtn().setOnClickListener(new BingWeixinQQ("qq"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindOrUnbindPhone();
		// WeChat and QQ are cleared first, so if the stored JSON is empty, unparsable or lacks
		// "user_bind", both stay off.
		mBindWeixin.getmTaggleBtn().setChecked(false);
		mBindQQ.getmTaggleBtn().setChecked(false);
		setAccountCornopean();
	}
	
	/**
	 * 绑定或解绑定手机号码
	 */
	private void bindOrUnbindPhone() {	
		bindPhone = SharePreferenceUtil.getString(this, "data_tag", "phone_key");
		
		if(!TextUtils.isEmpty(bindPhone)) {
			// The right padding is applied only when a number is stored and is not reset in the
			// empty branch.
			mBindPhone.getContent().setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.space_45dp), 0);
			// Example: "13812345678" becomes "138****5678". A number shorter than 11 characters
			// leaves the text as it was, but the toggle is still checked.
			if(bindPhone.length() >= 11) {
				//只遮盖中间四位
				bindPhone = bindPhone.substring(0, 3) + "****" + bindPhone.substring(7);
				mBindPhone.getContent().setText(bindPhone);
				mBindPhone.getContent().setVisibility(View.VISIBLE);
			}
			mBindPhone.getmTaggleBtn().setChecked(true);
		}else {
			mBindPhone.getmTaggleBtn().setChecked(false);
			mBindPhone.getContent().setText("");
			mBindPhone.getContent().setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置开关
	 */
	private void setAccountCornopean() {
		mAccountValue = SharePreferenceUtil.getString(this, "data_tag", "name_key");
		String jsonData = SharePreferenceUtil.getString(this, "data_tag", "data_key");
		
		if(!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				if(jsonObject.has("user_bind")) {
					String string = jsonObject.getString("user_bind");
					// The bound types are found by substring, so a "user_bind" value containing
					// both "weixin" and "qq" turns both toggles on.
					String message = Util.getString(string);				
					if(message.contains("weixin")) {
						mBindWeixin.getmTaggleBtn().setChecked(true);
					}else {
						mBindWeixin.getmTaggleBtn().setChecked(false);
					}
					
					if(message.contains("qq")) {
						mBindQQ.getmTaggleBtn().setChecked(true);
					}else {
						mBindQQ.getmTaggleBtn().setChecked(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}

	@Override
	public void onRequestSuccess(String jsonData) {
		super.onRequestSuccess(jsonData);
	}

	@Override
	public void onRequestFail(String error, int taskID) {
		super.onRequestFail(error, taskID);
	}

	@Override
	protected void serviceJsonData(String jsonData) {
		super.serviceJsonData(jsonData);
	}
	
	private class BingWeixinQQ implements View.OnClickListener {

		private String mType;
		/**
		 * Checked state read at the last tap; setToggleCheck applies it once a bind or unbind
		 * succeeds.
		 */
		private boolean isBind;
		
		public  BingWeixinQQ(String type) {
			mType = type;					
		}
		
		@Override
		public void onClick(View v) {
			boolean isChecked = false;
			// With no account name, unlinking the phone is refused. The dialog explains why and
			// the phone toggle is forced back on.
			if(mType.equalsIgnoreCase("phone") && TextUtils.isEmpty(mAccountValue)) {//用户登殖的是手机号码，那么判断数据信息中的名字是否为空
				AlterNicknameDialog alterDialog = new AlterNicknameDialog(BindSetActivity.this, R.style.my_dialog, null);
				alterDialog.setmMaxValue(100);//设置最大长度
				alterDialog.show();
				alterDialog.setTitle(getString(R.string.unbind_phone));
				alterDialog.getAlterNickName().setText(getString(R.string.unBindPhone));
				alterDialog.textNickName();
				alterDialog.hintCancel();
				mBindPhone.getmTaggleBtn().setChecked(true);
				return;
			}	
			
			// A checked toggle is taken as a request to bind and an unchecked one as a request to
			// unbind.
			if(mType.equalsIgnoreCase("weixin")) {
				isChecked = mBindWeixin.getmTaggleBtn().isChecked();
				if(isChecked) {//执行微信绑定操作					
					otherBindType("weixin", getString(R.string.bind_weixin), getString(R.string.bindWeixinAccount), getString(R.string.immediateBind), true);
				}else {//执行取消微信绑定操作
					otherBindType("weixin", getString(R.string.unbind_weixin), getString(R.string.unbindWeixinAccount), getString(R.string.removeBind), false);
				}
				// The toggle is set back to the opposite of what was just read, so the shown state
				// changes only through a success callback or the next onResume.
				mBindWeixin.getmTaggleBtn().setChecked(!isChecked);
			}else if(mType.equalsIgnoreCase("qq")) {
				isChecked = mBindQQ.getmTaggleBtn().isChecked();
				if(isChecked) {//执行QQ绑定操作					
					otherBindType("qq", getString(R.string.bind_qq), getString(R.string.bindQQAccount), getString(R.string.immediateBind), true);
				}else {//执行取消QQ绑定操作
					otherBindType("qq", getString(R.string.unbind_qq), getString(R.string.unbindQQAccount), getString(R.string.removeBind), false);
				}
				mBindQQ.getmTaggleBtn().setChecked(!isChecked);
			}else if(mType.equalsIgnoreCase("phone")) {
				isChecked = mBindPhone.getmTaggleBtn().isChecked();
				if(isChecked) {//执行手机绑定操作					
					otherBindType("phone", getString(R.string.bind_phone), getString(R.string.bindPhoneAccount), getString(R.string.immediateBind), true);
				}else {//执行取消手机绑定操作
					otherBindType("phone", getString(R.string.unbind_phone), getString(R.string.unbindPhoneAccount), getString(R.string.removeBind), false);
				}
				mBindPhone.getmTaggleBtn().setChecked(!isChecked);
			}
			isBind = isChecked;
		}
		
		//其他绑定方式
		private void otherBindType(final String type,String title, String content, final String positive,boolean bind) {
			// Binding starts at once, while unbinding first needs the user to confirm in a
			// JWDialog.
			if(bind) {
				if(type.equalsIgnoreCase("weixin") || type.equalsIgnoreCase("qq")) {//绑定微信和QQ
					bindOtherLogin(type);
				}else if(type.equalsIgnoreCase("phone")) {					
					startActivity(new Intent(getApplicationContext(), BindPhoneActivity.class));
				}
			}else {
				final JWDialog jwDialog = new JWDialog(BindSetActivity.this, R.style.my_dialog);
				jwDialog.getmDialogTitle().setText(title);	//对话框标题
				jwDialog.getmDialogContent().setText(content);//对话框内容	
				jwDialog.getmSure().setText(positive);//对话框确定字符	
				jwDialog.show(0);
				
				jwDialog.getmSure().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						jwDialog.dismiss();
						if(type.equalsIgnoreCase("weixin") || type.equalsIgnoreCase("qq")) {//解绑微信和QQ
							unBindOtherLogin(type);
						}else if(type.equalsIgnoreCase("phone")) {					
							startActivity(new Intent(getApplicationContext(), UnbindPhoneActivity.class));
						}
					}
				});
			}
		}
		
		/**
		 * Any type other than "weixin" uses QQ. The result comes back through mBindHandler, not
		 * through a return value.
		 */
		private void bindOtherLogin(String type) {
			UMengLogin umengLogin = null;
			if(type.equalsIgnoreCase("weixin")) {
				umengLogin = new UMengLogin(BindSetActivity.this, SHARE_MEDIA.WEIXIN);
			}else {
				umengLogin = new UMengLogin(BindSetActivity.this, SHARE_MEDIA.QQ);
			}
			umengLogin.setmBindType(type);
			umengLogin.setmBindHander(mBindHandler);
		}
		
		/**
		 * Sends the token and bind type to user/unbind_qq_weixin.
		 */
		private void unBindOtherLogin(final String type) {
			HttpParamsEntity paramsEntity = new HttpParamsEntity();
			paramsEntity.setToken(token);
			paramsEntity.setBind_type(type);
			HttpRequest.requestHttpParams(paramsEntity, "user/unbind_qq_weixin", new HttpRequestCallback() {
				
				@Override
				public void onRequestSuccess(String jsonData) {
					// The whole response replaces the stored user JSON; setAccountCornopean then
					// re-reads the toggles from it before setToggleCheck applies isBind.
					SharePreferenceUtil.saveString(BindSetActivity.this, "data_tag", "data_key", jsonData);
					Util.showTextToast(BindSetActivity.this, getString(R.string.unbindPhoneSuccess));
					setAccountCornopean();
					setToggleCheck();
				}
				
				@Override
				public void onRequestFail(String error, int taskID) {
					Util.showTextToast(BindSetActivity.this, error);
				}
			});
		}
		
		/**
		 * 微信或QQ绑定或解绑定操作
		 */
		private Handler mBindHandler = new Handler() {
			// Only a message carrying an object counts as a successful bind; its text replaces the
			// stored user JSON.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg != null && msg.obj != null) {
					SharePreferenceUtil.saveString(BindSetActivity.this, "data_tag", "data_key", msg.obj.toString());
					Util.showTextToast(BindSetActivity.this, getString(R.string.bindPhoneSuccess));
					setToggleCheck();
				}			
			}
		};
		
		/**
		 * Any type other than "qq", including "phone", updates the WeChat toggle.
		 */
		private void setToggleCheck() {
			if(mType.equalsIgnoreCase("qq")) {
				mBindQQ.getmTaggleBtn().setChecked(isBind);
			}else {
				mBindWeixin.getmTaggleBtn().setChecked(isBind);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
