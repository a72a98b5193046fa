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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open-server table lists each tab from "kf", and a picked day replaces the list. */
@RunWith(RobolectricTestRunner.class)
public class OpenServiceTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    private static int rowsWhenAnswered(ListView list, int expected) throws InterruptedException {
        for (int i = 0; i < 500 && rows(list) != expected; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rows(list);
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void tabListsTheTableAndAPickedDayReplacesIt() throws Exception {
        OpenServiceActivity activity = Robolectric.setupActivity(OpenServiceActivity.class);
        shadowOf(getMainLooper()).idle();
        OpenTestFragment tab = (OpenTestFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) tab.getView().findViewById(R.id.id_xListView);

        assertEquals(2, rowsWhenAnswered(list, 2));

        tab.setCalendarTime(1735689600000L);
        assertEquals(1, rowsWhenAnswered(list, 1));
    }
}
