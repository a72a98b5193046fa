/*
 * Inflates a title bar holding a back button, a search button and a tab strip. The back button
 * closes the hosting activity, while the search button and tab strip are handed out through
 * getters for callers to wire up.
 */
package com.norrono.library.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrono.library.R;

public class ViewPagerTitleSlip extends LinearLayout {

    private PagerSlidingTabStrip mTabStrip;
    private RelativeLayout mSlipLayout;
    private Button mSearchBtn;

    public ViewPagerTitleSlip(Context context) {
        this(context, null);
    }

    public ViewPagerTitleSlip(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.viewpager_title_slip, this, true);
        mSlipLayout = (RelativeLayout) findViewById(R.id.id_slipLayout);
        mSearchBtn = (Button) findViewById(R.id.id_search);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_tabStrip);

        // Back closes the screen; the view's Context must be an Activity, or the cast throws when
        // tapped.
        findViewById(R.id.id_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips finish() if the activity is already finishing.
                if (!((Activity) getContext()).isFinishing()) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public Button getmSearchBtn() {
        return mSearchBtn;
    }

    public PagerSlidingTabStrip getmTabStrip() {
        return mTabStrip;
    }
}
