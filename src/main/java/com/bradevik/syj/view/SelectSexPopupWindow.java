/*
 * Builds a full-width pop-up from sex_popuwidow that sends the boy and girl taps to the caller's
 * listener and closes itself on cancel. It also closes when a touch is released above the
 * pop_sex_layout block. The constructor wires all of this, so the caller only has to show the
 * window.
 */
package com.bradevik.syj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.syj.R;

public class SelectSexPopupWindow extends PopupWindow {

	private TextView seleteBoy;
	private TextView seleteGirl;
	private TextView btnCancel;
	private View mMenuView;

	public SelectSexPopupWindow(Activity context,OnClickListener itemsOnClick){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the root's layout params, which is why width and height
		// are set explicitly below.
		mMenuView = inflater.inflate(R.layout.sex_popuwidow, null);
		seleteBoy = (TextView) mMenuView.findViewById(R.id.boy);
		seleteGirl = (TextView) mMenuView.findViewById(R.id.girl);
		btnCancel = (TextView) mMenuView.findViewById(R.id.cancel);
		//取消按钮
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		seleteBoy.setOnClickListener(itemsOnClick);
		seleteGirl.setOnClickListener(itemsOnClick);
		//设置SelectSexPopupWindow的View
		this.setContentView(mMenuView);
		//设置SelectSexPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置SelectSexPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置SelectSexPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置SelectSexPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is relative to mMenuView, the same space as event.getY here, because the
				// listener sits on mMenuView. For example, with the block's top at 600, a release
				// at y 300 dismisses and a release at 700 does not.
				int height = mMenuView.findViewById(R.id.pop_sex_layout).getTop();
				int y=(int) event.getY();
				// Only the release is checked, so a press inside the block that is dragged upward
				// and released above it still closes the window.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch that reaches mMenuView, whether or not it
				// dismisses.
				return true;
			}
		});

	}

}
