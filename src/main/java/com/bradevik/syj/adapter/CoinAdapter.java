/*
 * Shows coin-payment or bonus records in a list. The type string given at construction decides,
 * for every row, which amounts are summed into the money column and whether the game icon is
 * shown, and setFlag toggles a currency symbol in front of the amount. getView reuses rows through
 * a tagged ViewHolder and fills them from the record map in initData.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoinAdapter extends BaseAdapter {

    private ViewHolder viewHolder = null;
    private List<Map<String, Object>> coinList = new ArrayList<>();
    /**
     * When true, the amount is prefixed with ￥. setFlag redraws the rows so the change shows at
     * once.
     */
    private boolean flag = true;
    private Context mContext;
    /**
     * Compared, ignoring case, with userbank/coinlist/ and userbank/bonuslist/ in initData. It
     * must not be null, because equalsIgnoreCase is called on it.
     */
    private String mType;

    public CoinAdapter(Context context,String type){

        this.mContext = context;
        this.mType = type;
    }

    public void setFlag(boolean flag) {

        this.flag = flag;
        notifyDataSetChanged();
    }

    public void setCoinList(List<Map<String, Object>> coinList) {
        this.coinList = coinList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setCoinList(null) shows no rows.
        return coinList != null ? coinList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coin_pay_adapter_layout,null);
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

        holder.mPayType = (TextView)view.findViewById(R.id.id_payType);
        holder.mPayTime = (TextView)view.findViewById(R.id.id_payTime);
        holder.mPayMoney = (TextView)view.findViewById(R.id.id_payMoney);
        holder.mPayResult = (TextView)view.findViewById(R.id.id_payResult);
        holder.mGameIcon = (ImageView)view.findViewById(R.id.id_gameIcon);
    }

    private class ViewHolder {

        private TextView mPayType;
        private TextView mPayTime;
        private TextView mPayMoney;
        private TextView mPayResult;
        private ImageView mGameIcon;
    }

    /**
     * 初始化填充数据
     * @param position
     * @param holder
     */
    private void initData(int position, ViewHolder holder) {

        Map<String, Object> map = coinList.get(position);
        long dtime = Util.getLong(map.get("dtime"));
        String wname = Util.getString(map.get("wname"));
        String status_name = Util.getString(map.get("status_name"));
        int status = Util.getInt(map.get("status"));
        float bCoin = Util.getFloat(map.get("b_coin"));
        float sCoin = Util.getFloat(map.get("s_coin"));
        float boues = Util.getFloat(map.get("bonus"));
        float gameBoues = Util.getFloat(map.get("game_bonus"));
        String icon = Util.getString(map.get("icon"));

        // The pay mode is wname followed by the pays string, or the otherPayWay string when wname
        // is empty.
        String payMode = !TextUtils.isEmpty(wname) ? (wname + mContext.getString(R.string.pays)) : mContext.getString(R.string.otherPayWay);
        holder.mPayType.setText(payMode);
        // dtime is taken as seconds and multiplied by 1000 to give the milliseconds the formatter
        // needs.
        holder.mPayTime.setText(Util.getFormatDate("yyyy-MM-dd HH:mm",dtime * 1000));

        String symbol = "";
        if (flag){

            symbol = "￥";
        }
        // The pixel size is divided by the density and rounded to int. For example, 45 px at density 3
        // gives 15.
        int symbolSize = Math.round(mContext.getResources().getDimensionPixelOffset(R.dimen.font_15) / Util.getWindowsInfo((Activity) mContext).density);
        int moneySize = Math.round(mContext.getResources().getDimensionPixelOffset(R.dimen.font_20) / Util.getWindowsInfo((Activity) mContext).density);
        SpannableString spannableString = null;
        // For the coin list the row shows b_coin plus s_coin, so 10.5 and 2 give 12.5. Any other
        // type shows bonus plus game_bonus.
        if(mType.equalsIgnoreCase("userbank/coinlist/")){

            spannableString = Util.getSpannableString(symbol,Util.getString(bCoin + sCoin),symbolSize,moneySize,0,0);
        } else{

            spannableString = Util.getSpannableString(symbol,Util.getString(boues + gameBoues),symbolSize,moneySize,0,0);
        }
        holder.mPayMoney.setText(spannableString);
        holder.mPayResult.setText(status_name);
        // The status text comes from the record; its color is picked from the numeric status by
        // BaseTool.getResultColor.
        holder.mPayResult.setTextColor(BaseTool.getResultColor(status,mContext));

        // Only the bonus list shows an icon. Since mType is fixed, every row of one adapter takes
        // the same branch, so a hidden icon never has to be shown again on a reused row.
        if (mType.equalsIgnoreCase("userbank/bonuslist/")){

            Glide.with(mContext).load(icon).fitCenter().placeholder(R.mipmap.default_icon).into(holder.mGameIcon);
        } else{

            holder.mGameIcon.setVisibility(View.GONE);
        }
    }
}
