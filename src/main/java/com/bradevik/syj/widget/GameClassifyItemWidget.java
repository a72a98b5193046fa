/*
 * One category row: an icon on the left, and on the right the category name plus a FlowLayout of
 * tag children, inflated from game_classify_widget_view. GameClassifyMenuWidget creates these rows
 * and fills the flow layout.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class GameClassifyItemWidget extends LinearLayout{
    //左边图标
    private ImageView mContentIcon;
    //右边分类信息
    private TextView mTypeInfo;
    /**
     * This layout receives the tag views that the caller adds.
     */
    private FlowLayout mFlowLayout;
    public GameClassifyItemWidget(Context context) {
        this(context,null);
    }

    public GameClassifyItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.game_classify_widget_view,this,true);
        mContentIcon = (ImageView) findViewById(R.id.id_contentIcon);
        mTypeInfo = (TextView) findViewById(R.id.id_typeInfo);
        mFlowLayout = (FlowLayout) findViewById(R.id.id_flowLayout);
    }

    /**
     * A null or empty name is ignored, which leaves whatever text the layout or an earlier call
     * set.
     */
    public void setTypeInfo(String typeInfo) {
        if(!TextUtils.isEmpty(typeInfo)){
            this.mTypeInfo.setText(typeInfo);
        }
    }

    public FlowLayout getmFlowLayout() {
        return mFlowLayout;
    }

    public ImageView getmContentIcon() {
        return mContentIcon;
    }
}
