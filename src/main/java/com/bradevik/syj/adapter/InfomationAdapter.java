/*
 * Lists messages as rows with a bracketed class name, a title and a creation time, greys the
 * titles of read messages, and supports opening and deleting them. A click marks the message read
 * locally in mReadMap and opens its detail screen. A long press stores the row in mDelMap and
 * shows a confirm dialog. SHJDialog was given mDelHandler, whose handleMessage sends the delete
 * for mDelMap and removes that row from mList on success.
 */
package com.bradevik.syj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.InfomationDetailActivity;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.SHJDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfomationAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	private Map<String, Object> mDelMap;

	/**
	 * Holds the messages read locally, keyed by the hash code of their id. Only its keys are
	 * checked, and they keep a title grey after a click even though read_status in the row's map
	 * is unchanged.
	 */
	private Map<Object, Object> mReadMap;
	private final String IS_READ = "1";

	private SHJDialog mShjDialog;

	public InfomationAdapter(Context mContext, List<Map<String, Object>> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mReadMap = new HashMap<Object, Object>();
		// mDelHandler is set by a field initializer, and those run before the constructor body, so
		// it is already set when passed here. The context must be an Activity, or this cast fails.
		mShjDialog = new SHJDialog((Activity) mContext, mDelHandler);
	}

	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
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
		HolderView mHolder = null;
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.infomation_item_view, null);
			initView(convertView, mHolder);
			convertView.setTag(mHolder);
		} else {

			mHolder = (HolderView) convertView.getTag();
		}
		Map<String, Object> map = mList.get(position);
		initData(map, mHolder);
		convertView.setOnClickListener(new InfoClick(map, mHolder.mInfoTitle));
		convertView.setOnLongClickListener(new InfoLongClick(map));
		return convertView;
	}

	private void initView(View view, HolderView mHolder) {
		mHolder.mInfoTitle = (TextView) view.findViewById(R.id.id_infoTitle);
		mHolder.mInfoTime = (TextView) view.findViewById(R.id.id_infoTime);
		// Keeps the title's original colours from the layout, so a recycled row that was greyed
		// can be restored for an unread message.
		mHolder.mTitleColors = mHolder.mInfoTitle.getTextColors();

	}

	private void initData(Map<String, Object> map, HolderView mHolder) {
		String title = "[" + Util.getString(map.get("class_name")) + "] "
				+ Util.getString(map.get("title"));
		mHolder.mInfoTitle.setText(title);
		// create_time is multiplied by 1000 before formatting, so a stored 1600000000 becomes
		// 1600000000000.
		long timeDate = Util.getLong(map.get("create_time")) * 1000;
		mHolder.mInfoTime.setText(Util.getFormatDate("yyyy-MM-dd HH:mm",
				timeDate));
		String isRead = Util.getString(map.get("read_status"));
		String id = Util.getString(map.get("id"));
		// A title is grey if the server marks the message read ("1", in any case) or if it was
		// clicked in this adapter. Otherwise the saved colours are put back, which a reused grey
		// row needs.
		if (IS_READ.equalsIgnoreCase(isRead) || mReadMap.containsKey(id.hashCode())) {
			mHolder.mInfoTitle.setTextColor(mContext.getResources().getColor(
					R.color.color_b3b3b3));
		} else {
			mHolder.mInfoTitle.setTextColor(mHolder.mTitleColors);
		}

	}

	private class HolderView {
		private TextView mInfoTitle;
		private TextView mInfoTime;
		private ColorStateList mTitleColors;
	}

	private class InfoClick implements OnClickListener {
		private Map<String, Object> mMap;
		private TextView mTitleView;

		public InfoClick(Map<String, Object> mMap, TextView mView) {
			this.mMap = mMap;
			this.mTitleView = mView;
		}

		@Override
		public void onClick(View view) {
			String isRead = Util.getString(mMap.get("read_status"));
			// Rows already read skip this step; other rows are recorded and greyed at once,
			// without a redraw.
			if (!IS_READ.equalsIgnoreCase(isRead)) {
				String id = Util.getString(mMap.get("id"));
				mReadMap.put(id.hashCode(), view);
				mTitleView.setTextColor(mContext.getResources().getColor(
						R.color.color_b3b3b3));
			}
			Intent mIntent = new Intent(mContext, InfomationDetailActivity.class);
			mIntent.putExtra("ID", Util.getString(mMap.get("id")));
			mContext.startActivity(mIntent);
		}
	}

	private class InfoLongClick implements OnLongClickListener {

		private Map<String, Object> mMap;

		public InfoLongClick(Map<String, Object> mMap) {
			this.mMap = mMap;
		}

		@Override
		public boolean onLongClick(View view) {
			// Remembers which row the dialog is about; the handler reads it when it runs.
			mDelMap = mMap;
			String title = "["
					+ Util.getString(mMap.get("class_name"))
					+ "] "
					+ Util.getString(mMap.get("title"));
			String msg = mContext.getString(R.string.isDelete) + " "
					+ title + " ?";
			mShjDialog.show(null, msg, null, mContext.getString(R.string.del));
			return true;
		}

	}

	private Handler mDelHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The target is copied into a final local before the request, so a later long press
			// that changes mDelMap cannot change which row the success callback removes.
			final Map<String, Object> delMap = mDelMap;
			String id = Util.getString(delMap.get("id"));
			final String token = SharePreferenceUtil.getString(mContext,
					"data_tag", "token_key");
			HttpParamsEntity mParams = new HttpParamsEntity();
			mParams.setMsg_id(id);
			mParams.setToken(token);
			HttpRequest.requestHttpParams(mParams, "message/delete",
					new HttpRequestCallback() {

						@Override
						public void onRequestSuccess(String result) {
							// The toast shows the msg field of the server's JSON reply.
							Map<String, Object> map = JsonConvertor.getMap(result);
							String msg = Util.getString(map.get("msg"));
							Util.showTextToast(mContext, msg);
							mList.remove(delMap);
							notifyDataSetChanged();
						}

						@Override
						public void onRequestFail(String errorMsg, int errorCode) {
							Util.showTextToast(mContext, errorMsg);
						}
					});

		}
	};

}
