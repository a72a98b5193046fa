/*
 * Robolectric tests for the red-packet screens, using the StandInServer class rule with
 * SAMPLE_DATA: the two-page SpecialPacketsActivity, the RedPacketsActivity history with its share,
 * and JWRedPacketDialog shown over a plain Activity. Each test starts with a saved token. The
 * @After step turns ShareAction's success flag off again, so a successful share cannot carry into
 * later tests. The static list helper reads a fragment's list by id and is also used by
 * PagingAndOutcomesTest.
 */
package com.bradevik.syj.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.JoyCoinActivity;
import com.bradevik.syj.activites.RedPacketsActivity;
import com.bradevik.syj.activites.SpecialPacketsActivity;
import com.bradevik.syj.dialog.JWRedPacketDialog;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.norrono.library.util.JsonConvertor;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.bradevik.syj.money.Screens.await;
import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.rows;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My red packets with their detail page, the red-packet history and share, opening a red packet. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
    }

    @After
    public void noShare() {
        ShareAction.setShareSucceeds(false);
    }

    /**
     * The fragment must already have its view; getView() returns null otherwise, and this line
     * would then throw.
     */
    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.id_Listview);
    }

    @Test
    public void myRedPacketsShowTheBalanceThePacketsAndTheirDetails() throws Exception {
        // UserFragment's red packets
        SpecialPacketsActivity packets = Robolectric.buildActivity(SpecialPacketsActivity.class,
                new Intent(mApp, SpecialPacketsActivity.class).putExtra("API", "gamebonus")).setup().get();
        // The balance text reaching 6.00 marks the first answer; one more idle round then lets
        // both pages fill before they are read.
        await(packets.findViewById(R.id.myJoyCoin), "6.00");
        Screens.idle(1);
        List<Fragment> pages = packets.getSupportFragmentManager().getFragments();
        assertEquals(1, rows(list(pages.get(0)), 1));
        assertEquals(1, rows(list(pages.get(1)), 1));
        ViewPager pager = (ViewPager) packets.findViewById(R.id.id_viewpager);
        // A row click on the first page must switch the pager to the second page, index 1.
        list(pages.get(0)).performItemClick(null, 1, 0);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void historyShowsTheLastPacketAndSharesIt() throws Exception {
        RedPacketsActivity history = Robolectric.setupActivity(RedPacketsActivity.class);
        assertEquals(1, rows((ListView) history.findViewById(R.id.id_listview), 1));
        assertEquals("新春旅行红包", ((TextView) history.findViewById(R.id.id_giftExplain)).getText().toString());
        // a balance in money opens the red-packet ledger
        history.findViewById(R.id.id_depositMoney).performClick();
        Intent ledger = nextStarted();
        assertEquals(JoyCoinActivity.class.getName(), ledger.getComponent().getClassName());
        assertEquals("userbank/bonuslist/", ledger.getStringExtra("API"));

        // This is set before the share, so the share dialog's button reports success.
        ShareAction.setShareSucceeds(true);
        history.findViewById(R.id.id_RigthLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_weixinShare).performClick();
        assertEquals(history.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());
        // the shared activity's packet is opened again
        until(() -> "恭喜获得红包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("恭喜获得红包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAPacketLeadsToTheHistory() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // the huodong that the home tab's huodong/ask answers
        JWRedPacketDialog dialog = new JWRedPacketDialog(home);
        // The map carries id, name and brief, and the name must become the dialog's title.
        dialog.redPacketShow(JsonConvertor.getMap("{\"id\":\"5\",\"name\":\"旅行红包\",\"brief\":\"祝您好运\",\"share_app\":\"weixin\"}"));
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("旅行红包", ((TextView) shown.findViewById(R.id.id_redTitle)).getText().toString());

        // Opening packet 5 must start the history screen and close the dialog.
        shown.findViewById(R.id.id_chaiImg).performClick();
        assertEquals(RedPacketsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(shown.isShowing());
    }
}
