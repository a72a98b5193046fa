/*
 * Starts the download service directly with an intent carrying a DownloadInfo, then polls until
 * the finished-task table has a record for the URL. During each poll it also scans the posted
 * notifications for one with the game's title and a progress strictly between 0 and 100. A midway
 * notification therefore counts if any poll saw it. After the finish the test checks that the
 * notifications are gone, the recorded name and file length, the last broadcast's action and URL,
 * and that the package installer was started.
 */
package com.bradevik.syj.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.request.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download service, started by its intent with DOWN_INFO, as nothing in the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class DLServiceTest {
    @Rule
    public AndroidDevice device = new AndroidDevice();
    @Rule
    public StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @Test
    public void downloadsWithAProgressNotificationRecordsTheFileAndBroadcastsTheFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The appid query stays part of the URL, and this full string is what keys the finished
        // record and fills the broadcast's URL extra.
        String url = System.getProperty("syj.server") + "/files/xinghe.apk?appid=1101";
        DownloadInfo info = new DownloadInfo();
        info.setmUrl(url);
        info.setDirPath(FileUtil.SAVEDIR);
        info.setIconUrl("icon");
        info.setAppName("星河战纪");
        info.setmIsStop(2);
        TaskFinishDao finished = new TaskFinishDao(app);
        // Checking that no record exists first means the later non-null poll can only be satisfied
        // by this run's service.
        assertNull(finished.queryTaskInfo(url));
        // create() must come before startCommand, as on a device; flags 0 and start id 1 give
        // onStartCommand a plain first start.
        Robolectric.buildService(DLService.class, new Intent(app, DLService.class).putExtra("DOWN_INFO", info))
                .create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final; the |= below keeps it true once any poll has seen a midway
        // notification.
        boolean[] midway = {false};
        assertTrue(until(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                int progress = n.extras.getInt(Notification.EXTRA_PROGRESS);
                midway[0] |= progress > 0 && progress < 100 && "星河战纪".equals(n.extras.getString(Notification.EXTRA_TITLE));
            }
            return finished.queryTaskInfo(url) != null;
        }));
        assertTrue(midway[0]);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        TaskFinishInfo record = (TaskFinishInfo) finished.queryTaskInfo(url);
        assertEquals("星河战纪", record.appName);
        // 307200 bytes is 300 × 1024, the same file the other download tests show as 300.00KB.
        assertEquals(307200, record.file.length());

        // The installer may start after the record is written, so this waits for a started
        // activity before the broadcasts are read, taking the last one sent.
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.bradevik.syj.downfinish", sent.get(sent.size() - 1).getAction());
        assertEquals(url, sent.get(sent.size() - 1).getStringExtra("URL"));
        // startedType skips started intents that have no MIME type, so earlier launches cannot
        // hide the installer intent.
        assertEquals("application/vnd.android.package-archive", DownloadTabTest.startedType(app));
    }
}
