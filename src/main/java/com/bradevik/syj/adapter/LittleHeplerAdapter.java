/*
 * Shows a chat-style help list in which each row holds both a sent and a received bubble, and only
 * one of them is visible. The row's "to_uid" is compared with the UID stored in shared preferences
 * to choose the bubble. Rows come from string-keyed maps: getView reuses a holder, initData picks
 * the bubble and loads the stored avatar, and setContent renders the HTML text. For rows with id
 * "0", setContent also attaches OnClick, which opens a QQ group, a QQ chat or a phone call
 * depending on the row's "type".
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrono.library.util.Util;
import com.norrono.library.view.GlideCircleTransform;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.ChatReceivedView;
import com.bradevik.syj.widget.ChatSendView;

import java.util.List;
import java.util.Map;

/**
 * 
 * @描述 TODO 新人帮助
 */

public class LittleHeplerAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mMapList;
	private String mHeadUrl;
	
	public void setmMapList(List<Map<String, Object>> mMapList) {
		this.mMapList = mMapList;
		// The avatar URL is read from preferences again whenever the list is replaced, so a
		// changed avatar appears after the next refresh.
		mHeadUrl =SharePreferenceUtil.getString(mContext, "data_tag", "face");
		notifyDataSetChanged();
	}
	
	public LittleHeplerAdapter(Context mContext,List<Map<String, Object>> mMapList) {
		this.mContext=mContext;
		this.mMapList=mMapList;
		mHeadUrl =SharePreferenceUtil.getString(mContext, "data_tag", "face");
	}
	@Override
	public int getCount() {
		return mMapList!=null?mMapList.size():0;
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
		HolderView mHolderView;
		View mView=null;
		// Inflates only when no recycled view is offered; the holder stored as the tag spares
		// later findViewById calls.
		if (convertView==null) {
			mHolderView=new HolderView();
			mView=LayoutInflater.from(mContext).inflate(R.layout.littlehelper_item_view, null);
			mHolderView.mSendView=(ChatSendView)mView.findViewById(R.id.id_chatSendView);
			mHolderView.mReceivedView=(ChatReceivedView)mView.findViewById(R.id.id_chatReceivedView);
			mView.setTag(mHolderView);
		}else {
			mHolderView=(HolderView)convertView.getTag();
			mView=convertView;
		}
		// An exception while binding one row is printed, and the view is still returned, so one
		// bad map does not stop the list.
		try {
			Map<String, Object> mMap=mMapList.get(position);
			initData(mMap,mHolderView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mView;
	}
	
	/**
	 * TODO 判断是否是自己发送的 信息
	 * @param mMap
	 * @param mHolderView
	 */
	private void initData(Map<String, Object> mMap, HolderView mHolderView) {
		String uid= SharePreferenceUtil.getString(mContext,"data_tag", "UID");
		String touid= Util.getString(mMap.get("to_uid"));
		// Both listeners are cleared first because a recycled row may still carry the listener of
		// an earlier row whose id was "0".
		mHolderView.mReceivedView.getmChatContent().setOnClickListener(null);
		mHolderView.mSendView.getmChatContent().setOnClickListener(null);
		// Example: stored UID "15" and to_uid "15" shows the received bubble; any other to_uid
		// shows the sent one. Case is ignored in the comparison.
		if (uid.equalsIgnoreCase(touid)) {
			mHolderView.mReceivedView.setVisibility(View.VISIBLE);
			mHolderView.mSendView.setVisibility(View.GONE);
			setContent(mMap,mHolderView.mReceivedView.getmChatContent());
		}else {
			mHolderView.mReceivedView.setVisibility(View.GONE);
			mHolderView.mSendView.setVisibility(View.VISIBLE);
			setContent(mMap,mHolderView.mSendView.getmChatContent());
		} 
		// The avatar goes only into the sent bubble's head icon, cropped to a circle with the
		// default head as placeholder; nothing is loaded when no URL is stored.
		if (!TextUtils.isEmpty(mHeadUrl)) {
			Glide.with(mContext).load(mHeadUrl)
			.placeholder(mContext.getResources().getDrawable(R.mipmap.head))
			.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
			.into(mHolderView.mSendView.getmChatHeadIcon());
		}
		
	}
	
	private void setContent(Map<String, Object> mMap, TextView textView) {
		String content=Util.getString(mMap.get("content"));
		String id=Util.getString(mMap.get("id"));
		textView.setText(Html.fromHtml(content));
		// Only rows whose id equals "0", ignoring case, become clickable.
		if (id.equalsIgnoreCase("0"))
			textView.setOnClickListener(new OnClick(mMap));
	}
	
	private class OnClick implements View.OnClickListener{
		private Map<String, Object> map;

		public OnClick(Map<String, Object> map) {
			this.map=map;
		}

		@Override
		public void onClick(View view) {
			// A type other than "qqs", "qq" or "tel" does nothing; in each case log_id is handed
			// to the matching BaseTool call.
			if(map!=null)
			{
				String type= Util.getString(map.get("type"));
				String logId= Util.getString(map.get("log_id"));
				if (type.equalsIgnoreCase("qqs")) {
					BaseTool.openQqGroup(mContext,logId);
				}else if (type.equalsIgnoreCase("qq")) {
					BaseTool.openQQ(mContext,logId);
				}else if (type.equalsIgnoreCase("tel")) {
					BaseTool.openCalPhone(mContext,logId);
				}
			}
		}
	}
	
	private class HolderView {

		private ChatSendView mSendView;
		private ChatReceivedView mReceivedView;

	}

}
