package com.bradevik.syj.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * 
 * @描述 TODO Adapter
 */

public abstract class MonthAdapter {
	/**
	 * TODO 创建日期Item
	 * 
	 * @param parent
	 * @param viewType
	 * @return 日期Item
	 */
	public abstract View createCellView(ViewGroup parent, int viewType);

	/**
	 * TODO 绑定日期Item
	 *
	 * @param container        容器
	 * @param cellView         日期Item
	 * @param position         位置
	 * @param selectedCalendar 日期
	 */
	public abstract void bindCellView(ViewGroup container, View cellView, int position, Calendar selectedCalendar);
}
