/*
 * Inflates one review entry: avatar, VIP level, user name, time, rating bar, content, image strip,
 * a count field, a reply area with its marker image, and a bottom divider. The widget fills in no
 * data; the owning screen sets each part through the getters. It adds visibility helpers: one
 * hides the divider, and a pair toggles the marker image and the reply area together so the two
 * stay in step.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class EvaluateWidget extends LinearLayout {
    //用户头像
    private RoundImageView mUserIcon;
    //VIP
    private TextView mVipLevel;
    //用户名
    private TextView mUserName;
    //评论时间
    private TextView mEvaluateTime;
    //评价等级
    private RatingBar mEvaluateRatingBar;
    //评论内容
    private TextView mEvaluateContent;
    //评论图片
    private LinearLayout mEvaluateImgLayout;
    //赞
    private TextView mZanbia;
    /**
     * This image is shown and hidden together with mReplyLayout by the reply helpers.
     */
    private ImageView mSanjiao;
    //回复
    private LinearLayout mReplyLayout;
    private TextView mNewsNumb;
    //底线
    private View mLine;
    public EvaluateWidget(Context context) {
        this(context, null);
    }

    public EvaluateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.evaluate_widget_view, this, true);
        mUserIcon = (RoundImageView) findViewById(R.id.id_userIcon);
        mVipLevel = (TextView) findViewById(R.id.id_vipLevel);
        mUserName = (TextView) findViewById(R.id.id_userName);
        mEvaluateTime = (TextView) findViewById(R.id.id_evaluateTime);
        mEvaluateRatingBar = (RatingBar) findViewById(R.id.id_evaluateRatingBar);
        mEvaluateContent = (TextView) findViewById(R.id.id_evaluateContent);
        mEvaluateImgLayout = (LinearLayout) findViewById(R.id.id_evaluateImgLayout);
        mZanbia = (TextView) findViewById(R.id.id_zanbia);
        mNewsNumb = (TextView) findViewById(R.id.id_newsNumb);
        mSanjiao = (ImageView) findViewById(R.id.id_sanjiao);
        mReplyLayout = (LinearLayout) findViewById(R.id.id_replyLayout);
        // The divider is a plain View, so it is fetched without a cast.
        mLine = findViewById(R.id.id_line);
    }

    public TextView getmEvaluateContent() {
        return mEvaluateContent;
    }

    public LinearLayout getmEvaluateImgLayout() {
        return mEvaluateImgLayout;
    }

    public RatingBar getmEvaluateRatingBar() {
        return mEvaluateRatingBar;
    }

    public TextView getmEvaluateTime() {
        return mEvaluateTime;
    }

    public void hideLine(){
        // The null checks let these helpers run against a layout that lacks these ids, because
        // findViewById returns null for an id it cannot find.
        if(mLine != null)mLine.setVisibility(View.GONE);
    }

    public TextView getmNewsNumb() {
        return mNewsNumb;
    }

    public LinearLayout getmReplyLayout() {
        return mReplyLayout;
    }

    /**
     * Hides the marker image and the reply area together; no helper hides one without the other.
     */
    public void hideReplayLay(){
        if(mSanjiao != null)mSanjiao.setVisibility(View.GONE);
        if(mReplyLayout != null)mReplyLayout.setVisibility(View.GONE);
    }

    /**
     * This is the mirror of hideReplayLay. Both only set visibility, so calling either one twice
     * has no further effect.
     */
    public void showReplayLay(){
        if(mSanjiao != null)mSanjiao.setVisibility(View.VISIBLE);
        if(mReplyLayout != null)mReplyLayout.setVisibility(View.VISIBLE);
    }

    public ImageView getmSanjiao() {
        return mSanjiao;
    }

    public RoundImageView getmUserIcon() {
        return mUserIcon;
    }

    public TextView getmUserName() {
        return mUserName;
    }

    public TextView getmVipLevel() {
        return mVipLevel;
    }

    public TextView getmZanbia() {
        return mZanbia;
    }
}
