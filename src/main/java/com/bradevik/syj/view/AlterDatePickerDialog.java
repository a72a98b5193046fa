package com.bradevik.syj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradevik.syj.R;
import com.bradevik.syj.widget.DatePickerWidget;

/**
 * Date picker dialog that reports the chosen date once, through the callback, when sure is
 * pressed.
 */
public class AlterDatePickerDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private DatePickerWidget mDatePickerWidget;
	/**
	 * May be null. In that case sure only closes the dialog.
	 */
	private final OnDateSetListener mCallBack;
	
	public AlterDatePickerDialog(Context context, int theme, OnDateSetListener callBack) {
		super(context, theme);
		this.context = context;
		this.mCallBack = callBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_datepick_view, null);
		setContentView(view);
		viewInit(view);
		// Only the buttons close it, so no date is lost through a stray outside tap.
		setCanceledOnTouchOutside(false);
	}
	
	
	public void viewInit(View view){
		//日历控件
		mDatePickerWidget = (DatePickerWidget) view.findViewById(R.id.id_datePickerWidget);
		//取消显示
		mDatePickerWidget.getmCancel().setOnClickListener(this);
		//确定显示
		mDatePickerWidget.getmSure().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The widget's buttons must carry the ids cancel and sure. Clicks from any other id are
		// ignored.
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.sure:
			if (mCallBack != null) {
				// Values are passed exactly as the widget returns them, with no conversion here.
				mCallBack.onDateSet(mDatePickerWidget.getYear(), mDatePickerWidget.getMonth(), mDatePickerWidget.getDay());
			}
			dismiss();
			break;
		}
	}

	/**
	 * The callback used to indicate the user is done filling in the date.
	 */
	public interface OnDateSetListener {

		/**
		 * @param year The year that was set.
		 * @param monthOfYear The month that was set.
		 * @param dayOfMonth The day of the month that was set.
		 */
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}
	
}
