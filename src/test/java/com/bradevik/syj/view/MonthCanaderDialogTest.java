/*
 * Shows MonthCanaderDialog on a plain Activity and steps two months forward and three back with
 * its arrow buttons. After each step it checks the title and where the first and last days fall in
 * the 42-cell grid. The test's own Calendar moves in step with each click, so every check compares
 * against the month expected after that many clicks.
 */
package com.bradevik.syj.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.widget.CanaderDayWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MonthCanaderDialogTest {

    private String monthTitle(Dialog dialog, Calendar month) {
        // Calendar.MONTH counts from 0, hence the +1: March gives 3 between the year and month
        // labels.
        return month.get(Calendar.YEAR) + dialog.getContext().getString(R.string.year)
                + (month.get(Calendar.MONTH) + 1) + dialog.getContext().getString(R.string.month);
    }

    /**
     * 每次点击都再走一个月，月历从该月1号所在的周日开始
     */
    private void assertShows(Dialog dialog, Calendar month) {
        assertEquals(monthTitle(dialog, month), ((TextView) dialog.findViewById(R.id.id_dayMonth)).getText().toString());
        MonthView monthView = (MonthView) dialog.findViewById(R.id.id_monthView);
        // 42 cells are six weeks of seven, enough for any month whatever weekday it starts on.
        assertEquals(42, monthView.getChildCount());
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 sits at its weekday's offset from Sunday: a month starting on Wednesday gives 4 -
        // 1 = 3.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        assertEquals("1", ((CanaderDayWidget) monthView.getChildAt(index)).getmDayTextView().getText().toString());
        int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The last day follows day 1 directly: with index 3 and 31 days it sits in cell 3 + 31 - 1
        // = 33.
        assertEquals(String.valueOf(last), ((CanaderDayWidget) monthView.getChildAt(index + last - 1)).getmDayTextView().getText().toString());
    }

    @Test
    public void arrowsStepMonthByMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MonthCanaderDialog(activity, R.style.my_dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertShows(dialog, month);

        for (int i = 0; i < 2; i++) {
            dialog.findViewById(R.id.id_btnRight).performClick();
            month.add(Calendar.MONTH, 1);
            assertShows(dialog, month);
        }
        // Three steps back from two ahead end one month before the start, so the back arrow also
        // crosses the starting month, and a year change when the test runs in January.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.id_btnLeft).performClick();
            month.add(Calendar.MONTH, -1);
            assertShows(dialog, month);
        }
    }
}
