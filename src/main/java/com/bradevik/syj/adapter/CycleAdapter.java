package com.bradevik.syj.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base for a cycling view. Subclasses create and fill each item's view. The start position
 * defaults to 0 and position changes are ignored unless overridden.
 */
public abstract class CycleAdapter {
	
	/**
	 * 初始化成功，第一次更新的位置
	 * @return 位置
	 */
	public int getInitPosition(){
		return 0;
	}
	
	/**
	 * 创建需要显示的每一项的View。每一项的View都在这个函数里。
	 * @param container
	 * @param position
	 * @return
	 */
	public abstract View createView(ViewGroup container, int position);
	/**
	 * 绑定View里的数据
	 * @param curView
	 * @param position
	 */
	public abstract void bindView(View curView, int position);
	/**
	 * 展示位置发生变化的时候，回调此方法
	 * @param position
	 */
	public  void onPositionChanged(int position){}
}
