/*
 * Shows a month calendar in a dialog, where the user can step between months and pick a day. It
 * opens on today. The arrow buttons ask CalendarUtil for an adjacent month, then update the title
 * and refresh MonthView. The MonthView adapter reads the shared month and selection fields on
 * every bind to grey out days of other months and to highlight the chosen day. Tapping a day of
 * the displayed month sends its time in milliseconds to the handler given to setmSwitchHandler,
 * moves the highlight and closes the dialog.
 */
package com.bradevik.syj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.adapter.MonthAdapter;
import com.bradevik.syj.tool.CalendarUtil;
import com.bradevik.syj.widget.CanaderDayWidget;

import java.util.Calendar;
import java.util.Locale;

/**
 * Month picker dialog. mCurrentMonth is the month on screen, while mChangeYear, mChangeMonth and
 * mCurrentDay are the selected day.
 */
public class MonthCanaderDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private TextView mDayMonth;
    private ImageView mBtnLeft;
    private ImageView mBtnRight;
    private MonthView mMonthView;
    private CalendarUtil mCalendarUtil;
    private Calendar mCalendar;
    /**
     * Day of the month of the selection; starts as today's date.
     */
    private int mCurrentDay;
    /**
     * Zero-based Calendar month index; both the arrow buttons and a day tap change it.
     */
    private int mCurrentMonth;
    private int mChangeMonth;
    private int mChangeYear;
    /**
     * The highlighted cell, recorded by bindCellView and DayOnClick; DayOnClick ignores a tap on
     * this same widget.
     */
    private CanaderDayWidget mOldDayWidget;
    /**
     * Must be set before any day is tapped, because DayOnClick sends to it without a check.
     */
    private Handler mSwitchHandler;

    public void setmSwitchHandler(Handler mSwitchHandler) {
        this.mSwitchHandler = mSwitchHandler;
    }

    public MonthCanaderDialog(Context context, int themeResId) {
        mContext = context;
        mDialog = new Dialog(context, themeResId);
        init();
    }

    private void init() {
        // Inflated without a parent; it becomes the dialog content at the end of init.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.month_canader_dialog_view, null);
        mDialog.setCanceledOnTouchOutside(true);
        mCalendarUtil = new CalendarUtil();
        mCalendar = Calendar.getInstance(Locale.getDefault());
        mCurrentDay = mCalendar.get(Calendar.DATE);
        int currentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
        mChangeMonth = mCurrentMonth;
        mChangeYear = currentYear;

        mMonthView = (MonthView) dialogView.findViewById(R.id.id_monthView);
        mDayMonth = (TextView) dialogView.findViewById(R.id.id_dayMonth);
        mBtnLeft = (ImageView) dialogView.findViewById(R.id.id_btnLeft);
        mBtnRight = (ImageView) dialogView.findViewById(R.id.id_btnRight);

        // The title and the grid both start at the current month.
        setMonthOfYear(currentYear, mCurrentMonth);
        mMonthView.setTime(System.currentTimeMillis());

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);

        mMonthView.setAdapter(new MonthAdapter() {

            @Override
            public View createCellView(ViewGroup parent, int position) {
                return new CanaderDayWidget(mContext);
            }

            @Override
            public void bindCellView(ViewGroup parent, View convertView, int position, Calendar day) {
                CanaderDayWidget widget = (CanaderDayWidget) convertView;
                int currentDay = day.get(Calendar.DATE);
                int currentMonth = day.get(Calendar.MONTH);
                // Days of neighbouring months shown in the grid are greyed, and the check below
                // gives them no click listener.
                if (currentMonth != mCurrentMonth) {
                    widget.getmDayTextView().setTextColor(mContext.getResources().getColor(R.color.color_d7d7d7));
                } else {
                    // Year, month and day must all match the selection, so the same day in the
                    // same month of another year is not highlighted.
                    if (currentMonth == mChangeMonth && currentDay == mCurrentDay
                            && day.get(Calendar.YEAR) == mChangeYear) {
                        setChangeTextViewInfo(widget.getmDayTextView(), true);
                        mOldDayWidget = widget;
                    }
                }
                if (currentMonth == mCurrentMonth) {
                    widget.getmParentLayout().setOnClickListener(new DayOnClick(day.getTimeInMillis(), widget));
                }
                widget.getmDayTextView().setText(currentDay + "");
            }
        });
        mDialog.setContentView(dialogView);
    }

    /**
     * The month is stored zero-based and shown one-based, so index 0 shows as 1, placed between
     * the year and month labels.
     */
    private void setMonthOfYear(int currentYear, int currentMonth) {
        StringBuilder sb = new StringBuilder();
        sb.append(currentYear).append(mContext.getString(R.string.year));
        sb.append((currentMonth + 1)).append(mContext.getString(R.string.month));
        mDayMonth.setText(sb.toString());
    }

    private void setChangeTextViewInfo(TextView textView, boolean isSetBackground) {
        if (isSetBackground) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.circle_day_bg);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_606060));
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        Calendar chooseCalendar;
        switch (v.getId()) {
            case R.id.id_btnLeft:
                // Both arrows pass mCalendar, and the calendar returned drives the title and the
                // grid.
                chooseCalendar = mCalendarUtil.getPreviousMonthFirstL(mCalendar);
                setDayClickUpdate(chooseCalendar);
                break;
            case R.id.id_btnRight:
                chooseCalendar = mCalendarUtil.getNextMonthFirstN(mCalendar);
                setDayClickUpdate(chooseCalendar);
                break;
        }
    }

    private void setDayClickUpdate(Calendar selectCanaer) {
        int chooseYear = selectCanaer.get(Calendar.YEAR);
        mCurrentMonth = selectCanaer.get(Calendar.MONTH);
        setMonthOfYear(chooseYear, mCurrentMonth);
        mMonthView.setTime(selectCanaer.getTimeInMillis());
        mMonthView.refresh();
    }

    public void dismiss() {
        // mContext must be an Activity, or this cast throws ClassCastException; nothing is
        // dismissed while the activity is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private class DayOnClick implements View.OnClickListener {
        private long mChangeTime;
        private CanaderDayWidget mDayWidget;

        public DayOnClick(long time, CanaderDayWidget widget) {
            mChangeTime = time;
            mDayWidget = widget;
        }

        @Override
        public void onClick(View v) {
            // Tapping the cell that is already highlighted sends nothing and keeps the dialog
            // open.
            if (!mOldDayWidget.equals(mDayWidget)) {
                Message message = mSwitchHandler.obtainMessage();
                // The handler receives the tapped day's start time as a boxed Long in obj.
                message.obj = mChangeTime;
                mSwitchHandler.sendMessage(message);
                Calendar selectCanaer = Calendar.getInstance();
                selectCanaer.setTimeInMillis(mChangeTime);
                mCurrentDay = selectCanaer.get(Calendar.DATE);
                mCurrentMonth = selectCanaer.get(Calendar.MONTH);
                mChangeMonth = mCurrentMonth;
                mChangeYear = selectCanaer.get(Calendar.YEAR);
                // Restore the old cell's plain colours before highlighting the new one, so only
                // one cell stays highlighted.
                setChangeTextViewInfo(mOldDayWidget.getmDayTextView(), false);
                setChangeTextViewInfo(mDayWidget.getmDayTextView(), true);
                mOldDayWidget = mDayWidget;
                // Each new selection closes the dialog through the Activity-state check in
                // dismiss.
                dismiss();
            }
        }
    }
}
