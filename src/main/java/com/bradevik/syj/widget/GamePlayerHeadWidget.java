/*
 * Inflates game_player_head_view into itself and caches its child views, then lets callers fill
 * them. setZanbiaInfo styles and labels the praise count, and setMemberInfo does the same for the
 * member level. setLineGraphicView turns a list of maps into value and label lists and routes them
 * to one of three line graphs, chosen by a type flag. The constructor stretches all three graphs
 * to the window width before any data arrives. Views the widget does not fill itself, such as the
 * name, icon and recent info, are handed out through getters.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.view.LineGraphicView;
import com.bradevik.syj.view.PlayGameHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GamePlayerHeadWidget extends LinearLayout {

	private TextView mZanbiaNumb;
	private RoundImageView mUserIcon;
	private TextView mUserName;
	private MemberPhoneWidget mMemberInfo;
	private TextView mRecentInfo;
	private PlayGameHorizontalScrollView mGraphicScroll;

	private LineGraphicView mGraphicView;
	private Context mContext;

	private LineGraphicView mGraphicMonth;
	private LineGraphicView mGraphicYear;

	public GamePlayerHeadWidget(Context context) {
		this(context, null);
		
	}

	public GamePlayerHeadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.game_player_head_view,
				this, true);
		
		mZanbiaNumb = (TextView) this.findViewById(R.id.id_zanbiaNumb);
		mUserIcon = (RoundImageView) this.findViewById(R.id.id_userIcon);
		mUserName = (TextView) this.findViewById(R.id.id_userName);
		mMemberInfo = (MemberPhoneWidget) this.findViewById(R.id.id_memberInfo);
		mRecentInfo = (TextView) this.findViewById(R.id.id_recentInfo);
		mGraphicScroll = (PlayGameHorizontalScrollView) this.findViewById(R.id.id_graphicScroll);
		
		mGraphicView = (LineGraphicView) this.findViewById(R.id.id_graphicView);
		mGraphicMonth = (LineGraphicView) this.findViewById(R.id.id_graphicMonth);
		mGraphicYear = (LineGraphicView) this.findViewById(R.id.id_graphicYear);
		// The width lookup needs an Activity; with any other Context the cast throws, the empty
		// catch swallows it and the graphs keep their XML widths.
		try {
			int width = Util.getWindowsInfo((Activity) mContext).widthPixels;
			ViewGroup.LayoutParams params = mGraphicView.getLayoutParams();
			// All three graphs receive the one params object read from mGraphicView, so they share
			// it and end up the same width.
			params.width = width;
			mGraphicView.setLayoutParams(params);
			mGraphicMonth.setLayoutParams(params);
			mGraphicYear.setLayoutParams(params);
		} catch (Exception e) {
		}
		
		mMemberInfo.getmMemberPLayout().setGravity(Gravity.CENTER);
	}

	
	/**
	 * Any nonzero state gets the yellow background and zero gets the transparent one; the count is
	 * shown as plain digits, e.g. 12 becomes "12".
	 */
	public void setZanbiaInfo(int zanNumb, int state){
		if(state != 0){
			//已赞
			mZanbiaNumb.setBackgroundResource(R.drawable.vip_yellow_bg);
		}else{
			mZanbiaNumb.setBackgroundResource(R.drawable.vip_trans_bg);
		}
		
		mZanbiaNumb.setText("" + zanNumb);
	}
	
	/**
	 * Only level 0 gets the grey icon, transparent background and pale text; every other value,
	 * negative included, gets the highlighted look. Both level views show the number, the VIP one
	 * after the levelV prefix.
	 */
	public void setMemberInfo(int level){
		if(level == 0){
			mMemberInfo.getmVipIcon().setImageResource(R.mipmap.vip_g);
			mMemberInfo.getmVipLevel().setBackgroundResource(R.drawable.vip_trans_bg);
			mMemberInfo.getmVipLevel().setTextColor(getResources().getColor(R.color.color_eee));
		}else {
			mMemberInfo.getmVipIcon().setImageResource(R.mipmap.vip);
			mMemberInfo.getmVipLevel().setBackgroundResource(R.drawable.vip_check_on_bg);
			mMemberInfo.getmVipLevel().setTextColor(getResources().getColor(R.color.color_fe9001));
		}
		
		mMemberInfo.getmLevelNumber().setText("" + level);
		mMemberInfo.getmVipLevel().setText(getResources().getString(R.string.levelV) + level);
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public void setLineGraphicView(List<Map<String, Object>> listVip, String typeFlag){
		// A null or empty list changes nothing, and a flag other than the three names (compared
		// ignoring case) computes the data but draws no graph.
		if(listVip != null && listVip.size() > 0){
			
			ArrayList<Double> mTempList = new ArrayList<Double>();
			ArrayList<String> lables = new ArrayList<String>();
			// Max starts at 0, so a list of only negative values keeps a max of 0.
			float mMax = 0;
			float sum = 0;
			int size = listVip.size();
			
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = listVip.get(i);
				float value = Util.getFloat(map.get("vip_num"));
				String sdate = Util.getString(map.get("sdate"));
				if(value > mMax){
					mMax = value;
				}
				sum += value;
				// Inserting at index 0 reverses the order, so the last map becomes the first
				// point; labels are reversed in step so each stays paired with its value.
				mTempList.add(0, Double.valueOf(value));
				lables.add(0, sdate);
			}
			
			// Unit is the rounded max integer-divided by the point count and never below 1: max
			// 47.6 over 7 points gives 48 / 7 = 6, while max 3 over 7 points gives 0 and is raised
			// to 1.
			int unit = Math.round(mMax) / size;
			if(unit == 0){
				unit = 1;
			}
			if(!TextUtils.isEmpty(typeFlag) && typeFlag.equalsIgnoreCase("DAY_WEEK")){
				// invalidate makes the chosen graph redraw with the new data.
				mGraphicView.setData(mTempList, lables, mMax, unit, sum);
				mGraphicView.invalidate();
			}else if(!TextUtils.isEmpty(typeFlag) && typeFlag.equalsIgnoreCase("WEEK_MONTH")){
				mGraphicMonth.setData(mTempList, lables, mMax, unit, sum);
				mGraphicMonth.invalidate();
			}else if(!TextUtils.isEmpty(typeFlag) && typeFlag.equalsIgnoreCase("MONTH_YEAR")){
				mGraphicYear.setData(mTempList, lables, mMax, unit, sum);
				mGraphicYear.invalidate();
			}
		}
	}

	public PlayGameHorizontalScrollView getmGraphicScroll() {
		return mGraphicScroll;
	}

	public TextView getmRecentInfo() {
		return mRecentInfo;
	}

	public MemberPhoneWidget getmMemberInfo() {
		return mMemberInfo;
	}

	public RoundImageView getmUserIcon() {
		return mUserIcon;
	}

	public TextView getmUserName() {
		return mUserName;
	}

	public TextView getmZanbiaNumb() {
		return mZanbiaNumb;
	}

	
}
