/*
 * A two-option dialog whose option clicks all go to the listener the caller passes in. The
 * constructor only stores the listener and a change type; onCreate builds the views and attaches
 * that listener to both options. When the type matches HEAD_TYPE, ignoring case, the options are
 * relabelled for taking a photo or picking from the album, and the sex icons are hidden.
 */
package com.bradevik.syj.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.syj.R;

public class AlertChangeDialog extends Dialog {
	public static final String SEX_TYPE = "changeSex";
	/**
	 * Any type other than this one keeps the layout's sex options and icons.
	 */
	public static final String HEAD_TYPE = "changeHeadIcon";
	
	private TextView seleteBoy; //性别选择
	private TextView seleteGirl; //性别选择
	private ImageView mManIcon;
	private ImageView mWomanIcon;
	//自定义对话框监听
	private View.OnClickListener mItemsOnClick;
	//修改类型：性别或头像
	private String mChangeType;  

	/**
	 * Both values are only stored here; they are used when onCreate runs.
	 */
	public AlertChangeDialog(Activity context, String changeContent, View.OnClickListener onClickListener) {
		super(context, R.style.my_dialog);
		this.mItemsOnClick = onClickListener;
		this.mChangeType = changeContent;
	}

	/**
	 * 自定义Dialog布局，初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_popuwidow);
	
		seleteBoy = (TextView) findViewById(R.id.boy); // 拿到选择男TextView对象
		seleteGirl = (TextView) findViewById(R.id.girl); // 拿到选择女TextView对象
		
		//男人
		mManIcon = (ImageView) findViewById(R.id.id_sexMan);
		//女人
		mWomanIcon = (ImageView) findViewById(R.id.id_sexWoman);

		// 为btn1 添加自定义单击监听
		seleteBoy.setOnClickListener(mItemsOnClick);
		
		// 为btn2 添加自定义单击监听
		seleteGirl.setOnClickListener(mItemsOnClick);
		
		// Tapping outside the dialog cancels it without calling the option listener.
		setCanceledOnTouchOutside(true);
		
		// 修改头像时改为拍照和相册选项，并隐藏性别图标
		if(mChangeType.equalsIgnoreCase(HEAD_TYPE)){
			seleteBoy.setText(R.string.take_photo);
			seleteGirl.setText(R.string.get_form_photo);
			mManIcon.setVisibility(View.GONE);
			mWomanIcon.setVisibility(View.GONE);
		}

	}
}
