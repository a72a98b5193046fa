/*
 * Checks the phone sign-up page. Without a verify code it is refused and nothing is handed on;
 * with phone, code and password the reply sets the static `Constant.REGISTER_*` fields, which the
 * login page reads, and the page finishes.
 */
package com.bradevik.syj.app;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.UserRegisterActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.view.EditTextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone registration needs phone, code and password, and hands the account to the login page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @Test
    public void registersAndHandsTheAccountToLogin() throws Exception {
        Constant.REGISTER_STATUS = false;
        UserRegisterActivity activity = Robolectric.setupActivity(UserRegisterActivity.class);
        // Running pending main-looper work lets the page finish setting up before its fields are
        // filled.
        shadowOf(getMainLooper()).idle();
        ((EditTextView) activity.findViewById(R.id.enterPhone)).geteditText().setText("13800000000");
        ((EditTextView) activity.findViewById(R.id.enterPsw)).getPswEditText().setText("pw123");

        // With phone and password but no code, the `phoneVerifyPW` toast appears and the status
        // stays false.
        activity.findViewById(R.id.register).performClick();
        assertEquals(activity.getString(R.string.phoneVerifyPW), ShadowToast.getTextOfLatestToast());
        assertFalse(Constant.REGISTER_STATUS);

        ((EditTextView) activity.findViewById(R.id.enterVerifyCode)).geteditText().setText("1234");
        activity.findViewById(R.id.register).performClick();
        // Registration completes on the server's reply, so the test waits for the flag.
        until(() -> Constant.REGISTER_STATUS);
        assertTrue(Constant.REGISTER_STATUS);
        // The phone number and password are left in `Constant` for the login page.
        assertEquals("13800000000", Constant.REGISTER_NAME);
        assertEquals("pw123", Constant.REGISTER_PS);
        assertTrue(activity.isFinishing());
    }
}
