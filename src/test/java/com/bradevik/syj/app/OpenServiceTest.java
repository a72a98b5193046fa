/*
 * Checks the open-server page's first tab: its list is filled from the server's table, and picking
 * a day reloads it with that day's rows.
 */
package com.bradevik.syj.app;

import android.widget.ListView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.OpenServiceActivity;
import com.bradevik.syj.fragment.OpenTestFragment;
import com.bradevik.syj.request.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.bradevik.syj.request.StandInServer.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open-server table lists each tab from "kf", and a picked day replaces the list. */
@RunWith(RobolectricTestRunner.class)
public class OpenServiceTest {

    /**
     * This server starts without `SAMPLE_DATA`, so the table comes from its own default answers.
     */
    @ClassRule
    public static StandInServer server = new StandInServer();

    @Test
    public void tabListsTheTableAndAPickedDayReplacesIt() throws Exception {
        OpenServiceActivity activity = Robolectric.setupActivity(OpenServiceActivity.class);
        // Running the main looper's pending work lets the fragment attach and its first load start
        // before the fragment list is read.
        shadowOf(getMainLooper()).idle();
        OpenTestFragment tab = (OpenTestFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) tab.getView().findViewById(R.id.id_xListView);

        // With no day picked, the first tab lists two rows.
        assertEquals(2, rows(list, 2));

        // `setCalendarTime` takes epoch milliseconds, and the reply for that day replaces the list
        // with its single row.
        tab.setCalendarTime(1735689600000L);
        assertEquals(1, rows(list, 1));
    }
}
