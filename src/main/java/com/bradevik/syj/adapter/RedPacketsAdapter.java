/*
 * Lists a user's red packets; each row shows an icon, title, time and the summed value of its
 * bonus, coin and coupon amounts. The amounts decide the row tap. Bonus-type value opens the bonus
 * list in JoyCoinActivity, coupon-only value opens the coupon page in HtmlActivity, and a row with
 * neither is not clickable. When show_share is 1, a share action builds a link from the activity
 * id, channel and user id and posts it through Share. RedClick's type code selects among these
 * three actions.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.JoyCoinActivity;
import com.bradevik.syj.activites.html.HtmlActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.TimeUtil;
import com.bradevik.syj.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 我的红包适配器
 */
public class RedPacketsAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Map<String, Object>> mListMap = null;
	/**
	 * At least one integer digit and exactly two decimals, e.g. 8.5 formats as 8.50 and 0.456 as
	 * 0.46.
	 */
	private DecimalFormat mFormat = null;
	
	/**
	 * Keeps the caller's list reference and redraws.
	 */
	public void setmListMap(List<Map<String, Object>> listMap) {
		this.mListMap = listMap;
		notifyDataSetChanged();
	}
	
	public RedPacketsAdapter(Context context,List<Map<String, Object>> listMap){
		mContext = context;
		mListMap = listMap;
		mFormat = new DecimalFormat("##0.00");
	}
	
	@Override
	public int getCount() {
		return mListMap != null ? mListMap.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always 0; rows read mListMap by position instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Views are looked up once per inflated row and cached in the ViewHolder tag; recycled
		// rows are only rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.red_packets_adapter_view, null);
			viewHolder = new ViewHolder();
			initView(convertView,viewHolder);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initData(viewHolder,mListMap.get(position),convertView);
		return convertView;
	}

	private void initView(View v,ViewHolder viewHolder){
		viewHolder.mHeadLayout = (LinearLayout) v.findViewById(R.id.id_headLayout);
		viewHolder.mHeadIcon = (RoundImageView) v.findViewById(R.id.id_headIcon);
		viewHolder.mTitleView = (TextView) v.findViewById(R.id.id_titleView);
		viewHolder.mRedPactesTime = (TextView) v.findViewById(R.id.id_redPactesTime);
		viewHolder.mRedTotal = (TextView) v.findViewById(R.id.id_redTotal);
		viewHolder.mShareBenefit = (TextView) v.findViewById(R.id.id_shareBenefit);
		viewHolder.mRightLayout = (LinearLayout) v.findViewById(R.id.id_rightLayout);
		
	}
	
	private class ViewHolder{
		private LinearLayout mHeadLayout;
		private RoundImageView mHeadIcon;
		private TextView mTitleView;
		private TextView mRedPactesTime;
		private TextView mRedTotal;
		private TextView mShareBenefit;
		private LinearLayout mRightLayout;
	}
	
	private void initData(ViewHolder viewHolder,Map<String, Object> map,View v){
		
		// The header background must be a GradientDrawable for this cast; it is recoloured on
		// every bind.
		GradientDrawable drawable = (GradientDrawable) viewHolder.mHeadLayout.getBackground();
		if (null != drawable) {
			drawable.setColor(mContext.getResources().getColor(R.color.color_f2f2f2));
		}
		
		String icon = Util.getString(map.get("icon"));
		String title = Util.getString(map.get("title"));
		// dtime arrives in seconds and becomes milliseconds for TimeUtil.getChatTime.
		long dtime = Util.getLong(map.get("dtime")) * 1000;
		
		// With no icon URL the placeholder resource itself is loaded, so a recycled row never
		// keeps an earlier item's icon.
		if (!TextUtils.isEmpty(icon)) {
			Glide.with(mContext).load(icon).placeholder(R.mipmap.hongbao_head).into(viewHolder.mHeadIcon);
		}else {
			Glide.with(mContext).load(R.mipmap.hongbao_head).into(viewHolder.mHeadIcon);
		}
		viewHolder.mTitleView.setText(title);
		viewHolder.mRedPactesTime.setText(TimeUtil.getChatTime(dtime, mContext));
		
		float bonus = Util.getFloat(map.get("bonus"));
		float b_coin = Util.getFloat(map.get("b_coin"));
		float s_coin = Util.getFloat(map.get("s_coin"));
		float coupon_price = Util.getFloat(map.get("coupon_price"));
		
		// totalBonus sums bonus, b_coin and s_coin, and totalRed adds coupon_price. For example,
		// 1.5 + 2 + 0 = 3.5, and 3.5 + 5 = 8.5, shown as 8.50 after the prefix string sProfit.
		float totalBonus = bonus + b_coin + s_coin;
		float totalRed = totalBonus + coupon_price;
		String sProfit = "\uffe5";
		// The prefix and the formatted amount are passed with sizes 10 and 18.
		SpannableString sp = Util.getSpannableString(sProfit, (mFormat.format(totalRed)), 10, 18, 0, 0);
		viewHolder.mRedTotal.setText(sp);
		
		// Bonus value wins over coupons: in the example above totalBonus 3.5 is positive, so the
		// row opens the bonus list even though coupon_price is 5.
		if (totalBonus > 0) {
			v.setOnClickListener(new RedClick(0, map));
		}else if (coupon_price > 0){
			v.setOnClickListener(new RedClick(1, map));
		}else {
			// Both listener and clickable flag are cleared because the row view may be recycled
			// from a clickable item.
			v.setOnClickListener(null);
			v.setClickable(false);
		}
		
		String show_share = Util.getString(map.get("show_share"));
		// Both the share label and the whole right layout start sharing; the else branch removes
		// both listeners so a recycled row cannot share another item.
		if (show_share.equalsIgnoreCase("1")) {
			viewHolder.mShareBenefit.setVisibility(View.VISIBLE);
			viewHolder.mShareBenefit.setOnClickListener(new RedClick(2, map));
			viewHolder.mRightLayout.setOnClickListener(new RedClick(2, map));
		}else {
			viewHolder.mShareBenefit.setOnClickListener(null);
			viewHolder.mRightLayout.setOnClickListener(null);
			viewHolder.mShareBenefit.setVisibility(View.GONE);
		}
	}
	
	private class RedClick implements View.OnClickListener{

		private int mType;
		private Map<String, Object> mMap;
		
		public RedClick(int type,Map<String, Object> map){
			mType = type;
			mMap = map;
		}
		
		@Override
		public void onClick(View arg0) {
			
			// Type 0 passes the bonus list API path as the API extra.
			if (mType == 0) {
				Intent intent = new Intent(mContext,JoyCoinActivity.class);
				intent.putExtra("API", "userbank/bonuslist/");
				mContext.startActivity(intent);
			}else if (mType == 1) {
				// Type 1 opens the coupon list page in HtmlActivity through the url extra.
				Intent intent = new Intent(mContext,HtmlActivity.class);
				intent.putExtra("url", "https://open.portal.example/syj/user/coupon_list");
				mContext.startActivity(intent);
			}else if (mType == 2) {//分享
				String share_title = Util.getString(mMap.get("share_title"));	
				String share_desc = Util.getString(mMap.get("share_desc"));	
				String imgUrl = Util.getString(mMap.get("icon"));	
				String hdId = Util.getString(mMap.get("hd_id"));
				String digial = BaseTool.getUserId(mContext);
				String channleId = Util.getChannel(mContext);
				
				// The share link carries hd_id, the channel from Util.getChannel and the user id
				// from BaseTool.getUserId as query parameters.
				String shareUrl = "http://open.portal.example/syj/wx" + "?hd_id=" + hdId + "&channel_id=" + channleId + "&digital=" + digial;
				
				// Share receives the link, icon, title and description, and hdId is set before
				// postShare.
				Share share = new Share(mContext, shareUrl, imgUrl, share_title, share_desc);
				share.setHdId(hdId);
				share.postShare();
			}
		}
	}
}
