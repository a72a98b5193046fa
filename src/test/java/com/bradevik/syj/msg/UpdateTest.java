/*
 * Checks the update flow. When MainActivity starts with a saved token, the server reports a newer
 * version and the update dialog appears. Its button downloads the package to external storage and
 * starts the installer through a content URI. The second test points UpdateVersion at an address
 * the test expects to fail, so the download fails and the dialog's buttons must come back.
 */
package com.bradevik.syj.msg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.UpdateVersion;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the server is prompted, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.saveString(app, "data_tag", "token_key", "update-token");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> MessagesTest.shownDialog(R.id.id_updateView) != null);
        Dialog dialog = MessagesTest.shownDialog(R.id.id_updateView);
        assertEquals("新版本：修复问题", ((TextView) dialog.findViewById(R.id.id_content)).getText().toString());
        // The cancel button is hidden, so this prompt can only be accepted.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());

        dialog.findViewById(R.id.id_updateView).performClick();
        final Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, while until polls until
        // the download ends and the installer is started.
        until(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("content://com.bradevik.syj.provider/external/77l/77l.apk", install[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // All 307200 bytes the server sends must have been written to 77l/77l.apk.
        assertEquals(307200, new File(Environment.getExternalStorageDirectory(), "77l/77l.apk").length());
    }

    @Test
    public void aFailedDownloadShowsTheUpdateButtonAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateVersion(activity, "http://127.0.0.1:9/77l.apk", "").showUpdateDialog();
        final Dialog dialog = MessagesTest.shownDialog(R.id.id_updateView);
        dialog.findViewById(R.id.id_updateView).performClick();
        // The button row is hidden while the download runs.
        assertEquals(View.GONE, dialog.findViewById(R.id.id_btnLayout).getVisibility());

        // until reports whether its condition came true, which is asserted here.
        assertTrue(until(() -> dialog.findViewById(R.id.id_btnLayout).getVisibility() == View.VISIBLE));
    }
}
