/*
 * An abstract LinearLayout that inflates a layout chosen by the subclass into itself. Every
 * constructor chains to the three-argument one, which stores the context and attributes and
 * inflates getResourceId(). It also supplies a default onClick that does nothing.
 */
package com.velsavan.basepackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener{

	
	protected Context mContext;
	protected AttributeSet attrs;
	
	public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
        	// getResourceId runs inside this superclass constructor, before subclass fields are
        	// initialized, so it must not read subclass instance state.
        	this.attrs = attrs;
        	this.mContext = context;
			// 加载布局
			LayoutInflater.from(context).inflate(getResourceId(), this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 获取布局资源id
	 * 
	 * @return
	 */
	public abstract int getResourceId();

	/**
	 * Subclasses override this to handle clicks on views that use this layout as their listener.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
