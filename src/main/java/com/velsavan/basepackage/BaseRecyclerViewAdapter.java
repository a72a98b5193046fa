/*
 * Base adapter for a list of maps. A subclass supplies a layout for each view type and binds each
 * row, getting the whole list with the position. Each row holder is a plain BaseViewHolder, so
 * subclasses find their views through the holder's itemView.
 */
package com.velsavan.basepackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Adapter of a list of maps: each row is inflated from getResourceLayoutId and bound in
 * setRecyclerViewValue.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Kept as given; after changing it in place, a caller has to tell the adapter itself.
     */
    protected List<Map<String, Object>> mListMap;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setmListMap(List<Map<String, Object>> listMap) {
        this.mListMap = listMap;
        // A full refresh: every row is bound again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false uses the parent's layout params without attaching the
        // view, since RecyclerView attaches it.
        View view = LayoutInflater.from(mContext).inflate(getResourceLayoutId(viewType), parent, false);
        return new BaseViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The subclass gets the whole list and picks the row by position.
        setRecyclerViewValue(holder, position, mListMap);
    }

    @Override
    public int getItemCount() {
        // A null list, before setmListMap is called, shows no rows.
        return mListMap == null ? 0 : mListMap.size();
    }

    /**
     * The list is untyped here, so subclasses cast each element to a map themselves.
     */
    protected abstract void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position, List list);

    protected abstract int getResourceLayoutId(int viewType);
}
