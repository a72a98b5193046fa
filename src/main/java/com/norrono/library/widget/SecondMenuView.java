/*
 * Inflates a header row with a type button and an optional all button, both configured from XML
 * attributes. Both buttons are exposed so callers can attach their own behaviour.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrono.library.R;

public class SecondMenuView extends LinearLayout{

    private Button mAllType;
    private Button mAllBtn;

    public SecondMenuView(Context context) {
        this(context, null);
    }

    public SecondMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.second_menu_view, this, true);
        mAllType = (Button) findViewById(R.id.id_type);
        mAllBtn = (Button) findViewById(R.id.id_allBtn);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SecondMenuView);
        CharSequence typeText = a.getText(R.styleable.SecondMenuView_secondMenuView_typeText);
        // The layout's default text is kept when typeText is missing or empty.
        if (!TextUtils.isEmpty(typeText)) {
            mAllType.setText(typeText);
        }
        // allBtn defaults to true; only an explicit false hides the button with GONE, removing its
        // space.
        if (!a.getBoolean(R.styleable.SecondMenuView_secondMenuView_allBtn, true)) {
            mAllBtn.setVisibility(View.GONE);
        }
        // Recycling after all reads returns the TypedArray for reuse.
        a.recycle();
    }

    public Button getmAllType() {
        return mAllType;
    }

    public Button getmAllBtn() {
        return mAllBtn;
    }
}
