package com.bradevik.syj.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * @描述 TODO 标题adappter
 */

public abstract class MonthTitleAdapter {
	/**
	 * TODO 创建标题
	 * 
	 * @param parent
	 * @return 标题
	 */
	public abstract View createTitleView(ViewGroup parent);

	/**
	 * TODO 绑定标题
	 *
	 * @param titleView 标题
	 * @param position  位置
	 */
	public abstract void bindTitleView(View titleView, int position);
}
