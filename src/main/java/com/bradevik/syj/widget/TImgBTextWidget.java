/*
 * Stacks an image above a text, both set from XML attributes and both toggled together into a
 * selected state.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

/**
 * 图文（上下排列）控件
 *
 */
public class TImgBTextWidget extends LinearLayout {
    private ImageView mTbImg;
    private TextView mTbText;

    public TImgBTextWidget(Context context) {
        this(context, null);
    }

    public TImgBTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.timg_btext_widget, this, true);
        mTbImg = (ImageView) findViewById(R.id.id_tbImg);
        mTbText = (TextView) findViewById(R.id.id_tbText);

        // Index 2 of the styleable gives the image and index 1 gives the text; an id of 0 means
        // the attribute is absent, so the layout's default stays.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.TImgBTextWidget);
        int imgResId = mArray.getResourceId(2, 0);
        if (imgResId != 0) {
            mTbImg.setImageResource(imgResId);
        }
        int textResId = mArray.getResourceId(1, 0);
        if (textResId != 0) {
            mTbText.setText(textResId);
        }

        mArray.recycle();// 释放
    }

    /**
     * Setting selected on both views lets state-list drawables and colors in the layout switch
     * together.
     */
    public void showSelect(boolean isChecked) {
        if (isChecked) {
            mTbImg.setSelected(true);
            mTbText.setSelected(true);
        } else {
            mTbImg.setSelected(false);
            mTbText.setSelected(false);
        }
    }

    public ImageView getmTbImg() {
        return mTbImg;
    }

    public TextView getmTbText() {
        return mTbText;
    }
}
