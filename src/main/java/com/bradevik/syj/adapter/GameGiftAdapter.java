/*
 * Lists a game's gift packs, each row showing "[game name]" before the pack name, its
 * HTML-rendered text and a validity string that BaseTool derives from edate. setGameName has to be
 * called before rows are bound, or the prefix shows "null". A click re-checks that pack's own
 * validity: when BaseTool returns the out-of-date text a toast is shown, otherwise
 * GiftDetailActivity opens with the pack's gift_id.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GiftDetailActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameGiftAdapter extends BaseAdapter{

	private Context mContext;
	private List<Map<String,Object>> giftList = new ArrayList<Map<String,Object>>();
	private ViewHolder viewHolder = null;
	private String gameName;
	/**
	 * Scratch value overwritten on each bind, so it only ever holds the last bound row's validity
	 * text.
	 */
	private String date;
	public GameGiftAdapter(Context context){
		this.mContext = context;
	}
	public void setGameName(String gameName){
		this.gameName = gameName;
	}
	public void setGiftList(List<Map<String,Object>> giftList){
		this.giftList = giftList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (giftList != null) ? giftList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_game_gift_adapter,null);
			initView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initData(position,viewHolder);
		Map<String,Object> map = giftList.get(position);
		// The listener captures the map of the row now bound, since the recycled view may have
		// held another pack before.
		convertView.setOnClickListener(new OnItemClick(map));
		return convertView;
	}
	private void initView(View v,ViewHolder viewHolder){
		viewHolder.giftTitle = (TextView) v.findViewById(R.id.gift_name);
		viewHolder.validDate = (TextView) v.findViewById(R.id.validDate);
		viewHolder.giftContent = (TextView) v.findViewById(R.id.gift_content);
		viewHolder.mGet = (TextView) v.findViewById(R.id.get);
	}
	
	private void initData(int position,ViewHolder viewHolder){
		Map<String,Object> map = giftList.get(position);
		// E.g. game name "Alpha" and gname "Starter" give "[Alpha]Starter".
		String giftTitle = "[" + gameName + "]" + Util.getString(map.get("gname"));
		viewHolder.giftTitle.setText(giftTitle);
		// gtext may contain HTML markup, which Html.fromHtml turns into styled text.
		viewHolder.giftContent.setText(Html.fromHtml(Util.getString(map.get("gtext"))));
		date = Util.getString(map.get("edate"));
		date = BaseTool.getValidDateTime(date,mContext);
		viewHolder.validDate.setText(date);
	}
	
	private class OnItemClick implements View.OnClickListener{
		
		private Map<String,Object> mMap;
		
		public OnItemClick(Map<String,Object> map){
			this.mMap = map;
		}

		@Override
		public void onClick(View v) {
			// 按被点击礼包自己的有效期判断
			String itemDate = BaseTool.getValidDateTime(Util.getString(mMap.get("edate")), mContext);
			// Expiry is detected by exact equality with the out-of-date resource string that
			// getValidDateTime returns.
			if(!mContext.getResources().getString(R.string.outDate).equals(itemDate)){
				String giftId = Util.getString(mMap.get("gift_id"));
				Intent intent = new Intent(mContext,GiftDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("giftId", giftId);
				intent.putExtras(b);
				mContext.startActivity(intent);
			}else{
				MyToast.showTextToast(mContext, mContext.getResources().getString(R.string.outDate));
			}
		}
		
	}
	private class ViewHolder{
		private TextView giftTitle;
		private TextView validDate;
		private TextView giftContent;
		@SuppressWarnings("unused")
		private TextView mGet;
	}
}
