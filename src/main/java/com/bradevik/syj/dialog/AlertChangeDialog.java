/*
 * Shows a two-row choice dialog whose rows share one click listener given by the caller; the type
 * string passed at construction decides how it looks. When the type equals HEAD_TYPE, ignoring
 * case, both rows get new labels and both icons are hidden. Any other type, such as SEX_TYPE,
 * keeps the text and icons from the layout.
 */
package com.bradevik.syj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.syj.R;

/******************切换手机头像对话框***************************/
public class AlertChangeDialog extends Dialog {
	
	private TextView seleteBoy, seleteGirl;
	private ImageView mManIcon,mWomanIcon;
	private View.OnClickListener mItemsOnClick;
	private String mChangeType;
	
	public AlertChangeDialog(Activity activity, String type,
			View.OnClickListener onClick) {
		super(activity,R.style.my_dialog);
		
		mItemsOnClick = onClick;
		mChangeType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_popuwidow);
	
		seleteBoy = (TextView) findViewById(R.id.boy);
		seleteGirl = (TextView) findViewById(R.id.girl);
		mManIcon = (ImageView) findViewById(R.id.id_sexMan);
		mWomanIcon = (ImageView) findViewById(R.id.id_sexWoman);
		seleteBoy.setOnClickListener(mItemsOnClick);
		seleteGirl.setOnClickListener(mItemsOnClick);
		setCanceledOnTouchOutside(true);
		
		//判断是切换性别还是切换头像
		if(mChangeType.equalsIgnoreCase(HEAD_TYPE)){
			seleteBoy.setText(R.string.take_photo);
			seleteGirl.setText(R.string.get_form_photo);
			mManIcon.setVisibility(View.GONE);
			mWomanIcon.setVisibility(View.GONE);
		}
	}
	
	public static final String HEAD_TYPE = "changeHeadIcon";
	public static final String SEX_TYPE = "changeSex";

}
