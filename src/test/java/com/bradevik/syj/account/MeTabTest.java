/*
 * Checks the main screen's me tab against what Accounts.signIn put in the shared preference store.
 * While signed in, the tab shows the stored nickname and a balance and membership level fetched
 * from the server. Its entries open the login screen or the user screens depending on the login
 * flag. pause and resume make the tab read the store again after it changes, including after
 * logout from the settings screen.
 */
package com.bradevik.syj.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.activites.SettingActivity;
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.CoinWidget;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.account.Accounts.stored;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The me tab shows what the login stored, refreshes the balance, and leads on by login state. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    /**
     * Reads the amount text of a CoinWidget, such as the lebi or xianjin balance.
     */
    private static String money(MainActivity main, int id) {
        return ((CoinWidget) main.findViewById(id)).getmMoneyView().getText().toString();
    }

    /**
     * Clicks an entry and returns the class name of the activity it started, for comparing with an
     * activity's getName.
     */
    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedInShowsTheUserAndTheRefreshedBalance() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The balance starts as the stored value and is replaced once the refresh reply arrives,
        // so the test waits for 128.00 before checking.
        until(() -> money(main, R.id.id_lebi).startsWith("128.00"));

        // Child 1 of the login layout is the nickname; child 0 is the login prompt checked in the
        // next test.
        assertEquals("玩家一号", ((TextView) ((ViewGroup) main.findViewById(R.id.id_loginLayout)).getChildAt(1)).getText());
        assertEquals("128.00元", money(main, R.id.id_lebi));
        assertEquals("18.50元", money(main, R.id.id_xianjin));
        assertEquals("VIP 3", ((TextView) main.findViewById(R.id.id_memberInfo)).getText().toString());
    }

    @Test
    public void entriesFollowTheLoginStateAndLogoutClearsIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View loginText = ((ViewGroup) main.findViewById(R.id.id_loginLayout)).getChildAt(0);
        assertEquals(View.VISIBLE, loginText.getVisibility());
        // Signed out, the settings entry opens the login screen, and the gift entry only shows
        // login_first.
        assertEquals(UserLoginActivity.class.getName(), opened(main, R.id.set));
        main.findViewById(R.id.id_mineGift).performClick();
        assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

        Accounts.signIn(main, Accounts.USER);
        // Signing in under a running activity changes nothing until a pause and resume make the
        // tab reread the store.
        controller.pause().resume();
        assertEquals(View.GONE, loginText.getVisibility());
        assertEquals(UserActivity.class.getName(), opened(main, R.id.iv_user));
        main.findViewById(R.id.set).performClick();
        SettingActivity setting = Accounts.next();
        setting.findViewById(R.id.id_quit).performClick();
        controller.pause().resume();
        // Logout empties token_key and data_key and clears is_login, and the tab shows the login
        // prompt again after resuming.
        assertEquals("", stored(main, "token_key"));
        assertEquals("", stored(main, "data_key"));
        assertFalse(SharePreferenceUtil.getBoolean(main, "is_login"));
        assertEquals(View.VISIBLE, loginText.getVisibility());
        assertEquals(UserLoginActivity.class.getName(), opened(main, R.id.iv_user));
    }
}
