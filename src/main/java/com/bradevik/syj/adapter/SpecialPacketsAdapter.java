/*
 * Binds a list of maps to list-view rows, one game bonus per row: getView inflates or reuses a row
 * and its holder, then initData fills the icon, game name, styled balance text and a label from
 * the map at that position. setmMaplist swaps the list and refreshes the view, and a null list
 * counts as empty. The context must be an Activity because initData casts it to read screen
 * density.
 */
package com.bradevik.syj.adapter;

import android.app.Activity;
import android.content.Context;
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

import java.util.List;
import java.util.Map;

public class SpecialPacketsAdapter extends BaseAdapter {
    /**
     * Replacing the list and notifying makes the list view call getCount and getView again for the
     * new data.
     */
    public void setmMaplist(List<Map<String, Object>> mMaplist) {
        this.mMaplist = mMaplist;
        notifyDataSetChanged();
    }

    private Context mContext;
    private List<Map<String, Object>> mMaplist;

    public SpecialPacketsAdapter(Context mContext, List<Map<String, Object>> mMaplist) {
        super();
        this.mContext = mContext;
        this.mMaplist = mMaplist;

    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in it.
        int count = 0;
        if (mMaplist != null) {
            count = mMaplist.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag; a recycled row brings its holder
        // back, which avoids repeated findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.special_packets_item_view, null);
            viewHolder = new ViewHolder();
            initView(view, viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = mMaplist.get(i);
        initData(viewHolder, map, i);

        return view;
    }

    private void initView(View view, ViewHolder viewHolder) {
        viewHolder.mGameIcon = (ImageView) view.findViewById(R.id.id_gameIcon);
        viewHolder.mPayType = (TextView) view.findViewById(R.id.id_payType);
        viewHolder.mPayTime = (TextView) view.findViewById(R.id.id_payTime);
        viewHolder.mPayMoney = (TextView) view.findViewById(R.id.id_payMoney);
        viewHolder.mPayResult = (TextView) view.findViewById(R.id.id_payResult);
    }


    private void initData(ViewHolder viewHolder, Map<String, Object> map, int position) {

        float game_bonus = Util.getFloat(map.get("game_bonus"));
        String icon = Util.getString(map.get("icon"));
        String gamename = Util.getString(map.get("gamename"));
        Util.getLong(map.get("lasttime"));
        viewHolder.mPayType.setText(gamename);

        Glide.with(mContext).load(icon).fitCenter().placeholder(R.mipmap.default_icon).into(viewHolder.mGameIcon);
        // Casting requires mContext to be an Activity. Dividing by the density and rounding to
        // int turns pixels back into dp: 36 px at density 3 gives 12.
        int smallSize = Math.round(mContext.getResources().getDimensionPixelOffset(R.dimen.font_12) / Util.getWindowsInfo((Activity) mContext).density);
        int bigSize = Math.round(mContext.getResources().getDimensionPixelOffset(R.dimen.font_20) / Util.getWindowsInfo((Activity) mContext).density);
        String label = mContext.getString(R.string.redBalance) + "\uffe5";
        // The amount is the game_bonus float turned into a string, passed with the label and the
        // two dp sizes to build the spannable text.
        String amount = Util.getString(Float.valueOf(game_bonus));
        SpannableString spannableString = Util.getSpannableString(label, amount, smallSize, bigSize, 0, 0);
        viewHolder.mPayMoney.setText(spannableString);
        // Both branches set visibility because rows are recycled: without the VISIBLE branch, a
        // row last used for position 0 would keep its time label hidden. Only the first row omits
        // the bonus label.
        if (position == 0) {
            viewHolder.mPayTime.setVisibility(View.GONE);
        } else {
            viewHolder.mPayTime.setVisibility(View.VISIBLE);
            viewHolder.mPayTime.setText(R.string.specialBonus);
        }

    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    private class ViewHolder {
        private ImageView mGameIcon;
        private TextView mPayType;
        private TextView mPayTime;
        private TextView mPayMoney;
        private TextView mPayResult;


    }
}
