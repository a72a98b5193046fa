/*
 * Row holder that keeps the adapter's Context next to the item view for the code that binds rows.
 */
package com.velsavan.basepackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The Context comes from BaseRecyclerViewAdapter, not from itemView.
     */
    protected Context mContext;

    public BaseViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.mContext = context;
    }
}
