/*
 * Checks the share flow of `Share` against a server that sets a toast.
 * `ShareAction.setShareSucceeds` decides whether a share succeeds, and `@After` resets it. A
 * success result only counts after `postShare` has opened the dialog and a platform has been
 * picked; it then shows the `shareSuccess` toast and sends the hd id with the token saved under
 * "token_key".
 */
package com.bradevik.syj.app;

import android.app.Activity;

import com.bradevik.syj.R;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.norrono.library.ExitApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The test runs inside `ExitApplication` rather than the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExitApplication.class)
public class ShareTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @After
    public void resetShareResult() {
        // The success flag is static, so it is set back to false for whatever test runs next.
        ShareAction.setShareSucceeds(false);
    }

    @Test
    public void onlyASharedActivityReopensItsRedPacket() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The share request reads its token from "data_tag"/"token_key".
        SharePreferenceUtil.saveString(activity, "data_tag", "token_key", "token-1");
        // Hosts a share with a link, an empty image and a title and description.
        Share share = new Share(activity, "http://share.example/hd", "", "title", "desc");
        share.setHdId("5");

        // A result reported before any share was posted produces no toast at all.
        share.isShareSuccess(SHARE_MEDIA.QQ);
        assertNull(ShadowToast.getTextOfLatestToast());

        ShareAction.setShareSucceeds(true);
        share.postShare();
        // Picking the WeChat entry in the dialog that `postShare` opened is the share that
        // succeeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_weixinShare).performClick();
        assertEquals(activity.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());
        // huodong/open answers with the server's message
        until(() -> "请先绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        // The server's "请先绑定手机" message ends up as the latest toast.
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
    }
}
