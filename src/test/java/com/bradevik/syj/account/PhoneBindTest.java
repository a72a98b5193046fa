/*
 * Exercises phone and social binding from the profile, from a red-packet invitation and from the
 * bind settings switches. Each test signs in either USER or NO_PHONE first, so the screens start
 * from a known stored user. Results are read back from phone_key and from the data_key JSON, whose
 * user_bind list the switches reflect. Confirmation dialogs are reached through inDialog, and
 * activities opened by a click through Accounts.next.
 */
package com.bradevik.syj.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.BindPhoneActivity;
import com.bradevik.syj.activites.BindSetActivity;
import com.bradevik.syj.activites.UnbindPhoneActivity;
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.download.AndroidDevice;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.view.SetItemView;
import com.norrono.library.util.SharePreUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.bradevik.syj.account.Accounts.field;
import static com.bradevik.syj.account.Accounts.next;
import static com.bradevik.syj.account.Accounts.stored;
import static com.bradevik.syj.account.Accounts.type;
import static com.bradevik.syj.request.StandInServer.inDialog;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding and unbinding a phone from the profile, the red-packet binding, and the binding switches. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    /**
     * USER with its phone number blanked, giving an empty phone field and nothing bound to a
     * phone.
     */
    private static final String NO_PHONE = Accounts.USER.replace("13800000000", "");

    @Test
    public void aPhoneIsBoundFromTheProfileAndUnboundAgain() throws Exception {
        // The profile is built with a controller so it can be paused and resumed to reread the
        // store after binding.
        Accounts.signIn(RuntimeEnvironment.getApplication(), NO_PHONE);
        ActivityController<UserActivity> profile = Robolectric.buildActivity(UserActivity.class).setup();
        profile.get().findViewById(R.id.id_bindPhone).performClick();
        final BindPhoneActivity bind = next();
        type(bind, R.id.enter_phone, "13800000000");
        field(bind, R.id.enter_code).getSendVerifyCode().performClick();
        until(() -> bind.getString(R.string.code_success).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.enter_code, "1234");
        bind.findViewById(R.id.commit).performClick();
        until(() -> bind.isFinishing());
        assertEquals("13800000000", stored(bind, "phone_key"));

        // After resuming, the row shows the bound number masked, with the middle four digits
        // hidden: 13800000000 becomes 138****0000.
        profile.pause().resume();
        SetItemView phoneRow = (SetItemView) profile.get().findViewById(R.id.id_bindPhone);
        assertEquals("138****0000", phoneRow.getContent().getText().toString());
        phoneRow.performClick();
        // Clicking a bound phone row asks for confirmation first; only the confirm button opens
        // the unbind screen.
        inDialog(R.id.id_sure).performClick();
        final UnbindPhoneActivity unbind = next();
        field(unbind, R.id.enter_verify_code).getSendVerifyCode().performClick();
        until(() -> unbind.getString(R.string.code_success).equals(ShadowToast.getTextOfLatestToast()));
        type(unbind, R.id.enter_verify_code, "1234");
        unbind.findViewById(R.id.commit).performClick();
        until(() -> unbind.isFinishing());
        assertEquals("", stored(unbind, "phone_key"));
        // Unbinding clears phone_key and also blanks the phone inside the stored user JSON.
        assertTrue(stored(unbind, "data_key").contains("\"phone\":\"\""));
    }

    @Test
    public void weixinUnboundFromTheProfileShowsUnbound() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final UserActivity profile = Robolectric.setupActivity(UserActivity.class);
        // USER's user_bind is weixin, so the WeChat toggle starts checked.
        ToggleButton weixin = ((SetItemView) profile.findViewById(R.id.id_bindWechat)).getmTaggleBtn();
        assertTrue(weixin.isChecked());
        profile.findViewById(R.id.id_bindWechat).performClick();
        inDialog(R.id.id_sure).performClick();
        // Waits until weixin has gone from the stored user JSON; the toggle is checked only after
        // that.
        until(() -> !stored(profile, "data_key").contains("weixin"));
        assertFalse(weixin.isChecked());
    }

    @Test
    public void theRedPacketBindingShowsItsMessageAndMarksTheLogin() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), NO_PHONE);
        // The red_packet_key extra with its matching value plus RED_MSG make the bind screen open
        // with a dialog showing that message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("red_packet_key", "red_packet_value").putExtra("RED_MSG", "绑定手机即可领取红包");
        final BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        assertEquals("绑定手机即可领取红包",
                ((TextView) inDialog(R.id.alter_nickName)).getText().toString());
        inDialog(R.id.sure).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(bind, R.id.enter_phone, "13800000000");
        // Here the code is typed without a send request, and the commit click still goes through
        // to the server.
        type(bind, R.id.enter_code, "1234");
        bind.findViewById(R.id.commit).performClick();
        until(() -> bind.isFinishing());
        // A successful red-packet binding sets the red_login_key flag in the library's preference
        // store, which is not the data_tag store.
        assertTrue(SharePreUtil.getBoolean(bind, "red_login_key"));
    }

    @Test
    public void theBindingSwitchesShowAndBindAccounts() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final BindSetActivity activity = Robolectric.setupActivity(BindSetActivity.class);
        ToggleButton qq = ((SetItemView) activity.findViewById(R.id.id_bindQQ)).getmTaggleBtn();
        // The switches follow the stored user: phone and WeChat are bound, QQ is not, and its
        // toggle is visible so it can be switched on.
        assertTrue(((SetItemView) activity.findViewById(R.id.id_bindPhone)).getmTaggleBtn().isChecked());
        assertTrue(((SetItemView) activity.findViewById(R.id.id_bindWeixin)).getmTaggleBtn().isChecked());
        assertFalse(qq.isChecked());
        assertEquals(View.VISIBLE, qq.getVisibility());

        // QQ has to be marked installed and given an openid before the toggle's click can
        // authorise.
        AndroidDevice.install(activity, "com.tencent.mobileqq", 0);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-openid-1"));
        qq.performClick();
        // The bind list in data_key grows from weixin to weixin,qq, which shows the new binding
        // was added to the existing one.
        until(() -> stored(activity, "data_key").contains("weixin,qq"));
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, null);
        assertTrue(qq.isChecked());
        assertEquals(activity.getString(R.string.bindPhoneSuccess), ShadowToast.getTextOfLatestToast());
    }
}
