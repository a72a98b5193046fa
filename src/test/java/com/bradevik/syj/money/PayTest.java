/*
 * Robolectric tests for PayActivity and its cashier web page, using the StandInServer class rule
 * with SAMPLE_DATA. open logs in, starts PayActivity with a GAME_ID extra and waits for the
 * payResult text, which marks that the pay config has arrived. The outcome of a payment is driven
 * through IpaynowPlugin: setPaidForTests(false) leads to the cancel path and setPaidForTests(true)
 * to the success path. The @After step resets it to unpaid so that a paid state cannot carry into
 * the next test.
 */
package com.bradevik.syj.money;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.activites.html.PayH5Activity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.money.Screens.await;
import static com.bradevik.syj.money.Screens.systemWebView;
import static com.bradevik.syj.request.StandInServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay: amounts and config from the server, the order through the cashier page, the pay result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        IpaynowPlugin.setPaidForTests(false);
    }

    private PayActivity open() throws Exception {
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
        // as GameTrumpetActivity's red-packet pay starts it
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(mApp, PayActivity.class).putExtra("GAME_ID", "1101")).setup().get();
        // Waiting on this text keeps every check after open from racing the config answer.
        await(pay.findViewById(R.id.payResult), "到账乐币以订单为准");
        return pay;
    }

    @Test
    public void amountsComeFromTheServerAndTheOrderOpensTheCashierPage() throws Exception {
        PayActivity pay = open();
        LinearLayout panels = (LinearLayout) pay.findViewById(R.id.rechargeType);
        GridView amounts = (GridView) pay.findViewById(R.id.mGridview);
        // Two pay panels and three preset amounts come from the server, and the first amount, 6.0,
        // is picked on entry.
        assertEquals(2, panels.getChildCount());
        assertEquals(3, amounts.getAdapter().getCount());
        assertEquals("6.0", ((TextView) pay.findViewById(R.id.money)).getText().toString());

        // Position 1 is the second amount, so money changes from 6.0 to 30.0.
        amounts.performItemClick(null, 1, 1);
        await(pay.findViewById(R.id.money), "30.0");
        pay.findViewById(R.id.pay).performClick();
        assertEquals(pay.getString(R.string.pleaseAgree), ShadowToast.getTextOfLatestToast());
        // Tapping the agree layout both accepts the agreement and opens TransactionActivity, so
        // the next pay tap goes through.
        pay.findViewById(R.id.id_agreeLayout).performClick();
        assertEquals(TransactionActivity.class.getName(), nextStarted().getComponent().getClassName());

        pay.findViewById(R.id.pay).performClick();
        Intent cashier = nextStarted();
        assertEquals(PayH5Activity.class.getName(), cashier.getComponent().getClassName());
        // The cashier URL is the syj.server system property followed by the page path and the
        // order SO1001.
        assertEquals(System.getProperty("syj.server") + "/files/page.html?order=SO1001", cashier.getStringExtra("URL"));

        // another panel offers its own amounts plus a custom one, and none is picked yet
        panels.getChildAt(1).performClick();
        assertEquals(2, amounts.getAdapter().getCount());
        pay.findViewById(R.id.pay).performClick();
        assertEquals(pay.getString(R.string.noMoney), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAPaidResultRefreshesTheBalanceAndShowsSuccess() throws Exception {
        PayActivity pay = open();
        TextView coin = (TextView) pay.findViewById(R.id.mfuncoin);
        CharSequence before = coin.getText();

        // While unpaid, pay must end in the cancel toast and a dialog without the backToHome view.
        IpaynowPlugin.getInstance().pay("SO1001");
        assertEquals(pay.getString(R.string.tradeCancel), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.backToHome));
        // The sleep and idle give any late balance refresh time to land before the coin text is
        // compared with its value before pay.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, coin.getText());

        IpaynowPlugin.setPaidForTests(true);
        IpaynowPlugin.getInstance().pay("SO1001");
        // Once paid, pay must show the success toast and a dialog that is showing and holds
        // backToHome.
        assertEquals(pay.getString(R.string.tradeSucc), ShadowToast.getTextOfLatestToast());
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(success.isShowing() && success.findViewById(R.id.backToHome) != null);
        // user/auth: coin, and bonus plus game_bonus_total
        await(coin, "128.00");
        assertEquals("18.5", ((TextView) pay.findViewById(R.id.mredPacket)).getText().toString());
    }

    @Test
    public void cashierPageLoadsItsBackUrlOnlyWhenPaid() throws Exception {
        String page = System.getProperty("syj.server") + "/files/page.html?order=SO1001";
        PayH5Activity cashier = Robolectric.buildActivity(PayH5Activity.class,
                new Intent(mApp, PayH5Activity.class).putExtra("URL", page)).setup().get();
        android.webkit.WebView web = systemWebView(cashier, R.id.id_webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The bridge call gets this JSON: sign carries the order and backurl the page expected to
        // load after a paid result.
        String order = "{\"sign\":\"SO1001\",\"backurl\":\"" + page + "&paid=1\"}";

        // The same call, with the same 3, is made three times; only the plugin's paid flag and the
        // page last started differ between them.
        cashier.transOperation(3, order, "transaction");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("交易状态:取消", ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // a link to a page on another host leaves the bridge silent, until the cashier is back
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        // While the web view's last started page is on another host, the call returns null.
        assertNull(cashier.transOperation(3, order, "transaction"));
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        IpaynowPlugin.setPaidForTests(true);
        cashier.transOperation(3, order, "transaction");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("交易状态:成功", ShadowToast.getTextOfLatestToast());
        assertEquals(page + "&paid=1", shadowOf(web).getLastLoadedUrl());
    }
}
