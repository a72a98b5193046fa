/*
 * Lists gift entries, each a map from a record, in a list adapter. getView inflates or reuses a
 * row, binds it from the map through initData, and attaches a click listener that opens
 * GiftDetailActivity for that gift. Rows reuse a ViewHolder stored as the view's tag, and
 * setGiftList swaps the whole list and refreshes.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GiftDetailActivity;
import com.bradevik.syj.tool.BaseTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BenefitAdapter extends BaseAdapter {

    /**
     * Holds the row last bound. Each getView call overwrites it, so it keeps no state between
     * calls.
     */
    private ViewHolder viewHolder = null;
    private List<Map<String, Object>> giftList = new ArrayList<>();
    private Context mContext;

    public BenefitAdapter(Context context){

        this.mContext = context;
    }

    /**
     * Keeps the given list reference instead of copying it, then asks the attached views to
     * redraw.
     */
    public void setGiftList(List<Map<String, Object>> giftList) {

        this.giftList = giftList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return giftList.size();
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
        if (convertView == null){

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_benefit_adapter,null);
            initView(convertView,viewHolder);
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder)convertView.getTag();
        }

        initData(position,viewHolder);

        // A new listener is attached on every bind, so a reused row opens the gift of its current
        // position rather than an earlier one.
        Map<String, Object> map = giftList.get(position);
        convertView.setOnClickListener(new OnItemClick(map));
        return convertView;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view,ViewHolder holder) {

        holder.giftIcon = (ImageView)view.findViewById(R.id.gift_icon);
        holder.giftTitle = (TextView)view.findViewById(R.id.gift_name);
        holder.validDate = (TextView)view.findViewById(R.id.validDate);
        holder.get = (TextView)view.findViewById(R.id.get);
        holder.total = (TextView)view.findViewById(R.id.total);

    }

    private class ViewHolder {

        private ImageView giftIcon;
        private TextView giftTitle;
        private TextView validDate;
        private TextView get;
        private TextView total;

    }

    /**
     * 初始化数据
     * @param position
     * @param holder
     */
    private void initData(int position,ViewHolder holder) {

        Map<String, Object> map = giftList.get(position);
        // Glide loads the icon URL into the row and shows default_icon until it arrives.
        String imgUrl = Util.getString(map.get("icon"));
        Glide.with(mContext).load(imgUrl).fitCenter().placeholder(mContext.getResources().getDrawable(R.mipmap.default_icon)).into(holder.giftIcon);
        // The title is the game name in brackets followed by the gift name; for example, gamename
        // A and gname B give [A]B.
        holder.giftTitle.setText("[" + Util.getString(map.get("gamename")) + "]" + Util.getString(map.get("gname")));
        String endDate = Util.getString(map.get("edate"));
        String formatedDateTime = BaseTool.getFormatedDateTime(endDate, 0);
        SpannableString spannable = Util.getSpannableString(mContext.getResources().getString(R.string.validDate), formatedDateTime, 0, 0, mContext.getResources().getColor(R.color.color_999), mContext.getResources().getColor(R.color.color_666));
        holder.validDate.setText(spannable);

        // Both counts must be numeric text, since Integer.valueOf throws NumberFormatException
        // otherwise. Remaining is gnum minus pullnum: gnum 100 and pullnum 30 show 70 followed by
        // /100.
        int pullnum = Integer.valueOf(Util.getString(map.get("pullnum")));
        int gnum = Integer.valueOf(Util.getString(map.get("gnum")));
        SpannableString snap = Util.getSpannableString(mContext.getResources().getString(R.string.remaining), "" + (gnum - pullnum), "/" + gnum, mContext.getResources().getColor(R.color.color_999), mContext.getResources().getColor(R.color.green), mContext.getResources().getColor(R.color.color_666));
        holder.total.setText(snap);
    }

    /**
     * item 的点击事件
     */
    private class OnItemClick implements View.OnClickListener{

        private Map<String,Object> mMap;

        public OnItemClick(Map<String,Object> map){

            this.mMap = map;
        }

        @Override
        public void onClick(View view) {

            // Only gift_id is passed on, under the key giftId, for GiftDetailActivity to use.
            String gift_id = Util.getString(mMap.get("gift_id"));
            Intent intent = new Intent(mContext,GiftDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("giftId",gift_id);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
        }
    }
}
