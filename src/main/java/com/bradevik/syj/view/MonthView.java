/*
 * Lays out a six-week month grid as child views. refresh builds 42 cells through MonthAdapter,
 * starting from the Sunday on or before the first day of the month, so the grid includes days from
 * the months on either side. onMeasure and onLayout place the cells by index in rows of seven.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bradevik.syj.adapter.MonthAdapter;

import java.util.Calendar;

/**
 * 月历：6行7列，从本月1号所在的那一周的周日开始，每格的日期交给MonthAdapter绑定
 */
public class MonthView extends ViewGroup {

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private final Calendar mMonth = Calendar.getInstance();
    private MonthAdapter mAdapter;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long timeMillis) {
        // Only stores the time; refresh or setAdapter must be called for the grid to change.
        mMonth.setTimeInMillis(timeMillis);
    }

    public void setAdapter(MonthAdapter adapter) {
        mAdapter = adapter;
        refresh();
    }

    /**
     * 按setTime的月份重新创建并绑定每一格
     */
    public void refresh() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        Calendar day = (Calendar) mMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // This moves back to the Sunday of the week that holds the first day. If the first is a
        // Wednesday (DAY_OF_WEEK 4), it adds 1 - 4 = -3 days.
        day.add(Calendar.DATE, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int position = 0; position < ROWS * COLUMNS; position++) {
            View cell = mAdapter.createCellView(this, position);
            addView(cell);
            // Each cell gets its own clone, so the adapter can keep the Calendar it receives while
            // the loop moves on.
            mAdapter.bindCellView(this, cell, position, (Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops any remainder. For example, 705 pixels gives 100-pixel cells, yet
        // the measured width stays 705.
        int cellWidth = width / COLUMNS;
        // An exact height is split into six rows; otherwise cells are square.
        int cellHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) / ROWS : cellWidth;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, cellHeight * ROWS);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // Cells are placed by index, seven per row, using their own measured size.
            int left = (i % COLUMNS) * cell.getMeasuredWidth();
            int top = (i / COLUMNS) * cell.getMeasuredHeight();
            cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
        }
    }
}
