/*
 * Binds a list of report maps to RecyclerView rows, using one layout for every row. The base
 * adapter builds each item view from the layout id returned here. That view is then rewrapped as
 * an AlreadyAskedHolder, and setRecyclerViewValue passes the map at each position to the holder's
 * setData.
 */
package com.bradevik.syj.fragment.infosecurityreport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bradevik.syj.R;
import com.bradevik.syj.tool.Tools;
import com.velsavan.basepackage.BaseRecyclerViewAdapter;

import java.util.List;
import java.util.Map;

public class AlreadyAskedAdapter extends BaseRecyclerViewAdapter {
    /**
     * This is the only view type, since getItemViewType returns it for every position. That is why
     * getResourceLayoutId can ignore its argument.
     */
    private final int NORMAL_VIEW = 1;


    public AlreadyAskedAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        return new AlreadyAskedHolder(viewHolder.itemView, mContext);
    }

    @Override
    protected void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position, List list) {
        try {
            if (holder instanceof AlreadyAskedHolder) {
                // Reads the row from the base adapter's mListMap rather than from the list
                // argument. An out-of-range position throws here and is only logged.
                Map<String, Object> dataMap = mListMap.get(position);
                AlreadyAskedHolder reportListHolder = (AlreadyAskedHolder) holder;
                reportListHolder.setData(dataMap);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_VIEW;
    }

    @Override
    protected int getResourceLayoutId(int viewType) {
        return R.layout.adapter_already_asked_view;
    }
}
