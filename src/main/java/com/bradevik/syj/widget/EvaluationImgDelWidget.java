/*
 * Inflates evaluation_img_del_widget and exposes its single image view so callers can set its
 * picture.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradevik.syj.R;

public class EvaluationImgDelWidget extends LinearLayout {
    private ImageView mImg;
    public EvaluationImgDelWidget(Context context) {
        this(context,null);
    }

    public EvaluationImgDelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.evaluation_img_del_widget,this,true);
        // The view is looked up after inflation, and the getter returns this same instance on
        // every call.
        mImg = (ImageView) findViewById(R.id.id_img);
    }

    public ImageView getmImg() {
        return mImg;
    }
}
