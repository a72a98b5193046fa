/*
 * Builds the header of a VIP screen. It restyles an embedded action bar to a transparent look,
 * builds a horizontal row of level widgets from a list of maps, and scrolls that row so the
 * current level's child sits at the centre of the screen. setCurrentLevel rebuilds the row on
 * every call, then hands the chosen child to setScrollTo. setScrollTo centres at once if the child
 * is already measured; otherwise it waits for the next pre-draw and posts the child's width and
 * left edge to mHandler, which does the same maths. Both paths read mScreenWidth, which initData
 * sets during construction.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.view.ActionBarView;

import java.util.List;
import java.util.Map;

public class VIPHeadWidget extends LinearLayout {

    private ActionBarView mActionbar;
    private RoundImageView mUserIcon;
    private TextView mUserName;
    private TextView mVipLevel;
    private TextView mUpgrade;
    private LinearLayout mLevelLayout;
    private TextView mLevelExplain;
    private HorizontalScrollView mLevelScrollV;

    public VIPHeadWidget(Context context) {
        this(context, null);
    }

    public VIPHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vip_head_widget_view, this, true);
        initView();
        initData();
    }

    private void initView() {
        mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
        mUserIcon = (RoundImageView) findViewById(R.id.id_userIcon);
        mUserName = (TextView) findViewById(R.id.id_userName);
        mVipLevel = (TextView) findViewById(R.id.id_vipLevel);
        mUpgrade = (TextView) findViewById(R.id.id_upgrade);
        mLevelExplain = (TextView) findViewById(R.id.id_levelExplain);
        mLevelLayout = (LinearLayout) findViewById(R.id.id_levelLayout);
        mLevelScrollV = (HorizontalScrollView) findViewById(R.id.id_levelScrollV);
    }

    private void initData() {
        mActionbar.getTitleText().setVisibility(View.GONE);
        mActionbar.getTopLine().setVisibility(View.GONE);
        mActionbar.getActionbarView().setBackgroundColor(Color.TRANSPARENT);
        mActionbar.getBack().setImageResource(R.mipmap.back_w);
        mActionbar.getBack().setBackgroundResource(R.drawable.trans_gray_background_selector);
        // The view must be created with an Activity context, because of this cast.
        DisplayMetrics displayMetrics = Util.getWindowsInfo((Activity) getContext());
        mScreenWidth = displayMetrics.widthPixels;
    }

    /**
     * Carries width in arg1 and left edge in arg2. For example, left 600, width 200 and screen
     * 1080 give 600 + 100 − 540 = 160.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                int realScrollerX = (msg.arg2 + msg.arg1 / 2) - mScreenWidth / 2;
                mLevelScrollV.smoothScrollTo(realScrollerX, 0);
            }
        }
    };
    /**
     * Declared after the handler, but set in initData before any message can arrive.
     */
    private int mScreenWidth;

    public void setCurrentLevel(int currentLevel, int epr, List<Map<String, Object>> list) {
        // Old children are removed so that repeated calls do not stack rows.
        if (mLevelLayout != null && mLevelLayout.getChildCount() > 0) {
            mLevelLayout.removeAllViews();
        }
        // A null or empty list leaves the row empty and does not scroll.
        if (list != null && list.size() > 0) {
            int count = list.size();
            int lastExp = 0;
            for (int i = 0; i < count; i++) {
                Map<String, Object> map = list.get(i);
                int level = Util.getInt(map.get("vip"));
                int exp = Util.getInt(map.get("vipexp"));

                VIPLevelWidget levelWidget = new VIPLevelWidget(getContext());
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // A −1 left margin shifts each child one pixel left, so it overlaps the previous
                // child's edge.
                layoutParams.setMargins(-1, 0, 0, 0);
                levelWidget.setLayoutParams(layoutParams);
                levelWidget.getmVipNumber().setText(level + "");
                levelWidget.getmLevelData().setText(exp + "");
                // Each bar's maximum is that level's vipexp threshold.
                levelWidget.getmVipLevelBar().setMax(exp);
                // Every level at or below currentLevel gets the "on" icon and green text.
                if (currentLevel >= level) {
                    levelWidget.getmLevelImg().setImageResource(R.mipmap.vip_icon_on);
                    levelWidget.getmLevelData().setTextColor(getResources().getColor(R.color.green));
                    levelWidget.getmVipNumber().setTextColor(getResources().getColor(R.color.green));
                }
                // Thresholds 100 and 300 with epr 150 give a full first bar, then 150 of 300 on
                // the second; later levels keep the default progress. The progress is the absolute
                // epr, not epr minus the previous threshold.
                if (epr > exp) {
                    levelWidget.getmVipLevelBar().setProgress(exp);
                } else if (epr > lastExp) {
                    levelWidget.getmVipLevelBar().setProgress(epr);
                }
                mLevelLayout.addView(levelWidget);
                lastExp = exp;
            }
            //添加尾部内容
            View levelView = LayoutInflater.from(getContext()).inflate(R.layout.vip_frist_progress, null);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(-1, 0, 0, 0);
            levelView.setLayoutParams(layoutParams);
            mLevelLayout.addView(levelView);

            // currentLevel is used as a child index, not matched against the "vip" values, so 2
            // picks the third child. An index out of range yields null, and setScrollTo then
            // returns.
            View checkView = mLevelLayout.getChildAt(currentLevel);
            setScrollTo(checkView);
        }
    }

    /**
     * 设置默认选中项
     */
    private void setScrollTo(final View checkView) {
        if (checkView == null) {
            return;
        }
        int width = checkView.getMeasuredWidth();
        // A width of 0 means the child is not laid out yet, as when this runs right after the
        // children are added.
        if (width == 0) {
            checkView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    int measuredWidth = checkView.getMeasuredWidth();
                    int left = checkView.getLeft();
                    Message msg = new Message();
                    msg.arg1 = measuredWidth;
                    msg.arg2 = left;
                    mHandler.sendMessage(msg);
                    // Removed after the first pre-draw so it runs once; returning true lets that
                    // draw go ahead.
                    checkView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            int measuredWidth = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Same centring as the handler: the child's midpoint minus half the screen width.
            int realScrollerX = (left + measuredWidth / 2) - mScreenWidth / 2;
            mLevelScrollV.smoothScrollTo(realScrollerX, 0);
        }
    }

    /**
     * This class sets none of these views' contents; callers fill them in through the getters.
     */
    public TextView getmLevelExplain() {
        return mLevelExplain;
    }

    public TextView getmUpgrade() {
        return mUpgrade;
    }

    public TextView getmVipLevel() {
        return mVipLevel;
    }

    public TextView getmUserName() {
        return mUserName;
    }

    public RoundImageView getmUserIcon() {
        return mUserIcon;
    }


}
