/*
 * Runs one search screen through hot keywords, paging, a typed keyword and the search history.
 * Clicking a hot keyword searches for it and stores it through SearchDao, and the footer then
 * loads page 2. A typed keyword replaces the results and joins the history. The history's clear
 * control empties both the widget and the stored list.
 */
package com.bradevik.syj.game;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.SearchMainActivity;
import com.bradevik.syj.datebase.SearchDao;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.widget.HotGamesWidget;
import com.bradevik.syj.widget.XListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bradevik.syj.game.Screen.text;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search: a hot keyword's results page by page, a typed keyword from page 1, history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @Test
    public void searchesPagesAndKeepsHistoryUntilCleared() throws Exception {
        SearchMainActivity activity = Robolectric.setupActivity(SearchMainActivity.class);
        HotGamesWidget hot = (HotGamesWidget) activity.findViewById(R.id.id_hotGamesWidget);
        HotGamesWidget history = (HotGamesWidget) activity.findViewById(R.id.id_historyGamesWidget);
        XListView list = (XListView) activity.findViewById(R.id.xlv_game);
        // The hot flow layout must hold exactly one keyword, ab.
        until(() -> hot.getmFlowLayout().getChildCount() == 1);
        assertEquals("ab|", text(hot.getmFlowLayout()));

        hot.getmFlowLayout().getChildAt(0).performClick();
        until(() -> text(list).contains("甲"));
        assertEquals("ab", new SearchDao(activity).getSearchList().get(0).get("content"));
        // count 23: page 1 leaves more to load, page 2 is the last
        assertTrue(text(list).contains("查看更多"));
        list.getmFooterView().performClick();
        // The footer shows 正在加载 while page 2 loads; once that text is gone, the last page is in
        // and 查看更多 must not come back.
        until(() -> !text(list).contains("正在加载"));
        assertTrue(text(list).contains("甲"));
        assertFalse(text(list).contains("查看更多"));

        ((EditText) activity.findViewById(R.id.id_searchEdit)).setText("cd");
        activity.findViewById(R.id.id_searchBtn).performClick();
        until(() -> text(list).contains("乙"));
        assertFalse(text(list).contains("甲"));
        // History is kept in the order searched: ab, then cd.
        assertEquals("ab|cd|", text(history.getmFlowLayout()));

        history.getmChangeOfSet().performClick();
        assertEquals(0, history.getmFlowLayout().getChildCount());
        // After clearing, getSearchList gives null, not an empty list.
        assertNull(new SearchDao(activity).getSearchList());
    }
}
