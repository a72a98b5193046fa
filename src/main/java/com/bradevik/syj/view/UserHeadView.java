/*
 * Builds the profile header in code as a green vertical stack, from top to bottom: a right-aligned
 * row of two text buttons, a round 70dp avatar, a row with the login text plus a hidden user name
 * and VIP grade, and a line for the lehao value. Views that other code needs get resource ids and
 * getters, while the setters only change text.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.widget.RoundImageView;

/**
 * “我的”页头部：分享、设置、头像、登录/注册或用户名、VIP等级、乐号
 */
public class UserHeadView extends LinearLayout {

    private TextView mInfomation;
    private TextView mSet;
    private ImageView mUserImage;
    private LinearLayout mLoginLayout;
    private TextView mLogin;
    private TextView mUsername;
    private TextView mVipGrade;
    private TextView mLehao;

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.green));
        // The 15dp value is used as the padding on all four sides and again as the gap to the left
        // of the settings text.
        int padding = dp(15);
        setPadding(padding, padding, padding, padding);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.END);
        mInfomation = newText(R.id.id_infomation, "分享", 15);
        mSet = newText(R.id.set, "设置", 15);
        mSet.setPadding(padding, 0, 0, 0);
        topLayout.addView(mInfomation);
        topLayout.addView(mSet);
        // The top row spans the full width so that its END gravity pushes both texts to the right
        // edge.
        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mUserImage = new RoundImageView(context, null);
        mUserImage.setId(R.id.iv_user);
        mUserImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mUserImage.setImageResource(R.mipmap.head);
        // The avatar starts with the bundled head image, cropped to fill 70dp by 70dp.
        addView(mUserImage, new LayoutParams(dp(70), dp(70)));

        mLoginLayout = new LinearLayout(context);
        mLoginLayout.setId(R.id.id_loginLayout);
        mLoginLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLoginLayout.setPadding(0, dp(10), 0, dp(5));
        // Login, user name and lehao get no id; an id of 0 tells newText to skip setId.
        mLogin = newText(0, "登录/注册", 16);
        mUsername = newText(0, "", 16);
        // The user name and VIP grade start hidden, and this class never shows them, so callers
        // must change their visibility through the getters.
        mUsername.setVisibility(GONE);
        mVipGrade = newText(R.id.id_memberInfo, "", 12);
        mVipGrade.setPadding(dp(8), 0, 0, 0);
        mVipGrade.setVisibility(GONE);
        mLoginLayout.addView(mLogin);
        mLoginLayout.addView(mUsername);
        mLoginLayout.addView(mVipGrade);
        addView(mLoginLayout);

        mLehao = newText(0, "", 13);
        addView(mLehao);
    }

    private int dp(int value) {
        // Converts density-independent pixels to whole pixels for the current screen, dropping any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView newText(int id, String text, int textSize) {
        TextView textView = new TextView(getContext());
        if (id != 0) {
            textView.setId(id);
        }
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // Text sizes are given in sp, the unit TextView.setTextSize uses by default.
        textView.setTextSize(textSize);
        return textView;
    }

    public void setVipGradeData(String vipGrade) {
        mVipGrade.setText(vipGrade);
    }

    public void setLehaoData(String lehao) {
        mLehao.setText(lehao);
    }

    public View getmLoginLayout() {
        return mLoginLayout;
    }

    public ImageView getmUserImage() {
        return mUserImage;
    }

    public View getSet() {
        return mSet;
    }

    public View getmInfomation() {
        return mInfomation;
    }

    public View getVipGradeView() {
        return mVipGrade;
    }

    public TextView getmUsername() {
        return mUsername;
    }

    public View getmLogin() {
        return mLogin;
    }
}
