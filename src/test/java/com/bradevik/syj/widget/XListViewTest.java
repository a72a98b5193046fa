/*
 * Builds an XListView with two rows and a listener that counts refresh and load-more callbacks,
 * then drives it with synthetic pulls and footer clicks. Each test checks that a callback fires
 * once per start, not again until the matching stop call, and not at all once the feature is
 * disabled or complete.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XListViewTest {

    private XListView mListView;
    /**
     * Written by the listener; JUnit makes a new test instance per test, so both counters start at
     * 0 in each.
     */
    private int mRefreshCount;
    private int mLoadMoreCount;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mListView = new XListView(activity, null);
        mListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mRefreshCount++;
            }

            @Override
            public void onLoadMore() {
                mLoadMoreCount++;
            }

            @Override
            public void onAutoRefresh() {
            }
        });
        // Set as content and the looper idled, so the list is laid out before touch events reach
        // it.
        activity.setContentView(mListView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One gesture: down, a move straight down by distance px, then up at the same spot, all
     * sharing one down time.
     */
    private void pull(float distance) {
        long time = SystemClock.uptimeMillis();
        mListView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mListView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        mListView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilStopped() {
        pull(20);
        // A 20 px pull stays short of what starts a refresh.
        assertEquals(0, mRefreshCount);
        pull(400);
        assertEquals(1, mRefreshCount);
        // A pull while a refresh runs is ignored until stopRefresh.
        pull(400);
        assertEquals(1, mRefreshCount);
        mListView.stopRefresh();
        pull(400);
        assertEquals(2, mRefreshCount);

        mListView.stopRefresh();
        // The refresh is stopped first, so it is the disable, not a refresh still running, that
        // blocks the next pull.
        mListView.setPullRefreshEnable(false);
        pull(400);
        assertEquals(2, mRefreshCount);
    }

    @Test
    public void footerLoadsMoreOnlyWhileEnabledAndNotLoading() {
        // Load more is off by default, so this click does nothing.
        mListView.getmFooterView().performClick();
        assertEquals(0, mLoadMoreCount);

        mListView.setPullLoadEnable(true);
        mListView.getmFooterView().performClick();
        // The second click comes while loading and is ignored.
        mListView.getmFooterView().performClick();
        assertEquals(1, mLoadMoreCount);
        mListView.stopLoadMore();
        mListView.getmFooterView().performClick();
        assertEquals(2, mLoadMoreCount);

        mListView.stopLoadMore();
        // After stopLoadMore, setPullLoadComplete alone is what blocks this click.
        mListView.setPullLoadComplete();
        mListView.getmFooterView().performClick();
        assertEquals(2, mLoadMoreCount);

        // 只用底部的显示、隐藏表示是否还有下一页
        mListView.getmFooterView().hide();
        mListView.getmFooterView().performClick();
        assertEquals(2, mLoadMoreCount);
        mListView.getmFooterView().show();
        // show after setPullLoadComplete lets a click load again.
        mListView.getmFooterView().performClick();
        assertEquals(3, mLoadMoreCount);
    }
}
