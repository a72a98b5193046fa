/*
 * Inflates the share layout into this view and exposes its two share text views through getters
 * for callers to configure.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavan.R;

public class ShareWidget extends LinearLayout{

    /** 微信分享**/
    private TextView mWeixinShare;
    /** 微信朋友分享 **/
    private TextView mWeixinFriendShare;
    private RelativeLayout mTitleLayout;

    /**
     * This constructor inflates nothing, so both getters return null for a widget built this way.
     */
    public ShareWidget(Context context) {
        super(context);
    }

    public ShareWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true adds the views as children here, which lets the
        // lookups below find them.
        LayoutInflater.from(context).inflate(
                R.layout.shares_widget_view ,this,true);
        this.mWeixinShare = (TextView) this.findViewById(R.id.id_weixinShare);
        this.mWeixinFriendShare = (TextView) this.findViewById(R.id.id_weixinFriendShare);
    }
    public TextView getmWeixinFriendShare() {
        return mWeixinFriendShare;
    }

    public TextView getmWeixinShare() {
        return mWeixinShare;
    }

}
