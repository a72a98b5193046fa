/*
 * Shows preset recharge amounts as selectable tiles, optionally followed by one trailing
 * free-entry field. selectedPosition picks the tile drawn as selected, and -1 means the free-entry
 * field is in use, so no preset is highlighted. Text typed in the field reaches the host through
 * PayActivity's static rmb field and getPayResult after a 500 ms pause. That requires the Context
 * to be a PayActivity.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 充值时的适配器
 */
public class RechargeAdapter extends BaseAdapter {

	private ViewHolder viewHolder = null;
	private List<Map<String, Object>> moneyList = new ArrayList<Map<String,Object>>();
	private Map<String, Object> map;
	private Context mContext;
	/**
	 * Index of the highlighted preset; starts at 0, and -1 means none.
	 */
	private int selectedPosition = 0;
	private Timer mTimer;
	private int mIsShow;//0：显示自定义，1：不显示自定义
	
	public RechargeAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * 	充值金额的设置
	 * @param list
	 * @param isShow
	 */
	public void setMoneyList(List<Map<String, Object>> list,int isShow){
		moneyList = list;
		mIsShow = isShow;
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position){
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mIsShow == 0) {//显示自定义
			// mIsShow 0 adds one extra row after the presets for the free-entry field, e.g. 4
			// presets give 5 rows; an empty list still gives one row, which stays unfilled.
			return moneyList != null ? (moneyList.size() + 1) : 0;
		}
		return moneyList != null ? (moneyList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return moneyList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (null == view) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.recharge_view_layout, null);
			initView(view,viewHolder);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		initData(position,viewHolder);
		return view;
	}

	private void initView(View v,ViewHolder viewHolder){
		viewHolder.title = (TextView) v.findViewById(R.id.title);
		viewHolder.customView = (EditText) v.findViewById(R.id.customView);
	}
	
	private void initData(int position,ViewHolder viewHolder){
		// Selection styling runs for every row, including the free-entry row, before that row's
		// own styling below.
		if (position == selectedPosition) {
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.green));
			viewHolder.title.setBackgroundResource(R.drawable.recharge_money_select);
		}else {
			viewHolder.title.setBackgroundResource(R.drawable.recharge_money_unselect);
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.color_333));
		}
		
		if (moneyList != null && moneyList.size() > 0) {//充值金额的设置
			// A position equal to the list size only occurs when mIsShow is 0, and marks the
			// free-entry row.
			if (position == moneyList.size()) {//自定义的输入框
				viewHolder.title.setVisibility(View.GONE);
				viewHolder.customView.setVisibility(View.VISIBLE);
				viewHolder.customView.setBackgroundResource(R.drawable.recharge_money_unselect);
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.color_333));
				// Removing before adding keeps exactly one copy of the shared watcher on a
				// recycled EditText.
				viewHolder.customView.removeTextChangedListener(mTextWatcher);
				viewHolder.customView.addTextChangedListener(mTextWatcher);
				viewHolder.customView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setSelectedPosition(-1);
					}
				});
			}else {
				// map is a field overwritten on each bind; only its title key is read.
				map = moneyList.get(position);
				viewHolder.title.setText(Util.getString(map.get("title")));
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.customView.setVisibility(View.GONE);
			}
		}
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Any edit clears the preset selection and redraws the list.
			setSelectedPosition(-1);
		}
		
		@Override
		public void afterTextChanged(final Editable s) {
			// Debounce: each edit cancels the pending Timer and schedules a new one, so only the
			// text left 500 ms after the last edit is sent.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mTimer = new Timer();
			TimerTask task = new TimerTask() {	
				@Override
				public void run() {
					// Runs on the Timer's own thread, not the UI thread; it stores the text in
					// PayActivity.rmb before calling getPayResult on the host.
					PayActivity.rmb = Util.getString(s);
					((PayActivity)mContext).getPayResult();
				}
			};
			mTimer.schedule(task, 500);
		}
		
	};
	
	private class ViewHolder{
		private TextView title;
		private EditText customView;
	}
}
