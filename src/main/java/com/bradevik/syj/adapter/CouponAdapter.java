/*
 * Shows a list of coupon records, each a map, as rows with a name, a code, a time and an activate
 * button whose look comes from the record's "status" entry. Pressing the button sends the row's
 * "cardnum" and the stored token through HttpRequest. The reply handler parses the JSON and, when
 * "err" is "0", sets the record's status to 1 and re-notifies the list so that row redraws with a
 * disabled button. The token is re-read on every bind, and click listeners read that shared field
 * when they fire.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券的適配器
 *
 */
public class CouponAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setCouponList is called; setCouponList swaps in
	 * the caller's list reference.
	 */
	private List<Map<String, Object>> couponList = new ArrayList<Map<String, Object>>();
	/**
	 * Overwritten from SharePreferenceUtil on each initData call and shared by every OnItemClick,
	 * so a click sends the token read during the most recent bind.
	 */
	private String token;
	
	public CouponAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * Also called by the reply handler with the same list, only to trigger notifyDataSetChanged
	 * after a status change.
	 */
	public void setCouponList(List<Map<String, Object>> couponList){
		this.couponList = couponList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return couponList.size();
	}
	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled, so each bind rewrites every view in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_adapter,null);
			initView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(null != couponList && couponList.size() > position){
			// A fresh listener is attached on each bind because a recycled button would otherwise
			// still point at its previous position.
			viewHolder.active.setOnClickListener(new OnItemClick(position));
		}
		initData(position, viewHolder);
		
		return convertView;
	}
	
	private void initView(View convertView, ViewHolder viewHolder) {
		viewHolder.couponCode  = (TextView) convertView.findViewById(R.id.coupon_code);
		viewHolder.couponName  = (TextView) convertView.findViewById(R.id.coupon_name);
		viewHolder.couponDate  = (TextView) convertView.findViewById(R.id.coupon_date);
		viewHolder.active  = (Button) convertView.findViewById(R.id.exchange);   //激活
	}
	
	private void initData(int position, ViewHolder viewHolder) {
		token = SharePreferenceUtil.getString(mContext, "data_tag", "token_key");
		Map<String, Object> couponMap = couponList.get(position);
		String couponName = Util.getString(couponMap.get("coupon"));
		viewHolder.couponName.setText(couponName);
		
		String couponCode = Util.getString(couponMap.get("num"));
		viewHolder.couponCode.setText(couponCode);
		
		String couponDate = Util.getString(couponMap.get("gettime"));
		viewHolder.couponDate.setText(couponDate);
		
		// String.valueOf treats an Integer 1 (set by the reply handler) and a string "1" alike;
		// null becomes "null", so it maps to 0 and gives an enabled button.
		String status = String.valueOf(couponMap.get("status"));
		isActived("1".equals(status) ? 1 : 0, viewHolder);
		
		
	}
	
	/**
	 * State 0 gives an enabled "active" button and state 1 a disabled "activeted" one. Any
	 * other value leaves the button as it was.
	 */
	private void isActived(int state,ViewHolder viewHolder){
		if(0 == state){
			viewHolder.active.setEnabled(true);
			viewHolder.active.setText(mContext.getResources().getString(R.string.active));
			viewHolder.active.setBackgroundResource(R.drawable.copy_green_background_select);
		}else if(1 == state){
			viewHolder.active.setEnabled(false);
			viewHolder.active.setText(mContext.getResources().getString(R.string.activeted));
			viewHolder.active.setBackgroundResource(R.drawable.copy_gray_background_select);
		}
	}
	
	
	private class ViewHolder {
		
		private Button active;
		
		private TextView couponName;
		
		private TextView couponCode;
		
		private TextView couponDate;
		
	}
	
	private class OnItemClick implements View.OnClickListener {
		private Map<String, Object> map;

		/**
		 * Created without a Looper argument, so it binds to the thread that builds the listener,
		 * which is the getView thread.
		 */
		private Handler tickedHandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null != msg) {
					JSONObject object;
					try {
						// A reply missing "err" or "msg" makes getString throw; the JSONException
						// is only printed, so no toast appears.
						object = new JSONObject(msg.obj.toString());
						String err = Util.getString(object.getString("err"));
						String msgReason = Util.getString(object.getString("msg"));
						if(err.equalsIgnoreCase("0")){
							if(null != map){
								// map is the same object held in couponList, so this changes the
								// row's data directly before the redraw.
								map.put("status", 1);
								setCouponList(couponList);
							}
							MyToast.showTextToast(mContext,mContext.getResources().getString(R.string.activeted));  //已激活
						}else{
							MyToast.showTextToast(mContext,msgReason);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};

		private int position;
		
		public OnItemClick(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Captured at click time so the reply handler updates the record of the row that was
			// pressed.
			map = couponList.get(position);
			String cardNum = Util.getString(map.get("cardnum"));
			HttpRequest.getRequestGetTicket(tickedHandle, "userbank/couponsave/", token,cardNum);
		}
	}

}
