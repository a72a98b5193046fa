/*
 * Drives the login, password-reset, phone-bind and WeChat-bind screens through Robolectric and
 * checks how each handles a refusal. Each test fills fields, clicks, and waits with until for the
 * asynchronous reply to show up as a toast, a finished activity or a stored value. The shared
 * preference store is read back through Accounts.stored to show that nothing was saved after a
 * refusal. WeChat platform info is set before a click and cleared afterwards so later tests do not
 * inherit it.
 */
package com.bradevik.syj.account;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.BindPhoneActivity;
import com.bradevik.syj.activites.ForgetPswActivity;
import com.bradevik.syj.activites.LoginBindActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.download.AndroidDevice;
import com.bradevik.syj.fragment.LoginSkipFragment;
import com.bradevik.syj.request.StandInServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.bradevik.syj.account.Accounts.field;
import static com.bradevik.syj.account.Accounts.stored;
import static com.bradevik.syj.account.Accounts.type;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's other answers: a refused password, code or number, and a first WeChat login to bind. */
@RunWith(RobolectricTestRunner.class)
public class AccountRefusalsTest {

    /**
     * One server serves every test in the class, and here it is built without the SAMPLE_DATA
     * argument that the other account tests pass.
     */
    @ClassRule
    public static StandInServer server = new StandInServer();

    /**
     * Waits for the latest toast to match the text and then asserts it, so tests can check replies
     * that arrive off the click's call stack.
     */
    private static void toast(String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingCaptchaOrWrongPasswordReachesTheUser() throws Exception {
        UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
        type(activity, R.id.userName, "player01");
        field(activity, R.id.userPsw).getPswEditText().setText("wrong");
        activity.findViewById(R.id.user_login).performClick();
        // A missing captcha is caught locally: the toast is already there right after the click,
        // with no wait.
        assertEquals(activity.getString(R.string.enter_verify), ShadowToast.getTextOfLatestToast());
        field(activity, R.id.verifyCode).getVerifyEditTextHintText().setText("ab12");
        activity.findViewById(R.id.user_login).performClick();
        toast("密码错误");
        // An empty token and an open activity show that the refused login stored nothing and did
        // not close the screen.
        assertEquals("", stored(activity, "token_key"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongCodeOrRefusedNumberLetsTheUserTryAgain() throws Exception {
        ForgetPswActivity reset = Robolectric.setupActivity(ForgetPswActivity.class);
        type(reset, R.id.enter_register_phone, "13800000000");
        type(reset, R.id.enter_verify_code, "0000");
        field(reset, R.id.enter_reset_psw).getPswEditText().setText("newpw");
        reset.findViewById(R.id.commit).performClick();
        toast("验证码错误");
        assertFalse(reset.isFinishing());

        BindPhoneActivity bind = Robolectric.setupActivity(BindPhoneActivity.class);
        type(bind, R.id.enter_phone, "1380000");
        TextView send = field(bind, R.id.enter_code).getSendVerifyCode();
        send.performClick();
        // The send button disables itself as soon as it is clicked and is enabled again only once
        // the refusal arrives.
        assertFalse(send.isEnabled());
        toast("手机号格式不正确");
        assertTrue(send.isEnabled());
    }

    @Test
    public void aNewWeixinAccountIsBoundOrSkipped() throws Exception {
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        // Marking WeChat as installed lets the click go on to authorisation instead of a download
        // page, and the openid "new" is an account without a binding.
        AndroidDevice.install(login, "com.tencent.mm", 0);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "new"));
        login.findViewById(R.id.login_weixin).performClick();
        until(() -> login.isFinishing());
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        // The bind screen receives an id of 7 in the BINDID extra, and both later screens are
        // built from this same intent.
        assertEquals(7, bind.getIntExtra("BINDID", 0));

        final LoginBindActivity phoneTab = Robolectric.buildActivity(LoginBindActivity.class, bind).setup().get();
        type(phoneTab, R.id.userName, "13900000000");
        phoneTab.findViewById(R.id.user_login).performClick();
        // A phone number without a code is stopped locally with the phoneVerifyCode prompt.
        assertEquals(phoneTab.getString(R.string.phoneVerifyCode), ShadowToast.getTextOfLatestToast());
        type(phoneTab, R.id.enterVerifyCode, "1234");
        phoneTab.findViewById(R.id.user_login).performClick();
        until(() -> phoneTab.isFinishing());
        assertEquals("tok-new", stored(phoneTab, "token_key"));
        assertEquals("微信用户", stored(phoneTab, "NICKNAME"));

        // signIn first overwrites the store with USER's token tok-10001 and phone 13800000000. The
        // asserts after the skip can then only pass if the skip path wrote tok-new and 13900000000
        // itself.
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final LoginBindActivity skip = Robolectric.buildActivity(LoginBindActivity.class, bind).setup().get();
        skip.findViewById(R.id.id_skipView).performClick();
        until(() -> skip.isFinishing());
        assertEquals("tok-new", stored(skip, "token_key"));
        assertTrue(stored(skip, "data_key").contains("13900000000"));

        // replies that come after the page has closed change nothing
        ActivityController<LoginBindActivity> left = Robolectric.buildActivity(LoginBindActivity.class, bind).setup();
        // Fragment 0 of the bind screen is the skip page, and its callbacks are fed by hand after
        // the activity is destroyed.
        LoginSkipFragment page = (LoginSkipFragment) left.get().getSupportFragmentManager().getFragments().get(0);
        left.pause().stop().destroy();
        page.onRequestSuccess("{}");
        page.loginSuccess("{\"token\":\"tok-late\"}");
        // The token is still tok-new, so the late loginSuccess with tok-late was ignored.
        assertEquals("tok-new", stored(skip, "token_key"));
    }
}
