/*
 * Generic list adapter base that keeps the context, the item list and one layout inflater, and
 * hands every row view to subclasses through getConvertView. Replacing the list with setmMapList
 * refreshes attached views, and a null list shows zero rows.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @描述 TODO 基础适配器
 */

public abstract  class JWBaseAdapter <T> extends BaseAdapter{
    protected Context mContext;
    protected List<T> mMapList;
    protected LayoutInflater mInflater;


    public void setmMapList(List<T> mMapList) {
        this.mMapList = mMapList;
        notifyDataSetChanged();
    }

    public JWBaseAdapter(Context mContext, List<T> mMapList) {
        this.mContext = mContext;
        this.mMapList = mMapList;
        // The inflater is built once from the context so subclasses can reuse it for every row.
        this.mInflater = LayoutInflater.from(mContext);

    }
    @Override
    public int getCount() {
        return mMapList!=null? mMapList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row creation and recycling are left entirely to the subclass.
        return getConvertView( position,  convertView,  parent);
    }

    public abstract View getConvertView(int position, View convertView, ViewGroup parent);
}
