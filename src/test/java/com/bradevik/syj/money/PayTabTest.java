/*
 * Robolectric test that opens MainActivity logged in, taps the pay button on the home bar and
 * follows one recharge offer through to PayActivity, using the StandInServer class rule with
 * SAMPLE_DATA. The @After step deletes the ConfDao default data after each test.
 */
package com.bradevik.syj.money;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.fragment.RechargePreferFragment;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.TImgBTextWidget;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's pay button shows the recharge offers, and an offer leads to pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTabTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @After
    public void forgetTheHomeCache() {
        // the database helper is one for all tests: the home tab's cache must not reach the next test
        new ConfDao(RuntimeEnvironment.getApplication()).deleteDefaultData();
    }

    @Test
    public void payButtonShowsTheOffersThatLeadToPay() throws Exception {
        SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "data_tag", "token_key", "token-1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.id_payPreferLayout).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
        // The pay button must switch the pager to its fifth page, index 4, and select its own tab
        // text.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(((TImgBTextWidget) main.findViewById(R.id.id_payPreferential)).getmTbText().isSelected());

        // The fragment at index 4 of the manager is taken as the offers page, which matches the
        // pager index checked above.
        RechargePreferFragment offers = (RechargePreferFragment) main.getSupportFragmentManager().getFragments().get(4);
        ViewGroup banners = (ViewGroup) offers.getView().findViewById(R.id.id_scrollLayout);
        // Banners are added only after the offers answer arrives, so the test waits for the scroll
        // layout to gain children.
        until(() -> banners.getChildCount() != 0);
        // the rows below the banner show their offer's own period
        TextView period = (TextView) banners.getChildAt(1).findViewById(R.id.id_activeTime);
        assertEquals(main.getString(R.string.activeTime) + "：2025-01-01~2025-12-31", period.getText().toString());
        banners.getChildAt(0).performClick();
        Intent pay = nextStarted();
        // The banner tap may start other screens first, so Intents are skipped until one names
        // PayActivity; if none does, pay ends up null and the next line fails.
        while (pay != null && !PayActivity.class.getName().equals(pay.getComponent().getClassName())) {
            pay = nextStarted();
        }
        assertEquals("1", pay.getStringExtra("ID"));
        assertEquals("1101", pay.getStringExtra("GAME_ID"));
    }
}
