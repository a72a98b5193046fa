/*
 * Inflates an empty-state view with an icon and a message, then applies any icon and text given as
 * EmptyWidget XML attributes. The getters let code change either one afterwards.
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

public class EmptyWidget extends LinearLayout {
    private ImageView mEmptyIcon;
    private TextView mEmptyText;

    public EmptyWidget(Context context) {
        this(context,null);
    }

    public EmptyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.empty_widget_view,this,true);
        mEmptyIcon = (ImageView) findViewById(R.id.id_emptyIcon);
        mEmptyText = (TextView) findViewById(R.id.id_emptyText);

        // Indexes 0 and 1 below are positions in the EmptyWidget styleable array, so they depend
        // on the order in which its attributes are declared.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.EmptyWidget);
        // When the attribute is absent, sousuo_empty is used as the fallback; a zero id skips
        // setting the image.
        int iconId = typedArray.getResourceId(0, R.mipmap.sousuo_empty);
        if(iconId != 0){
            mEmptyIcon.setImageResource(iconId);
        }

        // A missing text attribute leaves the layout's default message in place.
        CharSequence charSequence = typedArray.getText(1);
        if(charSequence != null){
            mEmptyText.setText(charSequence);
        }
        // Recycling returns the array to the framework, so it must not be read after this line.
        typedArray.recycle();
    }

    public ImageView getmEmptyIcon() {
        return mEmptyIcon;
    }

    public TextView getmEmptyText() {
        return mEmptyText;
    }
}
