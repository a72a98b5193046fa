/*
 * Bottom operation bar that inflates its layout and keeps references to five TImgBTextWidget
 * items, two TextViews, a RelativeLayout and a banner image. It has no behaviour of its own:
 * activities obtain the children through the getters to attach listeners and change their content
 * or visibility.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class BottomWidget extends LinearLayout {

    private TImgBTextWidget mHome;
    private TImgBTextWidget mGame;
    private TextView tvDownNum;
    /**
     * Getter for mDown, declared ahead of the field; Java allows this because field order does not
     * affect member access.
     */
    public TImgBTextWidget getmDown() {
		return mDown;
	}

	private TImgBTextWidget mDown;
    private TImgBTextWidget mMe;
    private TextView mTehuiRed;
    private RelativeLayout mPayPreferLayout;
    private TImgBTextWidget mPayPreferential;

    private ImageView mBanner;


    /**
     * Only the attribute-set constructor exists, so this bar is built by XML inflation or with an
     * explicit AttributeSet; there is no single-argument constructor.
     */
    public BottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bottom_operate, this, true);//将布局文件投影
        mHome = (TImgBTextWidget) findViewById(R.id.id_home);
        mGame = (TImgBTextWidget) findViewById(R.id.id_game);
        tvDownNum=(TextView) findViewById(R.id.tv_down_num);
        mDown = (TImgBTextWidget) findViewById(R.id.id_down);
        mMe = (TImgBTextWidget) findViewById(R.id.id_me);

        // Looked up directly rather than through a TImgBTextWidget, so callers set their text and
        // visibility themselves.
        mTehuiRed = (TextView) findViewById(R.id.tv_tehui_red);
        mPayPreferLayout = (RelativeLayout) findViewById(R.id.id_payPreferLayout);
        mPayPreferential = (TImgBTextWidget) findViewById(R.id.id_payPreferential);
        mBanner = (ImageView) findViewById(R.id.id_banner); 
    }

    public TImgBTextWidget getmGame() {
        return mGame;
    }

    public TImgBTextWidget getmHome() {
        return mHome;
    }

    public TextView getTvDownNum() {
		return tvDownNum;
	}

    public TImgBTextWidget getmMe() {
        return mMe;
    }

    public TImgBTextWidget getmPayPreferential() {
        return mPayPreferential;
    }

    public TextView getmTehuiRed() {
        return mTehuiRed;
    }

    public RelativeLayout getmPayPreferLayout() {
        return mPayPreferLayout;
    }

    public ImageView getmBanner() {
        return mBanner;
    }
    
    
}
