/*
 * Shows an empty-state panel with an image, a message and a refresh view. The constructor looks up
 * the three views and applies the image, text and left offset given as XML attributes. It also
 * sets a click animation on the refresh view. That view keeps the visibility from the layout until
 * setNodateOnclickListener supplies a handler and makes it visible.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavan.R;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.utils.WidgetUtil;

public class NoDataWidget extends BaseLinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private TextView mRefreshView;

    @Override
    public int getResourceId() {
        // The constructor's lookups find views only if this layout, once inflated, contains the
        // three ids it asks for.
        return R.layout.no_data_widget;
    }

    public void setNodateOnclickListener(OnClickListener onclickListener){
        // A null listener is ignored, leaving the refresh view's handler and visibility unchanged.
        if(onclickListener != null){
            mRefreshView.setOnClickListener(onclickListener);
            mRefreshView.setVisibility(View.VISIBLE);
        }
    }

    public NoDataWidget(Context context) {
        this(context,null);
    }

    public NoDataWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mImageView = (ImageView)findViewById(R.id.id_imageView);
            mTextView = (TextView)findViewById(R.id.id_noDataTextView);
            mRefreshView = (TextView)findViewById(R.id.id_refreshView);

            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.NoDataWidget);
            Drawable drawable = typedArray.getDrawable(R.styleable.NoDataWidget_nodata_imageview);
            if(drawable != null){
                mImageView.setImageDrawable(drawable);
            }
            CharSequence charSequence = typedArray.getText(R.styleable.NoDataWidget_nodata_textview);
            if(!TextUtils.isEmpty(charSequence)){
                mTextView.setText(charSequence);
            }

            int leftSize = typedArray.getDimensionPixelOffset(R.styleable.NoDataWidget_nodata_image_leftoffsize,0);
            // Only a positive offset is applied, and it replaces all padding, setting top, right
            // and bottom to zero.
            if(leftSize>0){
                mImageView.setPadding(leftSize,0,0,0);
            }

            // The attribute array is recycled only after all three attributes have been read from
            // it.
            typedArray.recycle();

            WidgetUtil.getInstance().setClickAnimate(mRefreshView,context,R.drawable.ffdb26_circle25_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
