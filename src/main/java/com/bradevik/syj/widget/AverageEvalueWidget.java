/*
 * Composite rating summary that inflates its layout and holds an average-score text, an average
 * RatingBar and five EvaluateStarWidget children. It sets no values itself; callers fetch each
 * child through the getters and fill it.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class AverageEvalueWidget extends LinearLayout {

    private TextView mScore;//评论平均分


    private RatingBar mAverageBar;//评论平均分星星显示的长度

    /**
     * Looked up by the five-to-one star ids in the layout, one field per id.
     */
    private EvaluateStarWidget mFiveStar;
    private EvaluateStarWidget mFourStar;
    private EvaluateStarWidget mThreeStar;
    private EvaluateStarWidget mTwoStar;
    private EvaluateStarWidget mOneStar;

    public AverageEvalueWidget(Context context) {
        // Delegates with null attributes so the widget can also be created in code.
        this(context,null);
    }

    public AverageEvalueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the other widgets here there is no try/catch, so an inflation or cast failure
        // propagates out of the constructor.
        LayoutInflater.from(context).inflate(R.layout.average_evaluate_widget_view, this, true);
        mScore = (TextView) findViewById(R.id.id_score);
        mAverageBar = (RatingBar) findViewById(R.id.id_averageBar);
        mFiveStar = (EvaluateStarWidget) findViewById(R.id.id_fiveStar);
        mFourStar = (EvaluateStarWidget) findViewById(R.id.id_fourStar);
        mThreeStar = (EvaluateStarWidget) findViewById(R.id.id_threeStar);
        mTwoStar = (EvaluateStarWidget) findViewById(R.id.id_twoStar);
        mOneStar = (EvaluateStarWidget) findViewById(R.id.id_oneStar);
    }


    public RatingBar getmAverageBar() {
        return mAverageBar;
    }

    public EvaluateStarWidget getmFiveStar() {
        return mFiveStar;
    }

    public EvaluateStarWidget getmFourStar() {
        return mFourStar;
    }

    public EvaluateStarWidget getmOneStar() {
        return mOneStar;
    }

    public TextView getmScore() {
        return mScore;
    }

    public EvaluateStarWidget getmThreeStar() {
        return mThreeStar;
    }

    public EvaluateStarWidget getmTwoStar() {
        return mTwoStar;
    }
}
