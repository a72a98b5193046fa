/*
 * Holds a member's phone number and VIP details in an inflated layout. The widget sets no text
 * itself, so callers fill the views through the getters. hideVip collapses the three VIP views and
 * leaves the mobile number and the outer layout in place.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class MemberPhoneWidget extends LinearLayout{
    private LinearLayout mMemberPLayout;
    private TextView mVipLevel;
    private TextView mLevelNumber;
    private TextView mMobile;
    private ImageView mVipIcon;
    public LinearLayout getmMemberPLayout() {
        return mMemberPLayout;
    }
    public TextView getmLevelNumber() {
        return mLevelNumber;
    }
    public TextView getmMobile() {
        return mMobile;
    }
    public ImageView getmVipIcon() {
        return mVipIcon;
    }
    public TextView getmVipLevel() {
        return mVipLevel;
    }

    public MemberPhoneWidget(Context context) {
        this(context,null);
    }

    public MemberPhoneWidget(final Context context ,AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.member_phone_widget_view, this, true);
        mMemberPLayout = (LinearLayout)findViewById(R.id.id_memberPLayout);
        mVipLevel =(TextView) findViewById(R.id.id_vipLevel);
        mLevelNumber = (TextView)findViewById(R.id.id_levelNumber);
        mMobile = (TextView)findViewById(R.id.id_mobile);
        mVipIcon = (ImageView)findViewById(R.id.id_vipIcon);
        // This cast needs the VIP level view's background to be a GradientDrawable, such as a
        // shape drawable; a view with no background gives null and is skipped.
        GradientDrawable myGrad=(GradientDrawable)mVipLevel.getBackground();
        if(myGrad!=null){
            // setColor replaces only the shape's fill with color_trans_30 and leaves its outline
            // and corners as the layout defined them.
            myGrad.setColor(getResources().getColor(R.color.color_trans_30)); 
        }
    }
    
    /**
     * GONE, unlike INVISIBLE, lets the remaining views take back the freed space.
     */
    public void  hideVip(){
    	this.getmVipIcon().setVisibility(View.GONE);
    	this.getmLevelNumber().setVisibility(View.GONE);
    	this.getmVipLevel().setVisibility(View.GONE);
    }


}
