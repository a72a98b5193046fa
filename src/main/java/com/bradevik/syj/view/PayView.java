/*
 * A compound layout that inflates pay_view_layout into itself and finds the title, content, icon
 * and Choseicon views once. Callers then get these views through the getters and fill them in
 * directly.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class PayView extends LinearLayout {
    private TextView payTitle;
    private TextView payContent;
    private ImageView icon;
    private ImageView Choseicon;

    public PayView(Context context) {
        // Passes null attributes to the two-argument constructor, so both constructors inflate and
        // look up the same views.
        this(context, null);
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated views as children of this layout, which is why the
        // findViewById calls below can find them right away.
        LayoutInflater.from(context).inflate(R.layout.pay_view_layout, this, true);
        payTitle = (TextView) findViewById(R.id.payName);
        payContent = (TextView) findViewById(R.id.paycontent);
        icon = (ImageView) findViewById(R.id.icon);
        Choseicon = (ImageView) findViewById(R.id.chose);
    }

    public TextView getPayTitle() {
        return payTitle;
    }

    public TextView getPayContent() {
        return payContent;
    }

    public ImageView getIcon() {
        return icon;
    }

    public ImageView getChoseicon() {
        return Choseicon;
    }
}
