/*
 * Shows share entries and a copy entry from share_widget_view, with a title bar that an XML
 * attribute can hide. Only the two-argument constructor inflates the layout and finds the views.
 * The one-argument constructor leaves every getter returning null. Callers attach click handling
 * through the getters.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ShareWidget extends LinearLayout {

    private TextView mQqShare;
    private TextView mWeixinShare;
    private TextView mWeixinFriendShare;
    private TextView mCopy;
    private RelativeLayout mTitleLayout;

    public ShareWidget(Context context) {
        super(context);
    }

    public ShareWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.share_widget_view, this, true);
        mQqShare = (TextView) findViewById(R.id.id_qqShare);
        mWeixinShare = (TextView) findViewById(R.id.id_weixinShare);
        mWeixinFriendShare = (TextView) findViewById(R.id.id_weixinFriendShare);
        mCopy = (TextView) findViewById(R.id.id_copy);
        mTitleLayout = (RelativeLayout) findViewById(R.id.id_titleLayout);

        // Index 0 is the first attribute of the ShareWidget styleable; it defaults to false, so
        // the title stays visible unless the XML sets it.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.ShareWidget);
        boolean isHideTitle = mArray.getBoolean(0, false);
        // The value is read before recycle(), since a TypedArray must not be used after it goes
        // back to the pool.
        mArray.recycle();
        if(isHideTitle){
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    public TextView getmCopy() {
        return mCopy;
    }

    public TextView getmQqShare() {
        return mQqShare;
    }

    public TextView getmWeixinFriendShare() {
        return mWeixinFriendShare;
    }

    public TextView getmWeixinShare() {
        return mWeixinShare;
    }


}
