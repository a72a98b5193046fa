/*
 * Robolectric tests that start the ledger, consume-record and coupon screens against the
 * StandInServer class rule with SAMPLE_DATA, then check what each screen lists and what its
 * buttons do. Before each test, a token and the coin and packet balances are written to the
 * "data_tag" preferences, so every test starts logged in with known balances. The start helper
 * passes an API path as the "API" extra, which lets one JoyCoinActivity class serve as both the
 * coin ledger and the red-packet ledger.
 */
package com.bradevik.syj.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.ConsumeRecordActivity;
import com.bradevik.syj.activites.JoyCoinActivity;
import com.bradevik.syj.activites.MyCouponActivity;
import com.bradevik.syj.activites.PayActivity;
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

import static com.bradevik.syj.money.Screens.dialogText;
import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.rows;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coin and red-packet ledgers, consume records, coupons and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class LedgersTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; "128.00" and "18.5" are the exact strings the two ledger headers are
     * later expected to show.
     */
    @Before
    public void login() {
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
        SharePreferenceUtil.saveString(mApp, "data_tag", "coin_key", "128.00");
        SharePreferenceUtil.saveString(mApp, "data_tag", "packet_key", "18.5");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and first requests
     * exist before any check reads them.
     */
    private <T extends Activity> T start(Class<T> screen, String api) {
        return Robolectric.buildActivity(screen, new Intent(mApp, screen).putExtra("API", api)).setup().get();
    }

    @Test
    public void eachLedgerListsItsOwnApiWithItsBalanceAndRules() throws Exception {
        // UserFragment's coins
        JoyCoinActivity coins = start(JoyCoinActivity.class, "userbank/coinlist/");
        // The coin path yields two rows and the bonus path below yields one, which shows that the
        // list follows the API extra.
        assertEquals(2, rows((ListView) coins.findViewById(R.id.id_Listview), 2));
        assertEquals("128.00", ((TextView) coins.findViewById(R.id.myJoyCoin)).getText().toString());
        // The right icon opens a dialog, and dialogText reads the content from the dialog shown
        // last.
        coins.findViewById(R.id.rightIcon).performClick();
        assertEquals(coins.getString(R.string.coinInfo), dialogText(R.id.id_dialogContent));
        coins.findViewById(R.id.recharge).performClick();
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());

        // VIPActivity's and RedPacketsActivity's red packets
        JoyCoinActivity packets = start(JoyCoinActivity.class, "userbank/bonuslist/");
        assertEquals(1, rows((ListView) packets.findViewById(R.id.id_Listview), 1));
        assertEquals("18.5", ((TextView) packets.findViewById(R.id.myJoyCoin)).getText().toString());
        packets.findViewById(R.id.rightIcon).performClick();
        // For packets the same icon opens a titled dialog, so both its title and its content are
        // checked.
        assertEquals(packets.getString(R.string.redPacket), dialogText(R.id.id_dialogTitle));
        assertEquals(packets.getString(R.string.redInfo), dialogText(R.id.id_dialogContent));
    }

    @Test
    public void consumeRecordsListAndACouponCodeIsRedeemed() throws Exception {
        ConsumeRecordActivity records = Robolectric.setupActivity(ConsumeRecordActivity.class);
        assertEquals(1, rows((ListView) records.findViewById(R.id.myListview), 1));

        // started by nothing in the app: the intent Android sends has no extras
        MyCouponActivity coupons = Robolectric.setupActivity(MyCouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.myListview);
        assertEquals(1, rows(list, 1));
        // an activated coupon's button says so and takes no second tap
        Button activate = (Button) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.exchange);
        activate.performClick();
        // The button is disabled only once the activation answer is handled, so the test polls
        // with until before reading its text.
        assertTrue(until(() -> !activate.isEnabled()));
        assertEquals(coupons.getString(R.string.activeted), activate.getText().toString());
        EditText code = (EditText) coupons.findViewById(R.id.et_coupon_code);
        // Tapping exchange with the code field still empty must only toast the ticketCode prompt.
        coupons.findViewById(R.id.exchange).performClick();
        assertEquals(coupons.getString(R.string.ticketCode), ShadowToast.getTextOfLatestToast());
        code.setText("CP-2002");
        coupons.findViewById(R.id.exchange).performClick();
        // The field clearing marks that the redeem answer was handled; only then are the toast and
        // the empty field checked.
        until(() -> code.length() == 0);
        assertEquals(coupons.getString(R.string.activeted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, code.length());
    }
}
