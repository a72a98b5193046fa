/*
 * Builds NoDataWidget in a BaseActivity screen, gives it a click listener and clicks its refresh
 * view, checking that the view exists, is visible and passes the click to that listener. If the
 * layout were not inflated by then, findViewById would return null and the visibility check would
 * throw.
 */
package com.velsavan;

import android.app.Activity;
import android.view.View;

import com.norrono.library.ExitApplication;
import com.norrono.library.ExitApplicationTest;
import com.velsavan.widgets.NoDataWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExitApplication.class)
public class NoDataWidgetTest {

    @Test
    public void layoutIsInflatedBeforeTheWidgetLooksUpItsViews() {
        Activity activity = Robolectric.buildActivity(ExitApplicationTest.Screen.class).setup().get();
        final boolean[] refreshed = new boolean[1];
        NoDataWidget widget = new NoDataWidget(activity);

        widget.setNodateOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshed[0] = true;
            }
        });
        // The lookup goes through the widget, so the refresh view must belong to the widget's own
        // inflated tree.
        View refresh = widget.findViewById(R.id.id_refreshView);

        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        assertTrue(refreshed[0]);
    }
}
