/*
 * Shows a star label, a progress bar and a percentage text, inflated from
 * evaluate_star_widget_view. XML attributes can set the bar's progress drawable and the label text
 * at construction. After that, only the bar and the percentage are reachable through getters, so
 * the label comes from XML or the layout alone.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class EvaluateStarWidget extends LinearLayout {
    private TextView mStar;
    private ProgressBar mStarBar;
    private TextView mPercentage;

    public EvaluateStarWidget(Context context) {
        this(context,null);
    }

    public EvaluateStarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.evaluate_star_widget_view,this,true);
        mStar = (TextView) findViewById(R.id.id_star);
        mPercentage = (TextView) findViewById(R.id.id_percentage);
        mStarBar = (ProgressBar) findViewById(R.id.id_starBar);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EvaluateStarWidget);
        if(typedArray != null){
            // Index 0 is the first attribute of the EvaluateStarWidget styleable and index 1 is
            // the second. When either is unset, the layout's own drawable or text stays in place.
            Drawable drawable = typedArray.getDrawable(0);
            if(drawable != null){
                mStarBar.setProgressDrawable(drawable);
            }
            CharSequence charStar = typedArray.getText(1);
            if(charStar != null){
                mStar.setText(charStar);
            }
            typedArray.recycle();
        }
    }

    public ProgressBar getmStarBar() {
        return mStarBar;
    }

    public TextView getmPercentage() {
        return mPercentage;
    }
}
