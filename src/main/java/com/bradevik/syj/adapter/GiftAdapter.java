/*
 * Shows the user's gift codes as rows with an icon, a title, an expiry date and an activation
 * code, and handles copy, open-detail and delete actions. getView binds each recycled row through
 * initData and attaches new listeners built on that row's map. A long press builds a confirmation
 * dialog whose click listener is an OnItemClick of type 1. That listener hides the dialog and
 * sends the delete request; on success it drops the map from giftList and redraws. The session
 * token is read once, in the constructor, and used for every delete.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GiftDetailActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.view.AlterNicknameDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list; setGiftList may replace it with null, which getCount treats as zero
	 * rows.
	 */
	private List<Map<String, Object>> giftList = new ArrayList<Map<String, Object>>();
	private Context mContext;
	/**
	 * Applies to every row: 0 wires the copy button, and any other value hides it.
	 */
	private int mGiftType = 0;
	/**
	 * Holds the row bound most recently; getView reassigns it on each call.
	 */
	private ViewHolder viewHolder;
	private String token;
	/**
	 * The dialog from the latest long press, kept so that the delete click can hide it.
	 */
	private AlterNicknameDialog delDialog;

	public GiftAdapter(Context context) {
		mContext = context;
		token = SharePreferenceUtil.getString(mContext, "data_tag",
				"token_key");
	}

	/**
	 * 设置礼包类型
	 * 
	 * @param mGiftType
	 *            为0时显示复制按钮，其他值隐藏复制按钮，默认为0
	 */
	public void setmGiftType(int mGiftType) {
		this.mGiftType = mGiftType;
	}

	public void setGiftList(List<Map<String, Object>> arrayList) {
		this.giftList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return giftList != null ? giftList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are found once; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_gift_adapter, null);
			initView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initData(position, viewHolder);
		Map<String, Object> map = giftList.get(position);
		// The listeners are replaced on every bind, so a recycled row acts on the gift it now
		// shows.
		convertView.setOnClickListener(new OnItemClick(map, 0));
		convertView.setOnLongClickListener(new OnLongItemClick(map, position));
		if (mGiftType == 0) {
			viewHolder.copy.setOnClickListener(new OnCopyClick(map));
		} else {
			viewHolder.copy.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 点击复制
	 */
	private class OnCopyClick implements OnClickListener {
		private Map<String, Object> mMap;

		public OnCopyClick(Map<String, Object> mMap) {
			this.mMap = mMap;
		}

		@Override
		public void onClick(View v) {
			// Hands the row's activation code (user_gcode) to BaseTool.getCopyContent and confirms
			// with a toast.
			String name = Util.getString(mMap.get("user_gcode"));
			BaseTool.getCopyContent(mContext, name);
			MyToast.showTextToast(mContext,
					mContext.getResources().getString(R.string.copied));
		}

	}

	// 组件
	private void initView(View itemView, ViewHolder viewHolder) {
		viewHolder.giftIcon = (ImageView) itemView.findViewById(R.id.gift_icon);
		viewHolder.giftTitle = (TextView) itemView.findViewById(R.id.gift_name);
		viewHolder.validDate = (TextView) itemView.findViewById(R.id.validDate);
		viewHolder.activationCode = (TextView) itemView
				.findViewById(R.id.activationCode);
		viewHolder.copy = (TextView) itemView.findViewById(R.id.copy);
	}

	// 赋值
	private void initData(int position, ViewHolder viewHolder) {
		Map<String, Object> map = giftList.get(position);
		String iconUrl = Util.getString(map.get("icon"));
		// Glide shows the default icon until the image at the row's icon URL loads, and scales the
		// image to fit the ImageView.
		Glide.with(mContext).load(iconUrl).fitCenter()
				.placeholder(mContext.getResources().getDrawable(R.mipmap.default_icon)).into(viewHolder.giftIcon);
		// The title is the game name in brackets followed by the gift name; for example, gamename
		// A and gname B give [A]B.
		viewHolder.giftTitle.setText("["
				+ Util.getString(map.get("gamename")) + "]"
				+ Util.getString(map.get("gname")));
		String edate = BaseTool.getFormatedDateTime(
				Util.getString(map.get("edate")), 0);
		// The label and the value are joined into one styled string, with two colour resources
		// passed to Util.getSpannableString.
		SpannableString validDateString = Util.getSpannableString(mContext
				.getResources().getString(R.string.validDate), edate, 0, 0,
				mContext.getResources().getColor(R.color.color_999), mContext
						.getResources().getColor(R.color.color_666));
		viewHolder.validDate.setText(validDateString);
		SpannableString textCode = Util.getSpannableString(mContext
				.getResources().getString(R.string.ActivationCode)
				+ "：", Util.getString(map.get("user_gcode")), 0, 0,
				mContext.getResources().getColor(R.color.color_999), mContext
						.getResources().getColor(R.color.color_666));
		viewHolder.activationCode.setText(textCode);
	}

	// 点击事件
	private class OnItemClick implements OnClickListener {
		private Map<String, Object> mMap;
		private int mType;
		private int mPosition;

		/**
		 * 列表调用
		 * 
		 * @param mMap
		 *            列表项数据
		 * @param mType
		 *            0打开详情/1删除礼包
		 */
		public OnItemClick(Map<String, Object> mMap, int mType) {
			this.mMap = mMap;
			this.mType = mType;
		}

		/**
		 * Used only for type 1. It records the row index captured at long press.
		 */
		public void setmPosition(int mPosition) {
			this.mPosition = mPosition;
		}

		@Override
		public void onClick(View v) {
			String gift_id = Util.getString(mMap.get("gift_id"));

			// Type 0 opens the gift detail screen, passing gift_id in the extras under giftId; any
			// other type deletes the gift.
			if (mType == 0) {
				Intent mIntent = new Intent(mContext, GiftDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("giftId", gift_id);
				mIntent.putExtras(mBundle);
				mContext.startActivity(mIntent);
			} else {
				// The dialog is hidden before the request is sent, so it is gone whether the
				// delete succeeds or fails.
				if (delDialog != null) {
					delDialog.hintDialog();
				}
				HttpParamsEntity mParams = new HttpParamsEntity();
				mParams.setToken(token);
				mParams.setGift_id(gift_id);
				HttpRequest.requestHttpParams(mParams, "user/giftdel/",
						new HttpRequestCallback() {

							@Override
							public void onRequestSuccess(String result) {
								// Removes this gift's own entry, so a list change in between
								// cannot remove a different row.
								giftList.remove(mMap);
								notifyDataSetChanged();
							}

							@Override
							public void onRequestFail(String errorMsg, int errorCode) {
								// On failure the row stays in the list and only the error message
								// is shown.
								MyToast.showTextToast(mContext, errorMsg);
							}
						});

			}
		}

	}

	private class OnLongItemClick implements OnLongClickListener {

		private Map<String, Object> mMap;
		private int mPosition;

		public OnLongItemClick(Map<String, Object> map, int position) {
			mMap = map;
			mPosition = position;
		}

		@Override
		public boolean onLongClick(View v) {

			try {
				// The dialog's click listener is an OnItemClick of type 1, so a click in the
				// dialog runs the delete for this row.
				OnItemClick mOnClick = new OnItemClick(mMap, 1);
				mOnClick.setmPosition(mPosition);
				delDialog = new AlterNicknameDialog(mContext,
						R.style.my_dialog, mOnClick);
				delDialog.setmMaxValue(100);
				delDialog.show();
				delDialog.setTitle(mContext.getString(R.string.gift));
				delDialog.getAlterNickName().setText(
						mContext.getString(R.string.delGift));
				delDialog.textNickName();
			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}

			// Returning true consumes the long press, so the row's normal click does not also open
			// the detail screen.
			return true;
		}

	}

	private class ViewHolder {
		private ImageView giftIcon;
		private TextView giftTitle;
		private TextView validDate;
		private TextView activationCode;
		private TextView copy;
	}
}
