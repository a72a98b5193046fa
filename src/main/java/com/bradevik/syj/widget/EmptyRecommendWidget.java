/*
 * Inflates a placeholder panel holding a recommendation text. Its hide and show methods collapse
 * or restore the inner parent layout, not this widget itself.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class EmptyRecommendWidget extends LinearLayout {
    private TextView mRecommendT;
    private LinearLayout mParentLayout;
    public EmptyRecommendWidget(Context context) {
        this(context,null);
    }

    public EmptyRecommendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.empty_recommend_widget_view,this,true);

        mParentLayout = (LinearLayout) findViewById(R.id.id_parentLayout);
        mRecommendT = (TextView) findViewById(R.id.id_recommendT);
    }

    public TextView getmRecommendT() {
        return mRecommendT;
    }

    public void hide(){
        // The cast needs mParentLayout to sit inside a LinearLayout-based parent. Both the height
        // and the visibility are changed here, so show has to undo both; restoring visibility
        // alone would leave the panel at height 0.
        LayoutParams layoutParams = (LayoutParams) mParentLayout.getLayoutParams();
        layoutParams.height = 0;
        mParentLayout.setLayoutParams(layoutParams);
        mParentLayout.setVisibility(View.GONE);
    }

    public void show(){
        LayoutParams layoutParams = (LayoutParams) mParentLayout.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        mParentLayout.setLayoutParams(layoutParams);
        mParentLayout.setVisibility(View.VISIBLE);
    }
}
