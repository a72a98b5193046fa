/*
 * Shows a list of records, each a map from the server, as rows with a label, a time and an amount.
 * getView inflates a row or reuses one, keeps its three TextViews in a ViewHolder stored as the
 * row's tag, and initData fills them from that row's map. setmMapList swaps the whole list and
 * redraws.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;

import java.util.List;
import java.util.Map;

public class GamePlayerAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mMapList;


	public void setmMapList(List<Map<String, Object>> mMapList) {
		this.mMapList = mMapList;
		notifyDataSetChanged();
	}

	public GamePlayerAdapter(Context mContext,
							 List<Map<String, Object>> mMapList) {
		this.mContext = mContext;
		this.mMapList = mMapList;
		
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return mMapList == null ? 0 : mMapList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: only a new row is inflated and has its views looked up, once; a
		// reused row gets them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.game_player_adapter_view, null);
			viewHolder = new ViewHolder();
			initView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mMapList.get(position);
		initData(viewHolder, map);
		return convertView;
	}

	private void initView(View itemView, ViewHolder viewHolder) {
		viewHolder.mRecharge = (TextView) itemView.findViewById(R.id.id_recharge);
		viewHolder.mTimeDate = (TextView) itemView.findViewById(R.id.id_timeDate);
		viewHolder.mRechargeMoney = (TextView) itemView
				.findViewById(R.id.id_rechargeMoney);
	}

	private void initData(ViewHolder viewHolder, Map<String, Object> map) {
		String recharge = Util.getString(map.get("vip_type"));
		String timeDate = Util.getString(map.get("addtime"));
		String money = Util.getString(map.get("vip_num"));
		String memo = Util.getString(map.get("memo"));
		// The amount is joined to a fixed leading character and styled by Util.getSpannableString
		// before it is shown.
		SpannableString mSpannableString = Util.getSpannableString(
				"\uffe5", money, 10, 0, 0, 0);
		// A non-empty memo replaces vip_type as the row label; for example, memo "bonus" shows
		// bonus, and an empty memo shows the vip_type value.
		if (!TextUtils.isEmpty(memo)) {
			viewHolder.mRecharge.setText(memo);
		} else {
			viewHolder.mRecharge.setText(recharge);
		}
		viewHolder.mTimeDate.setText(timeDate);
		viewHolder.mRechargeMoney.setText(mSpannableString);
	}

	private class ViewHolder {
		private TextView mRecharge;
		private TextView mTimeDate;
		private TextView mRechargeMoney;
	}
}
