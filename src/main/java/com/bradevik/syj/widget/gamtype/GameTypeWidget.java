/*
 * A category tab that shows a title and switches between a selected and an unselected look.
 * Clicking the tab selects it. Selecting it deselects the tab set through setLastWidget and, only
 * in that case, tells the event listener about this tab. This class never changes mLastWidget
 * itself, so the caller must keep the link up to date.
 */
package com.bradevik.syj.widget.gamtype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.tool.Tools;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.interfaces.WidgetEventListener;
import com.velsavan.utils.DensityUtil;

/**
 * 游戏分类
 */
public class GameTypeWidget extends BaseLinearLayout {

    private View mChooseView;
    //游戏类型名称
    private TextView mTypeTitleView;
    private ViewGroup mParentLayout;
    private String mContentTitle;
    //上一个生效的对象
    private GameTypeWidget mLastWidget;
    private WidgetEventListener mEventListener;

    public GameTypeWidget(Context context) {
        this(context, null);
    }

    public GameTypeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTypeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            mChooseView = findViewById(R.id.id_chooseView);
            mTypeTitleView = (TextView)findViewById(R.id.id_typeTitleView);
            mParentLayout = (ViewGroup)findViewById(R.id.id_parentLayout);
            // The widget is its own click listener, so onClick below runs for a tap anywhere on
            // it.
            setOnClickListener(this);
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    @Override
    public void onClick(View view) {
        // The base click handling runs before the selection change.
        super.onClick(view);
        try{
            setChooseStatus(true);
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    public void setTypeTitle(String typeTitle){
        try{
            mTypeTitleView.setText(typeTitle);
            // The title is also stored as a string, so getContentTitle returns it without reading
            // the TextView.
            mContentTitle = typeTitle;
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    public void setLastWidget(GameTypeWidget lastWidget) {
        mLastWidget = lastWidget;
    }

    public void setEventListener(WidgetEventListener eventListener) {
        mEventListener = eventListener;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    /**
     * true gives the selected look: marker visible, dark text, white background and the font_15
     * size. false gives the unselected look: marker gone, grey text, transparent background and
     * the font_13 size.
     */
    public void setChooseStatus(boolean isChecked){
        try{
            if(isChecked){
                mChooseView.setVisibility(VISIBLE);
                mTypeTitleView.setTextColor(getResources().getColor(R.color.color_161616));
                mParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                // setTextSize(float) reads its value as sp, so the dimension's pixel size is
                // converted back to a dp number first.
                mTypeTitleView.setTextSize(DensityUtil.px2dip(getResources().getDimensionPixelOffset(R.dimen.font_15)));
                // A tab with no last tab set, or whose last tab is itself, only changes its own
                // look and sends no event. Deselecting the last tab does not recurse, because
                // false takes the other branch.
                if(null != mLastWidget && mLastWidget != this){
                    mLastWidget.setChooseStatus(false);
                    if(null != mEventListener){
                        mEventListener.listener(this);
                    }
                }
            }else{
                mChooseView.setVisibility(GONE);
                mTypeTitleView.setTextColor(getResources().getColor(R.color.color_a0a0a0));
                mParentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTypeTitleView.setTextSize(DensityUtil.px2dip(getResources().getDimensionPixelOffset(R.dimen.font_13)));
            }
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    @Override
    public int getResourceId() {
        return R.layout.game_type_widget_view;
    }
}
