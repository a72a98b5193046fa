/*
 * Robolectric tests against a StandInServer built with no arguments: the red-packet and VIP-points
 * lists must fetch a second page, and the red-packet dialog must react to each answer to opening a
 * packet. loadMore is the shared paging check: one row, a tap on the XListView footer, then two
 * rows. open shows a packet by id through JWRedPacketDialog, taps its open image and steps the
 * main looper until the answer changes the screen. The id given to open picks the outcome that
 * each section of aPacketNotGivenSaysWhy expects.
 */
package com.bradevik.syj.money;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.BindPhoneActivity;
import com.bradevik.syj.activites.GamePlayerActivity;
import com.bradevik.syj.activites.SpecialPacketsActivity;
import com.bradevik.syj.dialog.JWRedPacketDialog;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.XListView;
import com.norrono.library.util.JsonConvertor;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.rows;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** On the tests' own data: the next page of red packets and VIP points, and the outcomes of opening a packet. */
@RunWith(RobolectricTestRunner.class)
public class PagingAndOutcomesTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Each test starts logged in; the last section of the packet test clears this token itself.
     */
    @Before
    public void login() {
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
    }

    /**
     * Exactly one row must be present before the footer tap, so the second row can only come from
     * the next page.
     */
    private static void loadMore(ListView list) throws Exception {
        assertEquals(1, rows(list, 1));
        ((XListView) list).getmFooterView().performClick();
        assertEquals(2, rows(list, 2));
    }

    @Test
    public void redPacketsAndVipPointsLoadTheirNextPage() throws Exception {
        SpecialPacketsActivity packets = Robolectric.buildActivity(SpecialPacketsActivity.class,
                new Intent(mApp, SpecialPacketsActivity.class).putExtra("API", "gamebonus")).setup().get();
        // The pages are fragments added after setup, so the test waits until the manager holds one
        // before reading its list.
        until(() -> !packets.getSupportFragmentManager().getFragments().isEmpty());
        loadMore(RedPacketsTest.list(packets.getSupportFragmentManager().getFragments().get(0)));

        // VIPActivity's "my info"
        GamePlayerActivity player = Robolectric.buildActivity(GamePlayerActivity.class, new Intent(mApp, GamePlayerActivity.class)
                .putExtra("USER_INFO", "{\"uid\":10001,\"nickname\":\"玩家一号\",\"vip_level\":3,\"like\":5,\"islike\":0}")
                .putExtra("IS_OTHER", false).putExtra("RANK_TYPE", "")).setup().get();
        loadMore((ListView) player.findViewById(R.id.id_xListView));
    }

    private Dialog open(JWRedPacketDialog dialog, String id) throws InterruptedException {
        dialog.redPacketShow(JsonConvertor.getMap("{\"id\":\"" + id + "\",\"share_app\":\"weixin\"}"));
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.id_chaiImg).performClick();
        // Stops when another dialog has replaced this one, when this one has closed, or when its
        // share face is visible. At most 500 rounds run, each giving 50 ms of looper time and a 10
        // ms real sleep: about 5 s of real waiting and 25 s of looper time.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == packet && packet.isShowing()
                && packet.findViewById(R.id.id_shareLayout).getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The dialog is returned even if the wait ran out, so each caller asserts on its state
        // itself.
        return packet;
    }

    @Test
    public void aPacketNotGivenSaysWhy() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // not shared yet: the card turns to its share face
        JWRedPacketDialog sharing = new JWRedPacketDialog(home);
        Dialog packet = open(sharing, "31");
        assertEquals(View.VISIBLE, packet.findViewById(R.id.id_shareLayout).getVisibility());
        assertEquals("分享后再领一次", ((TextView) packet.findViewById(R.id.id_shareExplain)).getText().toString());
        // shown again, the same dialog starts on its ask face with the packet unopened
        sharing.redPacketShow(JsonConvertor.getMap("{\"id\":\"5\",\"share_app\":\"weixin\"}"));
        assertEquals(View.VISIBLE, packet.findViewById(R.id.id_askLayout).getVisibility());
        assertEquals(View.GONE, packet.findViewById(R.id.id_shareLayout).getVisibility());
        assertNull(((ImageView) packet.findViewById(R.id.id_chaiImg)).getDrawable());

        // no phone bound
        open(new JWRedPacketDialog(home), "30");
        // The bind-phone screen must receive the server's message under RED_MSG.
        Intent bind = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("请先绑定手机", bind.getStringExtra("RED_MSG"));

        // anything else: the failure notice with the server's message
        open(new JWRedPacketDialog(home), "39");
        assertEquals("红包已领完", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alter_nickName)).getText().toString());

        // no one logged in: login first, for the red packet
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "");
        open(new JWRedPacketDialog(home), "5");
        assertEquals("red_packet_value", nextStarted().getStringExtra("red_packet_key"));
    }
}
