/*
 * Tests the open-server calendar and the rankings screen. The calendar test loads the second tab
 * and a second page, then picks a day in the month dialog and expects the tab to start again from
 * page 1. The rankings test starts GameRankActivity directly with a PARAM extra and checks that
 * each of the three pager pages lists games.
 */
package com.bradevik.syj.game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameRankActivity;
import com.bradevik.syj.activites.OpenServiceActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.widget.CanaderDayWidget;
import com.bradevik.syj.widget.XListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.bradevik.syj.game.Screen.text;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The open-server calendar's tabs and month dialog, and the rankings screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenServiceRankTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @Test
    public void aDayPickedInTheMonthDialogReloadsTheShownTab() throws Exception {
        OpenServiceActivity activity = Robolectric.setupActivity(OpenServiceActivity.class);
        // The tab strip's first child holds one title view per tab.
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.id_tabStrip)).getChildAt(0);
        assertEquals("开服|开测|预告|", text(titles));
        titles.getChildAt(1).performClick();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.id_viewPager);
        // Pager child 1 is taken as the second tab's page.
        XListView list = (XListView) pager.getChildAt(1).findViewById(R.id.id_xListView);
        until(() -> text(list).contains("开测二"));
        list.getmFooterView().performClick();
        until(() -> text(list).contains("开测三"));

        activity.findViewById(R.id.id_more).performClick();
        Dialog month = ShadowDialog.getLatestDialog();
        ViewGroup days = (ViewGroup) month.findViewById(R.id.id_monthView);
        // a day of the shown month that is not today, which is already picked
        int cell = text(days.getChildAt(14)).equals(Calendar.getInstance().get(Calendar.DATE) + "|") ? 15 : 14;
        ((CanaderDayWidget) days.getChildAt(cell)).getmParentLayout().performClick();
        // Picking a day closes the dialog at once; the reload then loses 开测三 from page 2 and keeps
        // 开测二.
        assertFalse(month.isShowing());
        until(() -> !text(list).contains("开测三"));
        assertFalse(text(list).contains("开测三"));
        assertTrue(text(list).contains("开测二"));
    }

    /** Nothing in the app starts it: started as Android would, with the PARAM that its pages read. */
    @Test
    public void rankingsListGamesOnEachTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent in = new Intent(app, GameRankActivity.class).putExtra("PARAM", "{\"union_id\":0,\"order\":\"0\"}");
        GameRankActivity activity = Robolectric.buildActivity(GameRankActivity.class, in).setup().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.mViewPager);
        assertEquals("热门榜|新游榜|下载榜|", text(activity.findViewById(R.id.id_indicator)));
        // Indices 0 to 2 follow the three titles; each page must list games D and A.
        for (int i = 0; i < 3; i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.id_listView);
            until(() -> text(list).contains("D|"));
            assertTrue(text(list).contains("A|"));
        }
    }
}
