/*
 * Robolectric tests for VIPActivity's ranking and GamePlayerActivity's profile, using the
 * StandInServer class rule with SAMPLE_DATA; each test starts with a saved token. Both screens
 * place their extra rows in list headers, so the header helper asks the list's adapter for the
 * view at a position and the tests click inside those views. The profile screen takes the player
 * as a JSON USER_INFO extra, together with IS_OTHER and RANK_TYPE.
 */
package com.bradevik.syj.money;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.GamePlayerActivity;
import com.bradevik.syj.activites.VIPActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.money.Screens.await;
import static com.bradevik.syj.money.Screens.dialogText;
import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.rows;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** VIP ranking with my rank, tabs and rules; a player's profile with recent games and a like. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
    }

    /** The list's header at that position (0 is the list's own pull header). */
    private static View header(ListView list, int position) {
        // With headers present, getAdapter returns the header-wrapping adapter, which hands back
        // the header view itself at these positions, so clicks reach the live view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void rankingShowsMyRankItsTabsAndRules() throws Exception {
        // UserFragment's member info
        VIPActivity vip = Robolectric.setupActivity(VIPActivity.class);
        ListView ranks = (ListView) vip.findViewById(R.id.id_xListView);
        // The full ranking has three rows, and my rank card shows rank 3 and 860 points.
        assertEquals(3, rows(ranks, 3));
        assertEquals("3", ((TextView) vip.findViewById(R.id.id_rankView)).getText().toString());
        assertEquals("860", ((TextView) vip.findViewById(R.id.id_rankNumbView)).getText().toString());

        // Position 2 holds the tabs; month leaves two rows and all brings back three, so each tab
        // reloads the list.
        View tabs = header(ranks, 2);
        tabs.findViewById(R.id.id_monthRank).performClick();
        assertEquals(2, rows(ranks, 2));
        tabs.findViewById(R.id.id_allRank).performClick();
        assertEquals(3, rows(ranks, 3));

        // Position 1 holds the level explanation, whose dialog must show the VIP rule text.
        header(ranks, 1).findViewById(R.id.id_levelExplain).performClick();
        assertEquals("充值1元得1点VIP经验", dialogText(R.id.id_dialogContent));
        // My info must open my own profile, with IS_OTHER false, the MONTH_YEAR rank type and my
        // nickname inside USER_INFO.
        vip.findViewById(R.id.id_myInfoLayout).performClick();
        Intent me = nextStarted();
        assertEquals(GamePlayerActivity.class.getName(), me.getComponent().getClassName());
        assertFalse(me.getBooleanExtra("IS_OTHER", true));
        assertEquals("MONTH_YEAR", me.getStringExtra("RANK_TYPE"));
        assertTrue(me.getStringExtra("USER_INFO").contains("\"nickname\":\"玩家一号\""));
    }

    @Test
    public void aPlayersProfileShowsRecentGamesAndTakesALike() throws Exception {
        // VIPAdapter's row of another player
        GamePlayerActivity player = Robolectric.buildActivity(GamePlayerActivity.class, new Intent(mApp, GamePlayerActivity.class)
                .putExtra("USER_INFO", "{\"uid\":10005,\"nickname\":\"银河舰长\",\"vip_level\":6,\"like\":32,\"islike\":0}")
                .putExtra("IS_OTHER", true).putExtra("RANK_TYPE", "WEEK_MONTH")).setup().get();
        ListView list = (ListView) player.findViewById(R.id.id_xListView);
        // The profile's headers appear only after its data loads, so the test waits for at least
        // three before it uses position 2.
        until(() -> list.getHeaderViewsCount() >= 3);
        header(list, 2).findViewById(R.id.id_fristLayout).performClick();
        Intent game = nextStarted();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        // The first recent game must open its detail screen with gameVerId 1101.
        assertEquals("1101", game.getStringExtra("gameVerId"));

        // The like count starts at the extra's like value, 32, and a tap makes it 33 once the like
        // answer is handled.
        TextView likes = (TextView) header(list, 1).findViewById(R.id.id_zanbiaNumb);
        assertEquals("32", likes.getText().toString());
        likes.performClick();
        await(likes, "33");
        assertEquals("33", likes.getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }
}
