/*
 * Drives the game tab's categories page and the filtered category list under Robolectric, with a
 * StandInServer class rule. Screens are read through Screen.text, which joins the texts of visible
 * TextViews and ends each one with "|". Each test builds its screen and calls until with a
 * condition on that text before asserting. It then clicks footers, category rows, sort views or
 * popup menu items, and checks whether the list is replaced or extended. The second test points
 * the syj.server property elsewhere and restores it in finally, so later tests keep their server.
 */
package com.bradevik.syj.game;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.ClassifyDetailActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.fragment.GameClassifyFragment;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.widget.ClassifyItemMenu;
import com.bradevik.syj.widget.XListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bradevik.syj.game.Screen.text;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The categories tab and the filtered list that the home's game-rank section opens. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    /**
     * A ClassRule, so one server is set up before the first test of the class and closed after the
     * last.
     */
    @ClassRule
    public static StandInServer server = new StandInServer();

    @Test
    public void categoriesTabListsTheTappedCategoryInTheChosenOrder() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.id_game).performClick();
        View tab = null;
        // The fragment manager may hold several fragments; the loop keeps the view of the last
        // GameClassifyFragment and leaves tab null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof GameClassifyFragment ? f.getView() : tab;
        }
        ViewGroup types = (ViewGroup) tab.findViewById(R.id.id_leftLayout);
        ListView list = (ListView) tab.findViewById(R.id.id_listView);
        // Two category rows must be there, and a TextView reading exactly D must show, since
        // Screen.text closes each text with "|".
        until(() -> types.getChildCount() == 2 && text(list).contains("D|"));
        // the hot category puts its first three games in the header above the list, without the sort bar
        String shown = text(list);
        assertTrue(shown.contains("A|") && shown.contains("B|") && shown.contains("C|"));
        assertTrue(list.isShown());
        // The hot category hides the right layout; the plain category shows it, as checked after
        // switching below.
        assertFalse(tab.findViewById(R.id.id_rightLayout).isShown());
        // only page 1 fills the header: page 2 is appended whole
        ((XListView) list).getmFooterView().performClick();
        until(() -> text(list).contains("G|"));
        shown = text(list);
        // After page 2, A from the header and D from page 1 are still there next to E and G, so
        // the new page was appended rather than replacing the list.
        assertTrue(shown.contains("A|") && shown.contains("D|") && shown.contains("E|"));

        // The second category row; its games replace the hot list, so D must be gone.
        types.getChildAt(1).performClick();
        until(() -> text(list).contains("休闲一号"));
        assertFalse(text(list).contains("D|"));
        assertTrue(tab.findViewById(R.id.id_rightLayout).isShown());

        // a sort change after loading more asks page 1 again, which replaces the list
        ((XListView) list).getmFooterView().performClick();
        until(() -> text(list).contains("G|"));
        // The newest-first view; its reload must drop 休闲一号, which the plain category showed
        // before.
        tab.findViewById(R.id.id_newShelfView).performClick();
        until(() -> text(list).contains("最新一号"));
        assertFalse(text(list).contains("休闲一号"));
    }

    @Test
    public void loadingMoreBeforeAnyCategoryHasComeLeavesTheListAsItWas() throws Exception {
        // Kept for the finally block, because the property is global to the JVM and other tests
        // read it.
        String setting = System.getProperty("syj.server");
        // syj.server is pointed at an address from which no categories come, so the footer is
        // clicked before any category exists.
        System.setProperty("syj.server", "http://127.0.0.1:9");
        try {
            // the categories of an earlier test may stand in the cache
            new ConfDao(RuntimeEnvironment.getApplication()).deletCacheData(Constant.CACHEDATA.GAME_CLASSIFY);
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            main.findViewById(R.id.id_game).performClick();
            View tab = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                tab = f instanceof GameClassifyFragment ? f.getView() : tab;
            }
            XListView list = (XListView) tab.findViewById(R.id.id_listView);
            list.getmFooterView().performClick();
            // The footer's first child keeps its idle text 查看更多, so the click left the list as it
            // was.
            assertEquals("查看更多", ((TextView) list.getmFooterView().getChildAt(0)).getText().toString());
        } finally {
            System.setProperty("syj.server", setting);
        }
    }

    @Test
    public void filteredListFollowsTheChipsAndTheCategoryMenu() throws Exception {
        // Extras as the screen reads them: PARAM is JSON with union_id 0 and order "0", and TITLE
        // must reach titleText, as asserted below.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("PARAM", "{\"union_id\":0,\"order\":\"0\"}").putExtra("TITLE", "热门游戏").putExtra("ITEM_TITLE", "全部");
        ClassifyDetailActivity activity = Robolectric.buildActivity(ClassifyDetailActivity.class, in).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.id_listView);
        until(() -> text(list).contains("D|"));
        assertEquals("热门游戏", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        // a choice asks page 1 and so restarts the paging: the next load asks page 2
        ((XListView) list).getmFooterView().performClick();
        until(() -> text(list).contains("E|"));
        // The left layout opens a popup menu; the latest popup window's first item picks a
        // category, which reloads page 1 and drops E.
        activity.findViewById(R.id.id_leftLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_itemMenu1).performClick();
        until(() -> !text(list).contains("E|"));
        ((XListView) list).getmFooterView().performClick();
        // The result of until is asserted here: after the restart, this load must ask page 2
        // again, so E comes back.
        assertTrue(until(() -> text(list).contains("E|")));

        activity.findViewById(R.id.id_leftLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_itemMenu2).performClick();
        // The empty-result text is two string resources around the chosen union name 官方, so the
        // expected text follows the resources.
        String none = activity.getString(R.string.sorryNoSearchFrom) + "官方" + activity.getString(R.string.sorryNoSearchTo);
        until(() -> text(list).contains(none));
        assertFalse(text(list).contains("D|"));
        assertEquals("官方", ((TextView) activity.findViewById(R.id.id_leftView)).getText().toString());

        // The click-rank chip; selecting it asks its own order, clears the empty text and marks
        // the chip selected.
        ClassifyItemMenu chip = (ClassifyItemMenu) activity.findViewById(R.id.id_clickItemMenu);
        assertEquals("点击榜", chip.getmButton().getText().toString());
        chip.performClick();
        until(() -> text(list).contains("点击一号"));
        assertTrue(chip.isSelected());
        assertFalse(text(list).contains(none));
    }
}
