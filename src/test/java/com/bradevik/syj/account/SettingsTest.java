/*
 * Checks the settings page and the pages it opens, with a user signed in through `Accounts`.
 * Entries are followed by catching the next started intent through the `next` helper. The push
 * switch is checked against its `SharePreUtil` flag, and the account-closing entry against the
 * dialog the server's reply brings up. The report and feedback pages are tested on their own
 * activities: each is first refused with a toast, then sent and confirmed by a toast or by
 * finishing.
 */
package com.bradevik.syj.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.FeedbackActivity;
import com.bradevik.syj.activites.SettingActivity;
import com.bradevik.syj.activites.mine.InfoSecurityReportActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.view.SetItemView;
import com.norrono.library.util.SharePreUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.request.StandInServer.inDialog;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings lead to their pages, keep the push choice and ask about closing the account; reports; feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every test in the class shares one server loaded with `SAMPLE_DATA`.
     */
    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    /**
     * Clicks an entry and describes the activity it started as "short class name, then the URL
     * extra", so a page with no URL extra gives "... null".
     */
    private static String next(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("URL");
    }

    @Test
    public void theEntriesOpenTheirPagesOnlyWhenSignedIn() throws Exception {
        // The activity is built before any sign-in, so its first click meets the signed-out state.
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.id_aboutUs).performClick();
        // While signed out, About shows the `login_first` toast instead of opening a page.
        assertEquals(activity.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

        // Signing in after the activity exists is enough; the clicks that follow check the sign-in
        // when they are made.
        Accounts.signIn(activity, Accounts.USER);
        // Both protocol entries open `H5Activity` with the page URL as the "URL" extra.
        assertEquals(".activites.html.H5Activity https://web.example/agree.html", next(activity, R.id.id_userProtocol));
        assertEquals(".activites.html.H5Activity https://web.example/yszc.html", next(activity, R.id.id_privateProtocol));
        assertEquals(".activites.AboutActivity null", next(activity, R.id.id_aboutUs));
        assertEquals(".activites.mine.InfoSecurityReportActivity null", next(activity, R.id.id_infoSecurity));
    }

    @Test
    public void thePushSwitchShowsAndKeepsTheChoice() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        // The flag is seeded as true before the activity is built, so the switch must start
        // checked.
        SharePreUtil.saveBoolean(RuntimeEnvironment.getApplication(), true, "is_receive_push");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ToggleButton push = ((SetItemView) activity.findViewById(R.id.id_push)).getmTaggleBtn();
        assertTrue(push.isChecked());
        // Each click writes the new state at once: off stores false, and the second click stores
        // true again.
        push.performClick();
        assertFalse(SharePreUtil.getBoolean(activity, "is_receive_push"));
        push.performClick();
        assertTrue(SharePreUtil.getBoolean(activity, "is_receive_push"));
    }

    @Test
    public void closingTheAccountShowsTheServersDialog() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.id_withdrawAccount).performClick();
        // The closing dialog appears only after a request, so the test waits until a dialog
        // exists.
        until(() -> ShadowDialog.getLatestDialog() != null);
        // Its title, "注销账号", comes from the dialog the server's reply brings up.
        assertEquals("注销账号", ((TextView) inDialog(R.id.id_titleView)).getText().toString());
    }

    @Test
    public void aReportIsSentAndEarlierOnesAreListed() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final InfoSecurityReportActivity activity = Robolectric.setupActivity(InfoSecurityReportActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        // Earlier reports load asynchronously, so the test waits until the adapter holds at least
        // one.
        until(() -> list.getAdapter().getItemCount() > 0);
        // A `RecyclerView` makes its child views only on layout, so it is measured and laid out at
        // 480 by 800 before `getChildAt(0)` is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("有人冒充客服索要密码",
                ((TextView) list.getChildAt(0).findViewById(R.id.id_contentView)).getText().toString());

        EditText note = (EditText) activity.findViewById(R.id.id_editTextView);
        // This shorter note is refused locally with "反馈内容字数不足", and no report is sent.
        note.setText("有人冒充客服");
        activity.findViewById(R.id.id_submitButton).performClick();
        assertEquals("反馈内容字数不足", ShadowToast.getTextOfLatestToast());
        // The longer note passes the check and is sent; "举报已提交" only comes back after the reply.
        note.setText("有人冒充客服索要游戏账号密码");
        activity.findViewById(R.id.id_submitButton).performClick();
        until(() -> "举报已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("举报已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentWithTheToken() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // An empty box is refused with the `inputContent` toast.
        activity.findViewById(R.id.commit).performClick();
        assertEquals(activity.getString(R.string.inputContent), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.id_feedbackEdit)).setText("希望多出礼包");
        activity.findViewById(R.id.commit).performClick();
        // The page finishes once the reply arrives, and then shows the `success` toast.
        until(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }
}
