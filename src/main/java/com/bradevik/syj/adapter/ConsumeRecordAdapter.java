/*
 * Shows consumption records. Each row gives the product, the game name with a relative time, a ￥
 * price, a colored status, and a detail block listing the order number and each payment part used.
 * getView reuses rows through a tagged ViewHolder. initData binds the fixed views, then
 * setSelectDetail rebuilds the detail block, adding one PaymentWidgetItem through setPaymentWidget
 * per nonzero part, and setPayType maps the wid code to the icon of the cash part.
 */
package com.bradevik.syj.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.TimeUtil;
import com.bradevik.syj.widget.PaymentWidget;
import com.bradevik.syj.widget.PaymentWidgetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsumeRecordAdapter extends BaseAdapter {

    private ViewHolder viewHolder = null;
    private List<Map<String, Object>> recordList = new ArrayList<>();
    private Context mContext;

    public ConsumeRecordAdapter(Context context){

        this.mContext = context;
    }

    public void setRecordList(List<Map<String, Object>> recordList) {

        this.recordList = recordList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return recordList != null ? recordList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_adapter_layout,null);
            initView(convertView,viewHolder);
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder)convertView.getTag();
        }

        initData(position,viewHolder);

        return convertView;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view,ViewHolder holder) {

        holder.mGameIcon = (ImageView)view.findViewById(R.id.id_gameIcon);
        holder.mGameTitle = (TextView)view.findViewById(R.id.id_gameTitle);
        holder.mGameNameTime = (TextView)view.findViewById(R.id.id_gameNameTime);
        holder.mGamePay = (TextView)view.findViewById(R.id.id_gamePay);
        holder.mGameStatus = (TextView)view.findViewById(R.id.id_gameStatus);
        holder.mDetailLayout = (LinearLayout)view.findViewById(R.id.id_detailLayout);
    }

    private class ViewHolder {

        private ImageView mGameIcon;
        private TextView mGameTitle;
        private TextView mGameNameTime;
        private TextView mGamePay;
        private TextView mGameStatus;
        private LinearLayout mDetailLayout;
    }

    /**
     * 初始化数据
     * @param position
     * @param holder
     */
    private void initData(int position, ViewHolder holder) {

        Map<String, Object> map = recordList.get(position);
        String iconUrl = Util.getString(map.get("icon"));
        String prodName = Util.getString(map.get("prodname"));
        String gamename = Util.getString(map.get("gamename"));
        // dtime is in seconds; it is scaled to milliseconds before TimeUtil.getChatTime formats
        // it.
        long time = Util.getLong(map.get("dtime")) * 1000;
        String status_name = Util.getString(map.get("status_name"));
        String price = Util.getString(map.get("price"));
        int status = Util.getInt(map.get("status"));

        // The cast requires the adapter's context to be an Activity.
        float density = Util.getWindowsInfo((Activity) mContext).density;
        // Pixel sizes are divided by density and truncated, so 44 px at density 3 gives 14, not
        // 15.
        int symbolSize = (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.space_15dp) / density);
        int moneySize = (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.space_20dp) / density);
        SpannableString spannableString = Util.getSpannableString("￥",price,symbolSize,moneySize,0,0);

        Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.default_icon).into(holder.mGameIcon);
        holder.mGameTitle.setText(prodName);
        String chatTime = TimeUtil.getChatTime(time, mContext);
        holder.mGameNameTime.setText(gamename + " " + chatTime);
        holder.mGamePay.setText(spannableString);
        holder.mGameStatus.setText(status_name);
        holder.mGameStatus.setTextColor(BaseTool.getResultColor(status,mContext));

        setSelectDetail(map,holder);
    }

    /**
     * 设置支付详情
     * @param map
     * @param holder
     */
    private void setSelectDetail(Map<String, Object> map, ViewHolder holder) {

        // Rows are recycled, so the old detail views are removed first. Without this, each bind
        // would add another order line and payment widget.
        holder.mDetailLayout.removeAllViews();

        String id = Util.getString(map.get("id"));
        float rmb = Util.getFloat(map.get("rmb"));
        int wid = Util.getInt(map.get("wid"));
        String wname = Util.getString(map.get("wname"));
        String couponCardNum = Util.getString(map.get("coupon_card_num"));
        float bonus = Util.getFloat(map.get("bonus"));
        float bCoin = Util.getFloat(map.get("b_coin"));
        float sCoin = Util.getFloat(map.get("s_coin"));
        float gameBonus = Util.getFloat(map.get("game_bonus"));

        TextView orderTV = new TextView(mContext);
        // The text size is the font_11 pixel size divided by density and truncated, as for the
        // price.
        orderTV.setTextSize((int) (mContext.getResources().getDimensionPixelSize(R.dimen.font_11) / Util.getWindowsInfo((Activity) mContext).density));
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.space_4dp);
        orderTV.setPadding(padding,padding,padding,0);
        SpannableString spannableString = Util.getSpannableString(mContext.getString(R.string.orderNo),id,0,0,mContext.getResources().getColor(R.color.color_999),mContext.getResources().getColor(R.color.color_333));
        orderTV.setText(spannableString);
        holder.mDetailLayout.addView(orderTV);

        PaymentWidget paymentWidget = new PaymentWidget(mContext);
        // The widget is added even when no payment part follows, in which case it stays empty.
        holder.mDetailLayout.addView(paymentWidget);
        // Cash appears only when rmb is positive. Its icon comes from setPayType and its text is
        // wname, ￥ and the float, so 12.5 gives ￥12.5 and 12 gives ￥12.0.
        if (rmb > 0){

            setPaymentWidget(paymentWidget,setPayType(wid),wname + "￥" + rmb,false);
        }

        // Coins, red packet and game red packet are shown by absolute value, so a stored amount of
        // -3.5 appears as ￥3.5.
        float coin = bCoin + sCoin;
        if (Math.abs(coin) > 0){

            setPaymentWidget(paymentWidget,R.mipmap.lebizhifu,mContext.getString(R.string.lebiBalance) + "￥" + Math.abs(coin),false);
        }

        if (!TextUtils.isEmpty(couponCardNum)){

            // Only the text after the first hyphen is shown, so ABC-123-9 becomes 123-9. Coupons
            // are the only part added with flag true.
            if (couponCardNum.contains("-")){

                int index = couponCardNum.indexOf("-");
                couponCardNum = couponCardNum.substring(index + 1,couponCardNum.length());
            }
            setPaymentWidget(paymentWidget,R.mipmap.youhuiquanzhifu,couponCardNum,true);
        }

        if (Math.abs(bonus) > 0){

            setPaymentWidget(paymentWidget,R.mipmap.hongbaozhifu,mContext.getString(R.string.redPacket) + "￥" + Math.abs(bonus),false);
        }

        if (Math.abs(gameBonus) > 0){

            setPaymentWidget(paymentWidget,R.mipmap.hongbaozhifu,mContext.getString(R.string.gameRedPacket) + "￥" + Math.abs(gameBonus),false);
        }
    }

    /**
     * 设置支付细节UI
     * @param mPaymentWidget
     * @param id
     * @param str
     */
    private void setPaymentWidget(PaymentWidget mPaymentWidget, int id, String str,boolean flag) {

        // Builds one payment line with icon id and text str and appends it to the widget's inner
        // payment layout. With flag true, the text gets the pay_card_bg background.
        PaymentWidgetItem paymentWidgetItem = new PaymentWidgetItem(mContext);
        paymentWidgetItem.getmPayIcon().setImageResource(id);
        paymentWidgetItem.getmPayInfo().setText(str);
        if (flag){

            paymentWidgetItem.getmPayInfo().setBackgroundResource(R.drawable.pay_card_bg);
        }
        mPaymentWidget.getmPaymentLayout().addView(paymentWidgetItem);
    }

    /**
     * 设置支付方式图标
     * @param wid
     * @return
     */
    private int setPayType(int wid) {

        // wid 2 and 7 map to yinglianka, 3 and 6 to zhifubaozhifu, and 4 and 5 to weixinzhifu. 13
        // and any other code fall back to qqzhifu.
        switch (wid){

            case 2:
            case 7:

                return R.mipmap.yinglianka;

            case 3:
            case 6:

                return R.mipmap.zhifubaozhifu;

            case 4:
            case 5:

                return R.mipmap.weixinzhifu;

            case 13:

                return R.mipmap.qqzhifu;

            default:

                return R.mipmap.qqzhifu;
        }
    }
}
