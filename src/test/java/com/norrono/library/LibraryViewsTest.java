/*
 * Exercises several library widgets inside an ExitApplicationTest.Screen: the tab strip of
 * ViewPagerTitleSlip, DispatchTouchViewPager's tap reports, the MenuViewPager banner's dots,
 * RiseNumberTextView's counting and BaseTextWatcher's validity callback. TitledAdapter gives the
 * pagers three plain pages titled A, B and C. Each test builds its widget fresh; setUp only
 * supplies the activity.
 */
package com.norrono.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.BaseTextWatcher;
import com.norrono.library.widget.DispatchTouchViewPager;
import com.norrono.library.widget.MenuViewPager;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.norrono.library.widget.RiseNumberTextView;
import com.norrono.library.widget.ViewPagerTitleSlip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExitApplication.class)
public class LibraryViewsTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(ExitApplicationTest.Screen.class).setup().get();
    }

    private static class TitledAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // One letter per page: 0 gives "A", 2 gives "C". getCount keeps positions at 0 to 2,
            // so the substring stays in range.
            return "ABC".substring(position, position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            // The page's view is its own key object, which is why isViewFromObject compares
            // identity and destroyItem can cast it back to a View.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void titleSlipInflatesAndItsTabsFollowThePager() {
        ViewPagerTitleSlip slip = new ViewPagerTitleSlip(mActivity);
        assertNotNull(slip.getmSearchBtn());
        PagerSlidingTabStrip strip = slip.getmTabStrip();
        ViewPager pager = new ViewPager(mActivity);
        pager.setAdapter(new TitledAdapter());
        final List<Integer> selected = new ArrayList<>();
        // The listener goes to the strip, not the pager, so the selection recorded below is the
        // one the strip passes on.
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        strip.setViewPager(pager);
        // Size and colour are set after the tabs exist; the checks after the click find them on
        // the selected tab.
        strip.setTextSize(30);
        strip.setSelectedTextColor(0xFF00FF00);

        // The strip's first child is the tab row, one TextView per page.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        TextView third = (TextView) tabs.getChildAt(2);
        assertEquals(3, tabs.getChildCount());
        assertEquals("C", third.getText().toString());
        third.performClick();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, (int) selected.get(0));
        assertEquals(0xFF00FF00, third.getCurrentTextColor());
        assertEquals(30f, third.getTextSize(), 0f);
    }

    @Test
    public void tapOnThePagerReportsItsPageAndADragDoesNot() {
        final List<Message> messages = new ArrayList<>();
        DispatchTouchViewPager pager = new DispatchTouchViewPager(mActivity);
        new FrameLayout(mActivity).addView(pager);
        pager.setAdapter(new TitledAdapter());
        pager.setCurrentItem(2);
        // Each message is copied with Message.obtain, because the original is recycled once
        // handleMessage returns.
        pager.setmHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });

        // The first gesture is a tap in place; the second goes down at x = 10 and up at x = 300, a
        // 290 px move that counts as a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 300, 10, 0));
        // Messages sent to the handler are queued on the main looper, so it is idled before
        // counting them.
        shadowOf(getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(100, messages.get(0).what);
        // arg1 carries the current page, 2, as set above.
        assertEquals(2, messages.get(0).arg1);
    }

    @Test
    public void bannerTakesFewerImagesAfterItsLastDotWasSelected() {
        MenuViewPager banner = new MenuViewPager(mActivity);
        banner.setMapList(Collections.nCopies(3, Collections.<String, Object>singletonMap("img", "")));
        // With three images, item 6002 maps to dot 6002 % 3 = 2, the last one.
        banner.getmViewPager().setCurrentItem(6002);
        banner.setMapList(Collections.nCopies(2, Collections.<String, Object>singletonMap("img", "")));
        // With two images, 6001 % 2 = 1; the checks below want exactly two dots, with the second
        // selected, even though the earlier selection index was 2.
        banner.getmViewPager().setCurrentItem(6001);

        assertEquals(2, banner.getmLineLayout().getChildCount());
        assertTrue(banner.getmLineLayout().getChildAt(1).isSelected());
    }

    @Test
    public void riseNumberCountsUpToAnIntOrATwoDecimalFloat() {
        RiseNumberTextView money = new RiseNumberTextView(mActivity, null);
        money.setDuration(100);
        money.withNumber(12.5f);
        money.start();
        // 500 ms of fake time runs past the 100 ms duration, so the text has reached its end
        // value.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // A float target is written with two decimals: 12.5 becomes "12.50".
        assertEquals("12.50", money.getText().toString());

        // Math.round(12.5f) is the int 13, so the int overload and starts() are used, and the text
        // has no decimals.
        money.withNumber(Math.round(12.5f));
        money.starts();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("13", money.getText().toString());
    }

    @Test
    public void textWatcherChecksTheLengthOrJustThatThereIsText() {
        final boolean[] valid = new boolean[1];
        JWTextWatcherListener listener = new JWTextWatcherListener() {
            @Override
            public void onCallback(boolean isValid) {
                valid[0] = isValid;
            }
        };
        EditText nickname = new EditText(mActivity);
        // With bounds 2 and 15 and the flag on, length decides: "a" is too short, "ab" fits, and
        // the 16 letters after it are too long.
        nickname.addTextChangedListener(new BaseTextWatcher(nickname, 2, 15, true, listener));
        nickname.setText("a");
        assertEquals(false, valid[0]);
        nickname.setText("ab");
        assertTrue(valid[0]);
        nickname.setText("abcdefghijklmnop");
        assertEquals(false, valid[0]);

        EditText search = new EditText(mActivity);
        // With the flag off and zero bounds, only whether there is text counts: "x" is valid,
        // empty is not.
        search.addTextChangedListener(new BaseTextWatcher(search, 0, 0, false, listener));
        search.setText("x");
        assertTrue(valid[0]);
        search.setText("");
        assertEquals(false, valid[0]);
    }
}
