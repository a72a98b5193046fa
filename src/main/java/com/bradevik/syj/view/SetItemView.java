/*
 * Reusable settings row that inflates set_item into itself and looks up its children in init. It
 * then applies the SetItemView XML attributes to set the icon, name, content text and which parts
 * show. The getters expose the child views so callers can change them after inflation.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradevik.syj.R;

/**
 * item的容器
 */
public class SetItemView extends LinearLayout{

	private ImageView mLeftImg;
	private TextView name;
	private ImageView userIcon;
	private TextView mContent;
	private View mLine;
	private LinearLayout userIconView;
	private ToggleButton mTaggleBtn;
	private ImageView mIvMoveNext;
	
	public SetItemView(Context context) {
		this(context , null );
	}
	public SetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.set_item, this,true);
		// Must run after inflate and before the attribute reads, because the fields it fills are
		// used immediately below.
		init();
		// From the one-argument constructor attrs is null, so every read falls back to the
		// defaults given below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetItemView);
		
		// These flags only ever switch a part to VISIBLE, so false keeps whatever visibility the
		// layout declares.
		boolean leftImg = a.getBoolean(R.styleable.SetItemView_leftImg, false);
		if(leftImg){
			mLeftImg.setVisibility(View.VISIBLE);
		}
		// Applied even when leftImg is false; with no src the drawable is null, which clears the
		// image.
		Drawable src = a.getDrawable(R.styleable.SetItemView_src);
		if (mLeftImg != null){
			mLeftImg.setImageDrawable(src );
		}
		
		CharSequence nameChar = a.getText(R.styleable.SetItemView_name );
		if ( nameChar != null ){
			name.setText(nameChar);
		}
		
		Drawable userIconSrc = a.getDrawable(R.styleable.SetItemView_userIconSrc);
		if (userIconSrc != null){
			userIcon.setImageDrawable(userIconSrc);
		}
		
		CharSequence contentChar = a.getText(R.styleable.SetItemView_content);
		if ( contentChar != null ){
			mContent.setText(contentChar);
		}
		
		boolean userIconFlag = a.getBoolean(R.styleable.SetItemView_userIconFlag, false);
		if(userIconFlag){
			userIconView.setVisibility(View.VISIBLE);
		}
		
		boolean contentFlag = a.getBoolean(R.styleable.SetItemView_contentFlag, false);
		if(contentFlag){
			mContent.setVisibility(View.VISIBLE);
		}
		
		// Defaults to true, so the divider stays unless lineFlag is explicitly false.
		boolean lineFlag = a.getBoolean(R.styleable.SetItemView_lineFlag, true);
		if(!lineFlag){
			mLine.setVisibility(View.GONE);
		}
		
		// With the default true the toggle is hidden. With false the toggle shows and the next
		// arrow is hidden, so a row shows one control or the other.
		boolean isBtnFlag = a.getBoolean(R.styleable.SetItemView_isBtnFlag, true);
		if(isBtnFlag){
			mTaggleBtn.setVisibility(View.GONE);
		}else{
			mTaggleBtn.setVisibility(View.VISIBLE);
			mIvMoveNext.setVisibility(View.GONE);
		}

		// Recycling must come after the last read, because the array goes back to a shared pool.
		a.recycle();
	}
	
	private void init(){
		mLeftImg = (ImageView) findViewById(R.id.id_left_icon);
		name = (TextView) findViewById(R.id.name);
		userIcon = (ImageView) findViewById(R.id.icon_user);
		mContent = (TextView) findViewById(R.id.content);
		userIconView = (LinearLayout) findViewById(R.id.ll_user_icon);
		mLine = findViewById(R.id.line);
		mTaggleBtn = (ToggleButton)findViewById(R.id.id_setTaggleBtn);
		mIvMoveNext = (ImageView)findViewById(R.id.iv_move_next);
	}
	
	
	public ImageView getmLeftImg() {
		return mLeftImg;
	}

	public TextView getName() {
		return name;
	}
	
	public ImageView getUserIcon() {
		return userIcon;
	}

	public TextView getContent() {
		return mContent;
	}

	/**
	 * Converts the content TextView's current text to a String, so callers get a value independent
	 * of its Spannable form.
	 */
	public String getContentText(){
		return getContent().getText().toString();
	}

	public ToggleButton getmTaggleBtn() {
		return mTaggleBtn;
	}

	public ImageView getmIvMoveNext() {
		return mIvMoveNext;
	}

	

}
