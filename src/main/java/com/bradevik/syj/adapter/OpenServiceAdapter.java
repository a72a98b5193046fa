/*
 * Binds a list of game event entries, each a map with icon, name, labels, an `etime` in epoch
 * seconds and an id, into timeline rows. Every row's time is compared against the date and hour
 * captured when the adapter was built, and the row is styled as past, today or upcoming. `getView`
 * reuses or inflates a row, and `initData` fills it. Then either `gameDetail` (grouping by status)
 * or `openTestFragment` (grouping by date) decides whether the row shows a group header. That
 * decision uses `mOpenTimeMap`, which remembers, per group key, the id of the row that claimed the
 * header; the map survives across `getView` calls until `clearOpenTimeMap` empties it. Clicks go
 * through `ActiveOnClick`, whose type selects opening the event URL, recording a reminder, or
 * opening game detail.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.CalendarUtil;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OpenServiceAdapter extends BaseAdapter
{
	/**
	 * Used for inflating rows, reading colors, loading icons with Glide and starting activities
	 * from clicks.
	 */
	private Context mContext;

	/**
	 * May be null, in which case `getCount` reports zero rows, but `getView` indexes it directly.
	 */
	private List<Map<String, Object>> mListMap;

	/**当前时间的年*/
	private int mCurrentYear;

	/**当前时间的的月份*/
	private int mCurrentMonth;

	/**当前时间的哪一天*/
	private int mCurrentDay;

	/**当前时间的哪一小时*/
	private int mCurrentHour;

	/**是否打开游戏详情*/
	private boolean isGameDetail;

	/**数据库操作类*/
	private ConfDao mConfDao;

	/**记录的日期进入当前集合*/
	private Map<String, String> mOpenTimeMap;

	/**
	 * True switches to status grouping (today, ended, upcoming) and disables row clicks; false
	 * groups rows by calendar date.
	 */
	public void setIsGameDetail(boolean isGameDetail) {
		this.isGameDetail=isGameDetail;
	}
 	/**
 	 * Forgets which rows own group headers, so the next binding pass reassigns each header to the
 	 * first row of its group.
 	 */
 	public void clearOpenTimeMap() {
		if (mOpenTimeMap!=null){
			mOpenTimeMap.clear();
		}
	}
	/**
	 * Replaces the rows without touching `mOpenTimeMap`, so header ownership recorded for the
	 * previous list still applies to matching keys.
	 */
	public void setmListMap(List<Map<String, Object>> mListMap) {
		this.mListMap = mListMap;
		notifyDataSetChanged();
	}

	public OpenServiceAdapter(Context context, List<Map<String, Object>> mListMap)
	{
		super();
		this.mContext = context;
		this.mListMap = mListMap;
		this.isGameDetail=false;
		mConfDao=new ConfDao(context);
		mOpenTimeMap=new LinkedHashMap<>();
		// The clock is read once here and never refreshed, so all past, today and upcoming
		// decisions use this snapshot. Calendar months are zero-based, hence the +1: March gives
		// 2, stored as 3.
		Calendar cal = Calendar.getInstance();
		mCurrentYear=cal.get(Calendar.YEAR);
		mCurrentMonth=cal.get(Calendar.MONTH) + 1;
		mCurrentDay=cal.get(Calendar.DATE);
		mCurrentHour=cal.get(Calendar.HOUR_OF_DAY);

	}
	@Override
	public int getCount()
	{
		return mListMap != null ? mListMap.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;
		// Recycled views keep their holder in the tag, so the `findViewById` lookups in `initView`
		// run only once per inflated view.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.open_service_adater_view, null);
			mHolder = new ViewHolder();
			initView(convertView, mHolder);
			convertView.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mListMap.get(position);
		initData(mHolder, map);

		//验证是否可以使用点击效果
		if (Util.getInt(map.get("game_ver_id")) != 0 && !isGameDetail)
		{
			// A row is clickable only outside detail mode and only with a non-zero `game_ver_id`.
			// Detail mode stays white but unclickable, and the remaining rows get the grey
			// background to signal that nothing opens.
			mHolder.mParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			convertView.setOnClickListener(new ActiveOnClick(map, 10, null));
		} else if (isGameDetail){
			mHolder.mParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			// The listener is cleared explicitly because a recycled view may still carry the
			// listener of an earlier row.
			convertView.setOnClickListener(null);
		}else
		{
			convertView.setOnClickListener(null);
			mHolder.mParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		}
		// Only the final row draws the bottom lines, which close the timeline.
		if (position == mListMap.size() - 1)
		{
			mHolder.mBotLineL.setVisibility(View.VISIBLE);
			mHolder.mBotLine.setVisibility(View.VISIBLE);

		} else
		{
			mHolder.mBotLineL.setVisibility(View.GONE);
			mHolder.mBotLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches every child view the binding code touches, so later binds of a recycled view avoid
	 * repeated lookups.
	 */
	private void initView(View convertView, ViewHolder mHolder)
	{
		mHolder.mParentLayout = (RelativeLayout) convertView.findViewById(R.id.id_parentLayout);
		mHolder.mOpenStatusLayout = (RelativeLayout) convertView.findViewById(R.id.id_openStatusLayout);
		mHolder.mOpenStausImg = (ImageView) convertView.findViewById(R.id.id_openStausImg);
		mHolder.mStatusTime = (TextView) convertView.findViewById(R.id.id_statusTime);
		mHolder.mGameIcon = (ImageView) convertView.findViewById(R.id.id_gameIcon);
		mHolder.mGameName = (TextView) convertView.findViewById(R.id.id_gameName);
		mHolder.mLabelT = (TextView) convertView.findViewById(R.id.id_labelT);
		mHolder.mLabelTL = (TextView) convertView.findViewById(R.id.id_labelTL);
		mHolder.mEventDetail = (TextView) convertView.findViewById(R.id.id_eventDetail);
		mHolder.mRsemind = (TextView) convertView.findViewById(R.id.id_remind);
		mHolder.mLeftLine = convertView.findViewById(R.id.id_leftLine);
		mHolder.mLeftMenuLine = convertView.findViewById(R.id.id_leftMenuLine);
		mHolder.mBotLineL = convertView.findViewById(R.id.id_botLineL);
		mHolder.mTopLine = convertView.findViewById(R.id.id_topLine);
		mHolder.mBotLine = convertView.findViewById(R.id.id_botLine);
		mHolder.mHourTime = (TextView) convertView.findViewById(R.id.id_hourTime);
	}

	/**
	 * Fills one row: icon, name, reminder button, event-detail link, and two labels. It then
	 * delegates header and timeline styling according to `isGameDetail`.
	 */
	private void initData(ViewHolder mHolder, Map<String, Object> map)
	{
		//获取数据
		String icon = Util.getString(map.get("icon"));
		String mName = Util.getString(map.get("gamename"));
		String hdurl = Util.getString(map.get("hdurl"));
		String mClassName = Util.getString(map.get("classname"));
		String mSstaus = Util.getString(map.get("status_text"));
		String mEvenName = Util.getString(map.get("ename"));
		final String mId = Util.getString(map.get("id"));
		// `etime` is in seconds and converted to milliseconds on the next lines. For example,
		// 1,000,000,000 becomes 1,000,000,000,000 ms.
		long mETime = Util.getLong(map.get("etime"));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mETime * 1000L);
		int mYear=cal.get(Calendar.YEAR);
		int mMonth=cal.get(Calendar.MONTH) + 1;
		int mDay=cal.get(Calendar.DATE);
		int mHour=cal.get(Calendar.HOUR_OF_DAY);
		int mMin=cal.get(Calendar.MINUTE);
		Glide.with(mContext).load(icon).fitCenter().placeholder(R.mipmap.default_icon).into(mHolder.mGameIcon);
		mHolder.mGameName.setText(mName);
		if (mYear > mCurrentYear
				||(mYear==mCurrentYear&&mMonth>mCurrentMonth)
				||(mYear==mCurrentYear&&mMonth==mCurrentMonth&&mDay>mCurrentDay)
				||(mYear==mCurrentYear&&mMonth==mCurrentMonth&&mDay==mCurrentDay&&mHour>mCurrentHour))
		{
			// The reminder appears only when the event is later than the snapshot at hour
			// granularity. An event at 14:50 on the current day, checked at 14:10, has equal
			// hours, so the button stays hidden.
			mHolder.mRsemind.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mConfDao.getCacheData(mId)))
			{
				// A non-empty cached value for this id means a reminder was already recorded, so
				// the button shows as selected and gets no click handler.
				mHolder.mRsemind.setSelected(true);
				mHolder.mRsemind.setOnClickListener(null);
			}else
			{
				mHolder.mRsemind.setSelected(false);
				// Re-enabling is needed because a click disables the button, and that disabled
				// view may be recycled for a row without a reminder.
				mHolder.mRsemind.setEnabled(true);
				mHolder.mRsemind.setOnClickListener(new ActiveOnClick(map, 1, mHolder.mRsemind));
			}
		} else
		{
			mHolder.mRsemind.setVisibility(View.GONE);
		}

		//有间的活动时候，需要加载活动详情页面
		if (!TextUtils.isEmpty(hdurl))
		{
			// The detail link appears only when `hdurl` is non-empty. Otherwise it stays INVISIBLE
			// rather than GONE, so it still occupies its space in the layout.
			mHolder.mEventDetail.setVisibility(View.VISIBLE);
			mHolder.mEventDetail.setOnClickListener(new ActiveOnClick(map, 0, null));
		} else
		{
			mHolder.mEventDetail.setOnClickListener(null);
			mHolder.mEventDetail.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(mSstaus))
		{
			// A non-empty `status_text` replaces `classname` as the first label text. The calendar
			// title built on click still uses `classname`.
			mClassName = mSstaus;
		}
		if (!TextUtils.isEmpty(mClassName))
		{
			mHolder.mLabelT.setText(mClassName);
			mHolder.mLabelT.setVisibility(View.VISIBLE);
		}else
		{
			mHolder.mLabelT.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mEvenName))
		{
			mHolder.mLabelTL.setText(mEvenName);
			mHolder.mLabelTL.setVisibility(View.VISIBLE);
		}else
		{
			mHolder.mLabelTL.setVisibility(View.GONE);
		}
		if (isGameDetail){
			// Both paths read and update `mOpenTimeMap`, so the rows' binding order decides which
			// row shows each header.
			gameDetail(mHolder,mYear,mMonth,mDay,mHour,mMin,mId);
		}else
		{
			//初始化活动类型
			openTestFragment(mHolder,mYear,mMonth,mDay,mHour,mMin,mId);
		}
	}
	//初始化游戏详情
	private void gameDetail(ViewHolder mHolder,int mYear,int mMonth,int mDay,int mHour,int mMin,String mId){
		// The group key here is a localized status string rather than a date. This means at most
		// one header each for today, ended and upcoming, with its value being that key plus the
		// owning row's id.
		if (mYear==mCurrentYear&&mMonth==mCurrentMonth&&mDay==mCurrentDay){
			mHolder.mStatusTime.setText(R.string.today);
			String todayKey = mContext.getString(R.string.today);
			if (mOpenTimeMap.containsKey(todayKey))
			{
				// A stored value equal to this key plus this id means the row owns the header
				// again, for example after scrolling back. Any other id marks a continuation row:
				// the header is hidden, the top line is shown, and the colors are applied
				// directly.
				if (mOpenTimeMap.containsKey(todayKey) && mOpenTimeMap.get(todayKey).equalsIgnoreCase(todayKey + mId))
				{
					mOpenTimeMap.put(todayKey, todayKey + mId);
					setToadyOpenTest(mHolder);
				} else
				{
					mHolder.mTopLine.setVisibility(View.VISIBLE);
					mHolder.mOpenStatusLayout.setVisibility(View.GONE);
					mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mHourTime.setBackgroundResource(R.drawable.green_corner_bg);
				}
			} else
			{
				mOpenTimeMap.put(todayKey, todayKey + mId);
				setToadyOpenTest(mHolder);
			}
		}else if (mYear <= mCurrentYear
				&&(mYear!=mCurrentYear||mMonth<=mCurrentMonth)
				&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay<=mCurrentDay)
				&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay!=mCurrentDay||mHour<=mCurrentHour))
		{
			// Today's date was caught by the first branch, so this condition, the negation of
			// "later than now", matches only earlier days. An event one hour ago on the current
			// day is still labeled today.
			mHolder.mStatusTime.setText(R.string.hasEnded);
			String mOpenKey = mContext.getString(R.string.hasEnded);
			if (mOpenTimeMap.containsKey(mOpenKey))
			{
				if (mOpenTimeMap.containsKey(mOpenKey) && mOpenTimeMap.get(mOpenKey).equalsIgnoreCase(mOpenKey + mId))
				{
					mOpenTimeMap.put(mOpenKey, mOpenKey + mId);
					setOldOpenTest(mHolder);
				} else
				{
					mHolder.mTopLine.setVisibility(View.VISIBLE);
					mHolder.mOpenStatusLayout.setVisibility(View.GONE);
					mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.line));
					mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.line));
					mHolder.mHourTime.setBackgroundResource(R.drawable.d7d7d7_corner_bg);
				}
			} else
			{
				mOpenTimeMap.put(mOpenKey, mOpenKey + mId);
				setOldOpenTest(mHolder);
			}
		}else
		{
			// Reached only for dates after the current day, so these rows get the upcoming styling
			// with the yellow time badge.
			mHolder.mStatusTime.setText(R.string.willStart);
			String mOpenKey = mContext.getString(R.string.willStart);
			if (mOpenTimeMap.containsKey(mOpenKey))
			{
				if (mOpenTimeMap.containsKey(mOpenKey) && mOpenTimeMap.get(mOpenKey).equalsIgnoreCase(mOpenKey + mId))
				{
					mOpenTimeMap.put(mOpenKey, mOpenKey + mId);
					setNewOpenTest(mHolder);
				} else
				{
					mHolder.mTopLine.setVisibility(View.VISIBLE);
					mHolder.mOpenStatusLayout.setVisibility(View.GONE);
					mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mHourTime.setBackgroundResource(R.drawable.vip_yellow_bg);
				}
			} else
			{
				mOpenTimeMap.put(mOpenKey, mOpenKey + mId);
				setNewOpenTest(mHolder);
			}
		}

		//刷新时间用于显示  判断是不是不是同一年，然后来加上年的样式
		String mText = "";
		// The year is printed only when it differs from the current year. Minutes print with two
		// digits.
		if (mYear == mCurrentYear)
		{
			// Month, day and hour are not padded. Month 3, day 5, 9 hours and 7 minutes gives "3-5
			// 9:07".
			mText = mMonth + "-" + mDay + " " + mHour + ":" + (mMin < 10 ? "0" + mMin : mMin);
		} else
		{
			mText = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + (mMin < 10 ? "0" + mMin : mMin);
		}
		mHolder.mHourTime.setText(mText);
	}
	//初始化开服测试
	private void openTestFragment(ViewHolder mHolder,int mYear,int mMonth,int mDay,int mHour,int mMin,String mId){
		/**
		 * 记录集合的目的属性为了记录第一时间点的日期，在使用把其他条目的时间线隐藏起来而在第一条的时候才显示
		 */
		String mText = mHour + ":" + (mMin < 10 ? "0" + mMin : mMin);
		// Timeline mode shows only the time, because the date appears in the group header, e.g. 9
		// hours and 5 minutes gives "9:05".
		mHolder.mHourTime.setText(mText);
		// The unpadded date key, such as year-3-5, groups all rows on one calendar day under one
		// header.
		String mKey=mYear+"-"+mMonth+"-"+mDay;
		if (mOpenTimeMap.containsKey(mKey))
		{
			// Another row already owns this date's header, so this row hides the header and draws
			// its top line to continue the timeline. The colors still reflect past, today or
			// upcoming.
			if (mOpenTimeMap.containsKey(mKey) && !mOpenTimeMap.get(mKey).equalsIgnoreCase(mKey+mId))
			{
				//另外一个条目的相同时间
				//判断是不是当天的时间
				if (mYear == mCurrentYear&&mMonth==mCurrentMonth&&mDay==mCurrentDay)
				{
					mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mHourTime.setBackgroundResource(R.drawable.green_corner_bg);
				} else if (mYear <= mCurrentYear
						&&(mYear!=mCurrentYear||mMonth<=mCurrentMonth)
						&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay<=mCurrentDay)
						&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay!=mCurrentDay||mHour<=mCurrentHour))
				{
					//过去的时间
					mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.line));
					mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.line));
					mHolder.mHourTime.setBackgroundResource(R.drawable.d7d7d7_corner_bg);
				} else
				{
					//未来的时间
					mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					mHolder.mHourTime.setBackgroundResource(R.drawable.vip_yellow_bg);
				}
				mHolder.mTopLine.setVisibility(View.VISIBLE);
				mHolder.mOpenStatusLayout.setVisibility(View.GONE);
			} else
			{
				//相同记录
				mOpenTimeMap.put(mKey, mKey + mId);
				mHolder.mStatusTime.setText(mKey);
				mHolder.mOpenStatusLayout.setVisibility(View.VISIBLE);
				if (mYear == mCurrentYear&&mMonth==mCurrentMonth&&mDay==mCurrentDay)
				{
					// For the current day, the date text set just above is replaced by the
					// localized "today" label.
					mHolder.mStatusTime.setText(R.string.today);

					setToadyOpenTest(mHolder);
				} else if (mYear <= mCurrentYear
						&&(mYear!=mCurrentYear||mMonth<=mCurrentMonth)
						&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay<=mCurrentDay)
						&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay!=mCurrentDay||mHour<=mCurrentHour))
				{
					setOldOpenTest(mHolder);
				} else
				{
					setNewOpenTest(mHolder);
				}
			}
		} else
		{
			//该日期的第一条，显示日期布局
			mOpenTimeMap.put(mKey, mKey + mId);
			// The first row seen for a date claims the header by storing the key plus its id.
			mHolder.mStatusTime.setText(mKey);
			mHolder.mOpenStatusLayout.setVisibility(View.VISIBLE);
			if (mYear == mCurrentYear&&mMonth==mCurrentMonth&&mDay==mCurrentDay)
			{
				mHolder.mStatusTime.setText(R.string.today);
				setToadyOpenTest(mHolder);
			} else if (mYear <= mCurrentYear&&(mYear!=mCurrentYear||mMonth<=mCurrentMonth)
					&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay<=mCurrentDay)
					&&(mYear!=mCurrentYear||mMonth!=mCurrentMonth||mDay!=mCurrentDay||mHour<=mCurrentHour))
			{
				setOldOpenTest(mHolder);
			} else
			{
				setNewOpenTest(mHolder);
			}
		}
	}
	//过去的时间
	private void setOldOpenTest(ViewHolder mHolder)
	{
		// Grey styling for a header row whose time has passed. The top line is hidden because a
		// header row starts its group.
		mHolder.mOpenStatusLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_efeff0));
		mHolder.mOpenStatusLayout.setVisibility(View.VISIBLE);
		mHolder.mOpenStausImg.setImageResource(R.mipmap.time_yuan_old);
		mHolder.mStatusTime.setBackgroundResource(R.mipmap.xingzhuang_old);
		mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.line));
		mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.line));
		mHolder.mHourTime.setBackgroundResource(R.drawable.d7d7d7_corner_bg);
		mHolder.mTopLine.setVisibility(View.GONE);
	}

	//未来的时间
	private void setNewOpenTest(ViewHolder mHolder)
	{
		// Header styling for an upcoming date: light background, regular marker image, green
		// timeline and yellow time badge.
		mHolder.mOpenStatusLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_e2fffe));
		mHolder.mOpenStatusLayout.setVisibility(View.VISIBLE);
		mHolder.mOpenStausImg.setImageResource(R.mipmap.time_yuan);
		mHolder.mStatusTime.setBackgroundResource(R.mipmap.xingzhuang);
		mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		mHolder.mHourTime.setBackgroundResource(R.drawable.vip_yellow_bg);
		mHolder.mTopLine.setVisibility(View.GONE);
	}

	//今天时间
	private void setToadyOpenTest(ViewHolder mHolder)
	{
		// Header styling for the current day: same light background and green timeline as
		// upcoming, but with today-specific images and a green time badge.
		mHolder.mOpenStatusLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_e2fffe));
		mHolder.mOpenStatusLayout.setVisibility(View.VISIBLE);
		mHolder.mOpenStausImg.setImageResource(R.mipmap.time_yuan_today);
		mHolder.mStatusTime.setBackgroundResource(R.mipmap.xingzhuang_today);
		mHolder.mLeftLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		mHolder.mLeftMenuLine.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		mHolder.mHourTime.setBackgroundResource(R.drawable.green_corner_bg);
		mHolder.mTopLine.setVisibility(View.GONE);
	}

	/**
	 * Holds one row's child views, found once in `initView` and reused on every later bind of the
	 * same view.
	 */
	private class ViewHolder
	{
		/**开服状态布局*/
		private RelativeLayout mOpenStatusLayout;
		/**开服状态图标*/
		private ImageView mOpenStausImg;
		/**开服状态时间*/
		private TextView mStatusTime;
		/**游戏图标*/
		private ImageView mGameIcon;
		/**游戏名称*/
		private TextView mGameName;
		/**一级标签*/
		private TextView mLabelT;
		/**二级标签*/
		private TextView mLabelTL;
		/**活动详情*/
		private TextView mEventDetail;
		/**左边的线*/
		private View mLeftLine;
		/**左边小圆点下一条点线*/
		private View mLeftMenuLine;
		/**底部线面*/
		private View mBotLineL;
		/**底部完整的线*/
		private View mBotLine;
		/**顶部的线*/
		private View mTopLine;
		/**父布局*/
		private RelativeLayout mParentLayout;
		/**提醒*/
		private TextView mRsemind;
		/**具象时间*/
		private TextView mHourTime;
	}

	/**
	 * The action depends on `mType`: 0 opens `hdurl`, 1 records a reminder, 10 opens game detail.
	 * `mRsemind` is the button to update and is passed only for type 1.
	 */
	private class ActiveOnClick implements View.OnClickListener
	{
		private Map<String, Object> mMap;
		private int mType;
		private TextView mRsemind;

		public ActiveOnClick(Map<String, Object> map, int type, TextView mRsemind)
		{
			this.mMap = map;
			this.mType = type;
			this.mRsemind = mRsemind;
		}

		@Override
		public void onClick(View v)
		{
			if (mType == 0)
			{
				//活动详情
				String hdurl = Util.getString(mMap.get("hdurl"));
				// The event page URL is handed to `TransactionActivity` under the extra key "URL".
				Intent mIntent = new Intent(mContext, TransactionActivity.class);
				mIntent.putExtra("URL", hdurl);
				mContext.startActivity(mIntent);
			} else if (mType == 1)
			{
				//加入日历提醒
				String mName = Util.getString(mMap.get("gamename"));
				String mClassName = Util.getString(mMap.get("classname"));
				String mEvenName = Util.getString(mMap.get("ename"));
				// Converted from seconds to milliseconds before it is written to the calendar.
				long mETime = Util.getLong(mMap.get("etime")) * 1000L;
				String id = Util.getString(mMap.get("id"));
				String mTitle = mClassName + "-" + mEvenName;
				// Storing the id makes later binds in `initData` see a non-empty cache value and
				// show the reminder as already set.
				mConfDao.setCacheData(id,id);
				// The button is marked selected and disabled at once, so repeated taps on this
				// view cannot record the reminder again.
				if (mRsemind!=null){
					mRsemind.setSelected(true);
					mRsemind.setEnabled(false);
				}
				// The event name becomes the calendar entry's name, and the title combines
				// `classname` and `ename` with a dash, for example "A-B".
				CalendarUtil.writeCalendarEvent(mContext, mETime, mName, mTitle, id);
			} else if (mType == 10)
			{
				int gameverid = Util.getInt(mMap.get("game_ver_id"));
				String gameName = Util.getString(mMap.get("gamename"));
				String id = Util.getString(mMap.get("id"));
				// Re-checked here although `getView` attaches this listener only for a non-zero
				// `game_ver_id`. The id is passed as a string extra.
				if (gameverid != 0)
				{
					Intent intent = new Intent(mContext, GameDetailActivity.class);
					intent.putExtra("gameVerId", gameverid + "");
					intent.putExtra("gamename", gameName);
					intent.putExtra("gameid", id);
					mContext.startActivity(intent);
				}
			}
		}
	}

}
