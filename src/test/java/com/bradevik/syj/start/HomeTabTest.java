package com.bradevik.syj.start;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.fragment.GameFragment;
import com.bradevik.syj.request.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab lists the server's games, and scrolling to its end loads the next page until none is left. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @Test
    public void listsTheGamesAndLoadsMoreAtTheEnd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        GameFragment home = (GameFragment) main.getFragmentList().get(0);
        ListView list = (ListView) home.getView().findViewById(R.id.xlv_game);

        assertEquals(Arrays.asList("星河战纪", "仙侠问道", "萌宠大作战"), gamesWhen(home, 3));

        scrollToEnd(list);
        assertEquals(Arrays.asList("星河战纪", "仙侠问道", "萌宠大作战", "消除乐园"), gamesWhen(home, 4));

        scrollToEnd(list);
        // Asking for 5 games uses up all 100 rounds, about 3 s, because no fifth game comes; the
        // size of 4 shows the last scroll added nothing.
        assertEquals(4, gamesWhen(home, 5).size());
    }

    private static void scrollToEnd(ListView list) {
        // ListView.getCount includes header and footer rows, so this selects the very last row,
        // footer included.
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // setSelection reports no scroll state by itself, so the shadow's listener is handed
        // SCROLL_STATE_IDLE directly, with the last row already selected.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static List<Object> gamesWhen(GameFragment home, int count) throws InterruptedException {
        for (int i = 0; i < 100 && home.getAdapter().getCount() != count; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        List<Object> games = new ArrayList<>();
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            // Each adapter item is a map; only its "gamename" value is kept, so an item without
            // one adds null.
            games.add(((Map<?, ?>) home.getAdapter().getItem(i)).get("gamename"));
        }
        return games;
    }
}
