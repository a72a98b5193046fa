/*
 * Covers the played-games list with its sub-accounts, and my gifts with the unclaimed ones. The
 * server here is built with SAMPLE_DATA, and every test starts with the token saved by the Before
 * method. row reads a data row past any list headers, and started and nextStarted take the next
 * started intent. nameInDialog types into the latest dialog, confirms it and waits for it to
 * close. rows is given the expected row count and its result is compared with that count before
 * any row is clicked.
 */
package com.bradevik.syj.money;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.GameTrumpetActivity;
import com.bradevik.syj.activites.GiftDetailActivity;
import com.bradevik.syj.activites.MyGiftActivity;
import com.bradevik.syj.activites.MyPlayGameActivity;
import com.bradevik.syj.activites.NoGiftActivity;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.rows;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Played games and their sub-accounts; my gifts and the unclaimed ones. */
@RunWith(RobolectricTestRunner.class)
public class GamesAndGiftsTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // Runs before every test, so each test starts with token-1 saved under token_key.
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
    }

    private static View row(ListView list, int position) {
        // Header views come first in the adapter, so position 0 is the first data row; with one
        // header, for example, it is adapter index 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static String started() throws Exception {
        return nextStarted().getComponent().getClassName();
    }

    private static void nameInDialog(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alter_nickName)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
        // The wait makes the toast check that follows run after the dialog's action.
        until(() -> !dialog.isShowing());
    }

    @Test
    public void playedGamesLeadToSubAccountsThatAreAddedEditedBoughtAndPaid() throws Exception {
        // PlayGameLinearlayoutWidget's "more"
        MyPlayGameActivity played = Robolectric.setupActivity(MyPlayGameActivity.class);
        ListView games = (ListView) played.findViewById(R.id.id_xListView);
        assertEquals(2, rows(games, 2));
        row(games, 0).performClick();
        Intent open = nextStarted();
        // The played game's id goes to the sub-account screen as GID, and that screen is built
        // from this very intent next.
        assertEquals("11", open.getStringExtra("GID"));

        GameTrumpetActivity accounts = Robolectric.buildActivity(GameTrumpetActivity.class, open).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.id_xListView);
        assertEquals(1, rows(list, 1));
        accounts.findViewById(R.id.id_addTrumpet).performClick();
        nameInDialog("小号二");
        assertEquals(accounts.getString(R.string.addTrumpetSuccess), ShadowToast.getTextOfLatestToast());

        // The first sub-account row; clicking its name opens the rename dialog already filled with
        // 小号一.
        View account = row(list, 0);
        account.findViewById(R.id.id_accountName).performClick();
        assertEquals("小号一", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alter_nickName)).getText().toString());
        nameInDialog("主力小号");
        assertEquals(accounts.getString(R.string.updateTrumpetSuccess), ShadowToast.getTextOfLatestToast());

        account.findViewById(R.id.id_wantSell).performClick();
        Intent buy = nextStarted();
        assertEquals(TransactionActivity.class.getName(), buy.getComponent().getClassName());
        // The sell URL starts with the syj.server value, then the page path, xuser 701 and an
        // empty token.
        assertEquals(System.getProperty("syj.server") + "/files/page.html?xuser=701&token=", buy.getStringExtra("URL"));
        accounts.findViewById(R.id.id_hongbaoPay).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Paying passes the version 1101 as GAME_ID, not the game id 11.
        assertEquals("1101", pay.getStringExtra("GAME_ID"));
        accounts.findViewById(R.id.id_appDetail).performClick();
        assertEquals(GameDetailActivity.class.getName(), started());
    }

    @Test
    public void subAccountsOpenNothingBeforeTheirGameHasCome() throws Exception {
        String setting = System.getProperty("syj.server");
        // syj.server is pointed where no game data comes from, and it is restored in finally.
        System.setProperty("syj.server", "http://127.0.0.1:9");
        try {
            GameTrumpetActivity accounts = Robolectric.buildActivity(GameTrumpetActivity.class,
                    new Intent(mApp, GameTrumpetActivity.class).putExtra("GID", "11")).setup().get();
            // A toast comes with the failed load; the buttons are clicked only after it.
            until(() -> ShadowToast.shownToastCount() > 0);
            accounts.findViewById(R.id.id_appDetail).performClick();
            accounts.findViewById(R.id.id_hongbaoPay).performClick();
            // Neither the detail button nor the pay button starts anything while the game is
            // missing, so the application's queue stays empty.
            assertNull(shadowOf(mApp).getNextStartedActivity());
        } finally {
            System.setProperty("syj.server", setting);
        }
    }

    @Test
    public void myGiftsOpenTheirDetailAndTheUnclaimedOnes() throws Exception {
        // UserFragment's "my gifts"
        MyGiftActivity gifts = Robolectric.setupActivity(MyGiftActivity.class);
        ListView list = (ListView) gifts.findViewById(R.id.myListview);
        assertEquals(1, rows(list, 1));
        row(list, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("giftId"));

        // The right layout opens the unclaimed gifts, whose screen is then built from that intent
        // and must list one row.
        gifts.findViewById(R.id.id_RigthLayout).performClick();
        Intent unclaimed = nextStarted();
        assertEquals(NoGiftActivity.class.getName(), unclaimed.getComponent().getClassName());
        NoGiftActivity noGifts = Robolectric.buildActivity(NoGiftActivity.class, unclaimed).setup().get();
        assertEquals(1, rows((ListView) noGifts.findViewById(R.id.myListview), 1));
    }
}
