/*
 * Wheel-style date picker built from three ListViews for year, month and day, each backed by a
 * DateAdapter over an integer range that has a blank row at both ends. The picked value is read
 * from the row just below the first visible one. For that reason initDisplayInfo scrolls each list
 * one row above the wanted value, and getYear, getMonth and getDay read index+1. When a list stops
 * scrolling, the listener snaps it to a whole row and setScrollStateIdle moves the highlight,
 * rebuilding the day range when the year or month changed.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerWidget extends LinearLayout implements View.OnClickListener {

	private final int TYPE_YEAR = 0;
	private final int TYPE_MONTH = 1;
	private final int TYPE_DAY = 2;

	/**
	 * Years run from 2050 at position 0 down to 1900 at position 150, and getView draws both end
	 * rows blank.
	 */
	private final int MAX_YEAR = 2050;
	private final int MIN_YEAR = 1900;

	/**
	 * Months span 0..13, fourteen rows; rows 0 and 13 are blank, so months 1 to 12 sit at
	 * positions equal to their numbers.
	 */
	private final int MAX_MONTH = 13;// 12+1
	private final int MIN_MONTH = 0;

	/**
	 * Positions of the blank rows at either end of the day list, set by setCurrentDate; a 31-day
	 * month gives 0 and 32.
	 */
	private int min_day, max_day;

	private TextView mDateTitle;
	private ListView mYearListView;
	private ListView mMonthListView;
	private ListView mDayListView;
	private DateAdapter mYearAdapter;
	private DateAdapter mYMonthAdapter;
	private DateAdapter mDayAdapter;
	private Context mContext;
	private TextView mCancel;
	private TextView mSure;

	public DatePickerWidget(Context context) {
		this(context, null);
	}

	public DatePickerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.date_picker_widget, this,
				true);

		mDateTitle = (TextView) findViewById(R.id.id_dateTitle);
		mCancel = (TextView) findViewById(R.id.cancel);
		mSure = (TextView) findViewById(R.id.sure);
		mYearListView = (ListView) findViewById(R.id.id_yearListView);
		mMonthListView = (ListView) findViewById(R.id.id_monthListView);
		mDayListView = (ListView) findViewById(R.id.id_dayListView);

		mCancel.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mYearAdapter = new DateAdapter(MIN_YEAR, MAX_YEAR, TYPE_YEAR,
				mYearListView);
		mYMonthAdapter = new DateAdapter(MIN_MONTH, MAX_MONTH, TYPE_MONTH,
				mMonthListView);
		// This 1..30 range is replaced at once by setCurrentDate below.
		mDayAdapter = new DateAdapter(1, 30, TYPE_DAY, mDayListView);

		mYearListView.setAdapter(mYearAdapter);
		mMonthListView.setAdapter(mYMonthAdapter);
		mDayListView.setAdapter(mDayAdapter);

		mYearListView.setOnScrollListener(new ListViewOnScrollListener(TYPE_YEAR));
		mMonthListView.setOnScrollListener(new ListViewOnScrollListener(TYPE_MONTH));
		mDayListView.setOnScrollListener(new ListViewOnScrollListener(TYPE_DAY));
		
		// The adapters must exist before these calls because setCurrentDate writes into them; both
		// calls work from the current time.
		setCurrentDate(System.currentTimeMillis());
		initDisplayInfo(Calendar.getInstance());
	}
	
	/**
	 * Rebuilds the day range for the month containing time and sets each list's highlighted value.
	 * For a 31-day month, min_day is 1-1=0 and the range is 0..32: 33 rows with rows 0 and 32
	 * blank, so day d sits at position d. The local max_day shadows the field, and the field gets
	 * max_day+1, the trailing blank row. The month is stored as month+1 because Calendar months
	 * count from zero.
	 */
	private void setCurrentDate(long time){
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date(time));
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int max_day = ca.getActualMaximum(Calendar.DATE);// 每个月最天数
		min_day = ca.getActualMinimum(Calendar.DATE) - 1;
		this.max_day = max_day + 1;
		mDayAdapter.setStartAndEnd(min_day, max_day + 1);
		
		mYearAdapter.setmDisplayValue(year);
		mYMonthAdapter.setmDisplayValue(month + 1);
		mDayAdapter.setmDisplayValue(day);
	}

	/**
	 * Puts the row above each wanted value at the top. For year 2000, 2050-2000-1=49: row 49 shows
	 * 2001 and row 50, the one getYear reads, shows 2000. A zero-based month m tops row m, so row
	 * m+1 holds the one-based month, and day d tops row d-1.
	 */
	private void initDisplayInfo(Calendar ca) {
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);

		mYearListView.setSelection(MAX_YEAR - year - 1);
		mMonthListView.setSelection(month);
		mDayListView.setSelection(day - 1);
	}

	/**
	 * Adapter over the inclusive range mStart..mEnd. Year rows count down from mEnd, other rows
	 * count up from mStart, and the row equal to mDisplayValue is drawn darker.
	 */
	private class DateAdapter extends BaseAdapter {

		private int mDisplayValue;
		private int mStart = 0;
		private int mEnd = 0;
		private int mType;
		private ListView mListView;

		public DateAdapter(int start, int end, int type, ListView listView) {
			this.mEnd = end;
			this.mStart = start;
			this.mType = type;
			this.mListView = listView;
		}

		public void setmDisplayValue(int mDisplayValue) {
			this.mDisplayValue = mDisplayValue;
			notifyDataSetChanged();
		}

		public void setStartAndEnd(int mStart, int mEnd) {
			this.mEnd = mEnd;
			this.mStart = mStart;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count is inclusive, so 0..13 gives 14 rows and 1900..2050 gives 151. When end is
			// not above start, the result is zero rows.
			int result = mEnd - mStart;
			if (result > 0) {
				result += 1;
			} else {
				result = 0;
			}

			return result;
		}

		@Override
		public Object getItem(int position) {
			// Position p maps to mEnd-p for years and mStart+p otherwise, returned as a string
			// that the getters turn back into an int with Util.getInt.
			if (mType == TYPE_YEAR) {
				return Util.getString(Integer.valueOf(mEnd - position));
			} else {
				return Util.getString(Integer.valueOf(mStart + position));
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.date_picker_item_view, null);
				holder = new ViewHolder();
				holder.mDateItemView = (TextView) v
						.findViewById(R.id.id_dateItemView);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			String value = "";
			if (mType == TYPE_YEAR) {
				value = Util.getString(mEnd - position);
			} else {
				value = Util.getString(mStart + position);
			}

			// End padding rows show no text: months at 0 and 13, years at 0 and 150, days at
			// min_day and max_day. The value is still computed for the highlight check below.
			if (mType == TYPE_MONTH && (position == 13 || position == 0)) {
				holder.mDateItemView.setText("");
			} else if (mType == TYPE_YEAR && (position == 150 || position == 0)) {
				holder.mDateItemView.setText("");
			} else if (mType == TYPE_DAY
					&& (position == max_day || position == min_day)) {
				holder.mDateItemView.setText("");
			} else {
				holder.mDateItemView.setText(value);
			}

			// The highlight compares strings. Setting the colour on every bind also resets the
			// colour of recycled rows.
			if (Util.getString(mDisplayValue).equalsIgnoreCase(value)) {
				holder.mDateItemView.setTextColor(mContext.getResources()
						.getColor(R.color.color_333));
			} else {
				holder.mDateItemView.setTextColor(mContext.getResources()
						.getColor(R.color.color_999));
			}

			return v;
		}

		private class ViewHolder {
			private TextView mDateItemView;
		}
	}

	public int getYear() {
		// The value sits in the second visible row. If the first visible position is 49, row 50 is
		// read, which gives 2050-50=2000.
		int index = mYearListView.getFirstVisiblePosition();
		return Util.getInt(mYearAdapter.getItem(index+1));
	}

	public int getMonth() {
		int index = mMonthListView.getFirstVisiblePosition();
		return Util.getInt(mYMonthAdapter.getItem(index+1));
	}

	public int getDay() {
		int index = mDayListView.getFirstVisiblePosition();
		return Util.getInt(mDayAdapter.getItem(index+1));
	}

	@Override
	public void onClick(View v) {

	}

	public TextView getmSure() {
		return mSure;
	}
	
	public TextView getmCancel() {
		return mCancel;
	}

	/**
	 * Reacts only when scrolling ends. At SCROLL_STATE_IDLE it first updates the adapters from the
	 * current positions, then calls setSelection on the first visible row so a half-shown row
	 * snaps flush to the top.
	 */
	private class ListViewOnScrollListener implements XListView.OnXScrollListener{

		private int mType;

		public ListViewOnScrollListener(int type) {
			this.mType = type;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				//当滑动完毕时
				setScrollStateIdle(mType);
				view.setSelection(view.getFirstVisiblePosition());
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
		
		@Override
		public void onXScrolling(View view) {
			
		}

	}

	/**
	 * For the day list only the highlight moves. For year or month the picked day is clamped to
	 * the new month's length, and setCurrentDate rebuilds the day range from a yyyyMMdd string.
	 * The day list is then scrolled so that day returns to the reading row.
	 */
	private void setScrollStateIdle(int type) {
		if (type == TYPE_DAY) {
			mDayAdapter.setmDisplayValue(getDay());
		} else {
			//当滚动月份或年份时，日期最大值需要根据当前的月份和年份变化
			//当年或者月变化时日期也要跟着变化
			int month = getMonth();
			String monthStr = Util.getString(month);
			// Zero-pads the month so it fills the two-digit MM part of the yyyyMMdd pattern.
			if(month < 10){
				monthStr = "0"+monthStr;
			}
			int year = getYear();
			Calendar monthCa = Calendar.getInstance();
			monthCa.clear();
			// clear() drops the time fields, and the month is reduced by one for Calendar. For
			// example, day 31 with month 2 of 2001 gives a 28-day maximum, so day becomes 28.
			monthCa.set(year, month - 1, 1);
			int day = Math.min(getDay(), monthCa.getActualMaximum(Calendar.DATE));
			setCurrentDate(Util.getStringToTime(Util.getString(year) + monthStr + Util.getString(day), "yyyyMMdd"));
			// Day d sits at position d, so topping row d-1 places it where getDay reads.
			mDayListView.setSelection(day - 1);
		}
	}
}
