/*
 * Drives the splash screen with the first-open flag and a saved game package so that it starts the
 * download screen, then builds that screen from the captured intent. It waits for the progress bar
 * to reach 100, then checks the size text, the finished record's file and that the installer was
 * started. Each pause and resume of the screen re-runs its check: before the package is installed
 * it starts the installer again, and after AndroidDevice.install it opens the game's package.
 */
package com.bradevik.syj.download;

import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.DownFileActivity;
import com.bradevik.syj.activites.StartActivity;
import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash opens the channel game's download screen, which downloads, installs, then opens the game. */
@RunWith(RobolectricTestRunner.class)
public class DownFileTest {
    @Rule
    public AndroidDevice device = new AndroidDevice();
    @Rule
    public StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @Test
    public void theGameFileIsDownloadedInstalledThenOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These two preferences are what make the splash's next started activity the download
        // screen rather than another one.
        SharePreferenceUtil.saveBoolean(app, true, "FirstOpen");
        SharePreferenceUtil.saveString(app, "QQL_SPU_TAG", "download_game_package", "com.example.xinghe");
        // setup() runs create, start and resume, so the splash's start of the next screen is
        // recorded and can be read from the shadow.
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DownFileActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<DownFileActivity> screen = Robolectric.buildActivity(DownFileActivity.class, open).setup();
        ProgressBar bar = screen.get().findViewById(R.id.id_gameDownBar);
        TextView length = screen.get().findViewById(R.id.id_downLength);
        assertTrue(until(() -> bar.getProgress() == 100));
        // 307200 / 1024 = 300, printed with two decimals for both the done and total parts.
        assertEquals("300.00KB/300.00KB", length.getText().toString());
        DLInfo done = new TaskFinishDao(app).queryTaskInfo(System.getProperty("syj.server") + "/files/xinghe.apk?appid=1101");
        assertEquals(307200, done.file.length());
        assertEquals("application/vnd.android.package-archive", DownloadTabTest.startedType(app));
        // Emptying the started-activity queue means the next startedType call sees only what this
        // resume starts.
        shadowOf(app).clearNextStartedActivities();
        screen.pause().resume();
        assertEquals("application/vnd.android.package-archive", DownloadTabTest.startedType(app));

        // With version 12 of the package installed, the same resume path must open the game
        // instead of the installer.
        AndroidDevice.install(app, "com.example.xinghe", 12);
        shadowOf(app).clearNextStartedActivities();
        screen.pause().resume();
        assertEquals("com.example.xinghe", shadowOf(app).getNextStartedActivity().getPackage());
    }
}
