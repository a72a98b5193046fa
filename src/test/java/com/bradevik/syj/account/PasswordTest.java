/*
 * Covers resetting a forgotten password and changing it from the profile, either with the old
 * password or with an SMS code to the bound phone. sendCode asks for a code, waits for the
 * code_success toast and types 1234. openFromProfile signs in the given user JSON, opens
 * UserActivity and follows its change-password entry to the next started activity. A successful
 * change closes the screen with the login_again toast.
 */
package com.bradevik.syj.account;

import android.widget.EditText;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.AlterPswActivity;
import com.bradevik.syj.activites.BindPhoneActivity;
import com.bradevik.syj.activites.ForgetPswActivity;
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.view.EditTextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.account.Accounts.field;
import static com.bradevik.syj.account.Accounts.next;
import static com.bradevik.syj.account.Accounts.type;
import static com.bradevik.syj.request.StandInServer.inDialog;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password resets it with an SMS code; change password takes the old one or the bound phone's code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    /**
     * The code is typed only after code_success, so the request has finished before the form is
     * submitted.
     */
    private static void sendCode(final android.app.Activity activity, int id) throws Exception {
        field(activity, id).getSendVerifyCode().performClick();
        until(() -> activity.getString(R.string.code_success).equals(ShadowToast.getTextOfLatestToast()));
        type(activity, id, "1234");
    }

    /**
     * Taking the user JSON lets each test pick a user with or without a bound phone before the
     * profile is built.
     */
    private static AlterPswActivity openFromProfile(String data) throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), data);
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        user.findViewById(R.id.id_setPassword).performClick();
        return next();
    }

    @Test
    public void forgotPasswordResetsItWithAnSmsCode() throws Exception {
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        login.findViewById(R.id.forget_psw).performClick();
        final ForgetPswActivity activity = next();
        type(activity, R.id.enter_register_phone, "13800000000");
        sendCode(activity, R.id.enter_verify_code);
        field(activity, R.id.enter_reset_psw).getPswEditText().setText("newpw");
        activity.findViewById(R.id.commit).performClick();
        until(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.reset_psw), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordNeedsTwoEqualNewOnes() throws Exception {
        final AlterPswActivity activity = openFromProfile(Accounts.USER);
        ((EditText) activity.findViewById(R.id.old_psw)).setText("oldpw");
        ((EditText) activity.findViewById(R.id.new_psw)).setText("newpw");
        activity.findViewById(R.id.ensure).performClick();
        // With the confirm field still empty, the click stops at the psw prompt before any
        // comparison.
        assertEquals(activity.getString(R.string.psw), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.confirm_psw)).setText("other");
        activity.findViewById(R.id.ensure).performClick();
        assertEquals(activity.getString(R.string.two_psw), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.confirm_psw)).setText("NEWPW");
        // The toast shadow is reset because the expected toast is the same as the previous one; a
        // new two_psw toast after the reset shows that NEWPW and newpw are treated as different.
        ShadowToast.reset();
        activity.findViewById(R.id.ensure).performClick();
        assertEquals(activity.getString(R.string.two_psw), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.confirm_psw)).setText("newpw");
        activity.findViewById(R.id.ensure).performClick();
        until(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneModeUsesTheBoundPhoneOrOffersToBindOne() throws Exception {
        // Removing the phone number from USER gives a user with no bound phone, so phone mode
        // shows a dialog whose confirm button opens BindPhoneActivity.
        AlterPswActivity unbound = openFromProfile(Accounts.USER.replace("13800000000", ""));
        unbound.findViewById(R.id.id_phoneSetPw).performClick();
        inDialog(R.id.id_sure).performClick();
        assertTrue(next() instanceof BindPhoneActivity);

        final AlterPswActivity activity = openFromProfile(Accounts.USER);
        activity.findViewById(R.id.id_phoneSetPw).performClick();
        EditTextView phone = field(activity, R.id.id_phone);
        assertEquals("13800000000", phone.geteditText().getText().toString());
        // With a bound phone the number is filled in from the store and the field is disabled, so
        // only the code and the new password are entered.
        assertFalse(phone.geteditText().isEnabled());
        sendCode(activity, R.id.id_enterVerifyCode);
        type(activity, R.id.id_newPassword, "newpw");
        activity.findViewById(R.id.ensure).performClick();
        until(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
    }
}
