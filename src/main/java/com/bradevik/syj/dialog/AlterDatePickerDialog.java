/*
 * Wraps a DatePickerWidget in a dialog and reports the picked date to the caller. onCreate
 * inflates the layout and calls viewInit, which routes the widget's cancel and confirm buttons to
 * this dialog's onClick. Confirm reads year, month and day from the widget, passes them to the
 * OnDateSetListener if one was given, and then dismisses; cancel only dismisses.
 */
package com.bradevik.syj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradevik.syj.R;
import com.bradevik.syj.widget.DatePickerWidget;

/*********************修改出生年月日对话框******************************/
public class AlterDatePickerDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private final OnDateSetListener mCallBack;
	private DatePickerWidget mDatePickerWidget;

	public interface OnDateSetListener {

		/**
		 * @param year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month that was set.
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * callBack may be null, in which case confirm just closes the dialog.
	 */
	public AlterDatePickerDialog(Context context, int theme, OnDateSetListener callBack) {
		super(context, theme);
		this.context = context;
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mDiaView = inflater.inflate(R.layout.dialog_datepick_view, null);
		setContentView(mDiaView);
		viewInit(mDiaView);
		// Taps outside the dialog do not close it, so the date is not dropped by a stray touch.
		setCanceledOnTouchOutside(false);
	}

	public void viewInit(View view) {
		mDatePickerWidget = (DatePickerWidget) view.findViewById(R.id.id_datePickerWidget);
		mDatePickerWidget.getmCancel().setOnClickListener(this);
		mDatePickerWidget.getmSure().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The switch works on view ids, so the widget's buttons must carry R.id.cancel and
		// R.id.sure for either branch to run.
		switch (v.getId()) {
		case R.id.cancel: {
			dismiss();
			break;
		}
		case R.id.sure: {
			if (mCallBack != null) {
                mCallBack.onDateSet(mDatePickerWidget.getYear(),
                		mDatePickerWidget.getMonth(),
                		mDatePickerWidget.getDay());
            }
			dismiss();
			break;
		}
		}
	}

}
