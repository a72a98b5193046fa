/*
 * A composite login-style input row is inflated from edittext_view_layout, and the constructor
 * reads the EditTextView styled attributes to set the icon and hints, show or hide each row, and
 * wire the clear buttons. Each clear button is tied to a text-change callback that shows it only
 * while its field has text. onClick then clears a field or reloads the verify-image WebView.
 * Callers reach the child views through the getters, and getId_verifyImg re-applies WebView zoom
 * and fit settings on every call before returning the view.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.BaseTextWatcher;
import com.bradevik.syj.R;

public class EditTextView extends LinearLayout implements View.OnClickListener{
	/** 左图标 */
	private ImageView leftIcon;
	/**提示文本*/
	private EditText editText;
	/**密码提示文本*/
	private EditText pswEditText;
	/** 右侧按钮 */
	private LinearLayout rightLineraLayout;
	/**发送验证码*/
	private TextView sendVerifyCode;
	/**帐号输入框*/
	private RelativeLayout firstLine;
	/**密码输入框*/
	private RelativeLayout secondLine;
	/**line*/
	private View line;
	/**用户名删除*/
	private ImageView mDelImg;
	/** 用户密码删除*/
	private ImageView mPsDelImg;
	/**验证码框*/
	private RelativeLayout verifyLayout;
	/**验证码编辑*/
	private EditText verifyEditTextHintText;
	/** 验证码刷新按钮 */
	private ImageView id_refreshImg;
	/**验证码图片*/
	private WebView id_verifyImg;
	
	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// If anything in this block throws, the remaining steps are skipped, including the recycle
		// and the refresh listener.
		try{
			LayoutInflater mInflater = LayoutInflater.from(context);
			mInflater.inflate(
					R.layout.edittext_view_layout,
					this, true);
			// Must run after inflate with attachToRoot true, because findViewById only finds
			// children already added to this layout; before that every field would be null.
			initView();
			TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.EditTextView);
			/** 获取左图标 */
			Drawable leftDrawable = typedArray.getDrawable(6);
			// A null drawable means the attribute was not set, so the layout's own icon is kept.
			if (leftDrawable != null) {
				leftIcon.setImageDrawable(leftDrawable);
			}
			boolean leftDrawableGone = typedArray.getBoolean(5, false);
			if (leftDrawableGone) {
				leftIcon.setVisibility(View.GONE);
			}
			/** 获取提示文本 */
			CharSequence etHintText = typedArray.getText(3);
			if (etHintText != null) {
				editText.setHint(etHintText);
			}
			/** 获取登录密码提示文本 */
			CharSequence psEtHintText = typedArray.getText(7);
			if (psEtHintText != null) {
				pswEditText.setHint(psEtHintText);
			}
			/** 获取发送验证码是否显示 */
			boolean sendCodeVisable = typedArray.getBoolean(8, false);
			// A false value never hides the send-code area; it only keeps whatever visibility the
			// layout gives it.
			if (sendCodeVisable) {
				rightLineraLayout.setVisibility(View.VISIBLE);
			}
			/** 获取line是否显示 */
			boolean lineVisable = typedArray.getBoolean(2, false);
			// The separator line and the three rows below default to false, so a row whose
			// attribute is missing ends up GONE.
			if (lineVisable) {
				line.setVisibility(View.VISIBLE);
			}else{
				line.setVisibility(View.GONE);
			}
			/** 获取第一行输入框 */
			boolean firstLineVisable = typedArray.getBoolean(4, false);
			if (firstLineVisable) {
				firstLine.setVisibility(View.VISIBLE);
			}else{
				firstLine.setVisibility(View.GONE);
			}
			/** 获取第二行输入框 */
			boolean secondLineVisable = typedArray.getBoolean(9, false);
			if (secondLineVisable) {
				secondLine.setVisibility(View.VISIBLE);
			}else{
				secondLine.setVisibility(View.GONE);
			}
			/** 获取验证码输入框 */
			boolean verifyLayoutVisable = typedArray.getBoolean(10, false);
			if (verifyLayoutVisable) {
				verifyLayout.setVisibility(View.VISIBLE);
			}else{
				verifyLayout.setVisibility(View.GONE);
			}
			/** 控制用户名文本的变化删除X显示 */
			boolean userBtnIsVisible=typedArray.getBoolean(0, false);
			// With the flag false, no click listener or watcher is attached, so the delete icon
			// keeps its layout visibility and does nothing on tap.
			if(userBtnIsVisible){
				mDelImg.setOnClickListener(this);
				editText.addTextChangedListener(new BaseTextWatcher(editText,0,0,false,new JWTextWatcherListener() {
					
					@Override
					public void onCallback(boolean hasText) {
						// Called on text changes; for example, typing one character shows the X,
						// and deleting back to empty hides it.
						if(hasText){
							mDelImg.setVisibility(View.VISIBLE);
						}else{
							mDelImg.setVisibility(View.GONE);
						}
					}
				}));
			}
			/** 控制用户密码文本的变化删除X显示 */
			boolean userPsBtnIsVisible=typedArray.getBoolean(1, false);
			if(userPsBtnIsVisible){
				mPsDelImg.setOnClickListener(this);
				pswEditText.addTextChangedListener(new BaseTextWatcher(pswEditText,0,0,false,new JWTextWatcherListener() {
					
					@Override
					public void onCallback(boolean hasText) {
						if(hasText){
							mPsDelImg.setVisibility(View.VISIBLE);
						}else{
							mPsDelImg.setVisibility(View.GONE);
						}
					}
				}));
			}
			
			// Recycled only after every getText, getBoolean and getDrawable call, since the
			// TypedArray must not be read afterwards.
			typedArray.recycle();
			//刷新验证码
			id_refreshImg.setOnClickListener(this);
		}catch(Exception e){
		}
	}

	/**
	 * Caches each child view by id so the constructor and onClick can use them without repeated
	 * lookups.
	 */
	private void initView() {
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		editText = (EditText) findViewById(R.id.editTextHintText);
		pswEditText=(EditText) findViewById(R.id.pswEditTextHintText);
		rightLineraLayout = (LinearLayout) findViewById(R.id.rightSendcode);
		sendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
		firstLine= (RelativeLayout)findViewById(R.id.userNameEditText);
		secondLine=(RelativeLayout)findViewById(R.id.pswEditText);
		line=findViewById(R.id.line);
		mDelImg=(ImageView)findViewById(R.id.id_delImg);
		mPsDelImg=(ImageView)findViewById(R.id.id_psDelImg);
		verifyLayout=(RelativeLayout)findViewById(R.id.verifyLayout);
		verifyEditTextHintText=(EditText)findViewById(R.id.verifyEditTextHintText);
		id_refreshImg=(ImageView)findViewById(R.id.id_refreshImg);
		id_verifyImg=(WebView)findViewById(R.id.id_verifyImg);
	}
	
	@Override
	public void onClick(View v) {
		// Only the two delete icons and the refresh icon are routed here; any other view falls to
		// the default case and is ignored.
		switch (v.getId()) {
		case R.id.id_delImg:
			editText.setText("");
			// The icon is hidden directly, so it is gone after a tap even before any watcher
			// callback runs.
			mDelImg.setVisibility(View.GONE);
			break;
		case R.id.id_refreshImg:
			// Goes through the getter rather than the field, so the wide-viewport, overview and
			// zoom settings are applied before the page reloads.
			getId_verifyImg().reload();
			break;
		case R.id.id_psDelImg:
			pswEditText.setText("");
			mPsDelImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		
	}
	
	public ImageView getLeftIcon() {
		return leftIcon;
	}
	public EditText geteditText() {
		return editText;
	}
	public LinearLayout getRightLineraLayout() {
		return rightLineraLayout;
	}

	public TextView getSendVerifyCode() {
		return sendVerifyCode;
	}

	public EditText getPswEditText() {
		return pswEditText;
	}

	public ImageView getmDelImg() {
		return mDelImg;
	}

	public EditText getVerifyEditTextHintText() {
		return verifyEditTextHintText;
	}

	public ImageView getId_refreshImg() {
		return id_refreshImg;
	}

	public WebView getId_verifyImg() {
		try{
		// These settings are set again on every call; if id_verifyImg is missing, the exception is
		// swallowed and the field is still returned as-is.
		WebSettings webSettings = id_verifyImg.getSettings();
		webSettings.setUseWideViewPort(true);
		//保证图片能够自适应屏幕的宽带，超出部分不会显示
		webSettings.setLoadWithOverviewMode(true);
		//支持手动缩放
		webSettings.setSupportZoom(true);	
		}catch(Exception e){
			
		}
		return id_verifyImg;
	}
}
