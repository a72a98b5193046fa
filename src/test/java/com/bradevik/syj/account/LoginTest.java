/*
 * Walks through each way to sign in and the account registration, using the activities as a user
 * would. UserLoginActivity is the entry point, and Accounts.next builds whichever activity it
 * started next from the recorded intent. Success shows up as the login screen finishing and the
 * token, nickname and user JSON landing in the shared preference store. The shared server is
 * filled with SAMPLE_DATA for every test here.
 */
package com.bradevik.syj.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.LoginDownloadActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.UserRegisterActivity;
import com.bradevik.syj.download.AndroidDevice;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.EditTextView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.bradevik.syj.account.Accounts.field;
import static com.bradevik.syj.account.Accounts.next;
import static com.bradevik.syj.account.Accounts.stored;
import static com.bradevik.syj.account.Accounts.type;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with account, password and captcha, through WeChat or QQ, or with phone and SMS code; register. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The class rule starts the server once for every test in the class, with SAMPLE_DATA loaded.
     */
    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @Test
    public void accountLoginStoresTheTokenAndUserInfo() throws Exception {
        final UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
        EditTextView captcha = field(activity, R.id.verifyCode);
        // The captcha image URL is built from the syj.server system property plus
        // /user/authCode?sdk_id=222, so it follows whatever address the tests set.
        assertEquals(System.getProperty("syj.server") + "/user/authCode?sdk_id=222",
                shadowOf(captcha.getId_verifyImg()).getLastLoadedUrl());
        type(activity, R.id.userName, "player01");
        field(activity, R.id.userPsw).getPswEditText().setText("secret");
        captcha.getVerifyEditTextHintText().setText("ab12");
        activity.findViewById(R.id.user_login).performClick();
        // Waits until the reply has closed the login screen; the stored values are only read after
        // that.
        until(() -> activity.isFinishing());

        assertEquals("tok-10001", stored(activity, "token_key"));
        assertEquals("玩家一号", stored(activity, "NICKNAME"));
        // data_key holds the whole user JSON, so the digital field from the reply is kept
        // verbatim.
        assertTrue(stored(activity, "data_key").contains("\"digital\":\"880001\""));
    }

    @Test
    public void weixinLogsInWithItsIdentityAndQqWithoutQqOffersTheDownload() throws Exception {
        final UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
        // Only WeChat is marked installed, so the QQ click opens the download page with QQ's
        // download title and URL instead of authorising.
        AndroidDevice.install(activity, "com.tencent.mm", 0);
        activity.findViewById(R.id.login_qq).performClick();
        LoginDownloadActivity download = next();
        assertEquals(download.getString(R.string.qqDown),
                ((ActionBarView) download.findViewById(R.id.id_actionbar)).getTitleText().getText().toString());
        assertEquals("http://im.qq.com/immobile/android/",
                shadowOf((WebView) download.findViewById(R.id.id_webView)).getLastLoadedUrl());

        // The openid given to the WeChat platform is matched to the existing user, and the info is
        // cleared afterwards so other tests start without it.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-openid-1"));
        activity.findViewById(R.id.login_weixin).performClick();
        until(() -> activity.isFinishing());
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
        assertEquals("tok-10001", stored(activity, "token_key"));
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        login.findViewById(R.id.login_phone).performClick();
        final UserRegisterActivity activity = next();
        final EditTextView code = field(activity, R.id.enterVerifyCode);
        type(activity, R.id.enterPhone, "13800000000");
        activity.findViewById(R.id.register).performClick();
        // Clicking register before a code exists is stopped locally with the phoneVerifyCode
        // prompt.
        assertEquals(activity.getString(R.string.phoneVerifyCode), ShadowToast.getTextOfLatestToast());
        code.getSendVerifyCode().performClick();
        // The send button turning disabled marks that the code request started, and the
        // code_success toast confirms it.
        until(() -> !code.getSendVerifyCode().isEnabled());
        assertEquals(activity.getString(R.string.code_success), ShadowToast.getTextOfLatestToast());

        code.geteditText().setText("1234");
        activity.findViewById(R.id.register).performClick();
        until(() -> activity.isFinishing());
        // A phone login also finishes the UserLoginActivity underneath, not just the register
        // screen.
        assertTrue(login.isFinishing());
        assertEquals("tok-10001", stored(activity, "token_key"));
        assertEquals("玩家一号", stored(activity, "NICKNAME"));
    }

    @Test
    public void aFailedPhoneLoginLetsANewCodeBeAsked() throws Exception {
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        login.findViewById(R.id.login_phone).performClick();
        final UserRegisterActivity activity = next();
        final EditTextView code = field(activity, R.id.enterVerifyCode);
        type(activity, R.id.enterPhone, "13800000000");
        code.getSendVerifyCode().performClick();
        until(() -> !code.getSendVerifyCode().isEnabled());

        code.geteditText().setText("1234");
        // The server address is swapped for a local port that nothing serves, so the login request
        // fails; finally restores it for the other tests sharing the JVM.
        String setting = System.getProperty("syj.server");
        System.setProperty("syj.server", "http://127.0.0.1:9");
        try {
            activity.findViewById(R.id.register).performClick();
            until(() -> code.getSendVerifyCode().isEnabled());
        } finally {
            System.setProperty("syj.server", setting);
        }
        assertTrue(code.getSendVerifyCode().isEnabled());
        // After a failed login the send button is enabled again and reads reload, so a new code
        // can be asked for.
        assertEquals(activity.getString(R.string.reload), code.getSendVerifyCode().getText().toString());
    }

    @Test
    public void theSecondRegisterPageRegistersAnAccount() throws Exception {
        // Constant fields are static and outlive a test, so the flag is cleared before the test
        // and again at the end.
        Constant.REGISTER_STATUS = false;
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        login.findViewById(R.id.new_user_register).performClick();
        final UserRegisterActivity activity = next();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        // Page 1 of the pager is the general-register form; its fragment is index 1 in the
        // fragment manager.
        assertEquals(activity.getString(R.string.generalRegister), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditTextView) page.findViewById(R.id.enterAccount)).geteditText().setText("player02");
        page.findViewById(R.id.register).performClick();
        // An account name without a password is refused locally with the name_psw toast.
        assertEquals(activity.getString(R.string.name_psw), ShadowToast.getTextOfLatestToast());
        ((EditTextView) page.findViewById(R.id.enterPsw)).getPswEditText().setText("pw123");
        page.findViewById(R.id.register).performClick();
        until(() -> activity.isFinishing());

        assertTrue(Constant.REGISTER_STATUS);
        // A successful registration passes the name and password back through Constant's static
        // fields instead of the store.
        assertEquals("player02", Constant.REGISTER_NAME);
        assertEquals("pw123", Constant.REGISTER_PS);
        Constant.REGISTER_STATUS = false;
    }
}
