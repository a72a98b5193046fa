/*
 * Shows a time text above a status text, set from XML attributes when built and changed later
 * through setPanicBuyTimeValue. The constructor looks up both text views from the layout named by
 * getResourceId, then applies the title text, the status text and the select flag from the styled
 * attributes. An attribute that is left out keeps the layout's own text. Errors during setup or
 * update are caught and printed, not thrown.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velsavan.R;
import com.velsavan.basepackage.BaseLinearLayout;

public class PanicBuyTimeWidget extends BaseLinearLayout{

    /**
     * 控件
     */
    private TextView mTimeView,mStatusView;

    public PanicBuyTimeWidget(Context context) {
        this(context,null);
    }

    public PanicBuyTimeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanicBuyTimeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            this.mTimeView = (TextView) this.findViewById(R.id.id_timeView);
            this.mStatusView = (TextView) this.findViewById(R.id.id_statusView);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PanicBuyTimeWidget);
            // 主标题显示文本
            CharSequence timeWidgetTitleText = ta
                    .getText(R.styleable.PanicBuyTimeWidget_time_widget_title_text);
            if (!TextUtils.isEmpty(timeWidgetTitleText))
                mTimeView.setText(timeWidgetTitleText);
            // 副标题显示文本
            CharSequence timeWidgetStatusText = ta
                    .getText(R.styleable.PanicBuyTimeWidget_time_widget_status_text);
            if (!TextUtils.isEmpty(timeWidgetStatusText))
                mStatusView.setText(timeWidgetStatusText);
            // The select flag defaults to false and can only turn selection on, so when it is
            // false the status view keeps the state set in the layout.
            Boolean select = ta.getBoolean(R.styleable.PanicBuyTimeWidget_time_widget_select_status,false);
            if(select){
                mStatusView.setSelected(true);
            }
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.panic_buy_time_widget;
    }

    public void setPanicBuyTimeValue(String timeStr){
        try {
            // A null or empty string leaves the current time text as it is.
            if(!TextUtils.isEmpty(timeStr)){
                this.mTimeView.setText(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
