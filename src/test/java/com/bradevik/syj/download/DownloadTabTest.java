/*
 * Covers the downloads tab for tasks run through Aria. The first test caps the speed and holds
 * reads at a byte mark so the running task can be seen. It starts a task from the game page,
 * watches its progress on the tab, and pauses it while a read is held. It then lifts the hold,
 * resumes to completion and install, and deletes the row along with Aria's entity and the app's
 * download list. The second test seeds two finished records, one for an installed package, and
 * checks that only that one is listed to open and that the other's record is dropped. It also
 * checks that deleting through the dialog hides the empty section.
 */
package com.bradevik.syj.download;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.arialyy.aria.core.Aria;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.download.databases.DbDownloadDao;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.fragment.DownloadFragment;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.widget.DownButton;
import com.bradevik.syj.widget.DownloadItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloads tab through Aria: a task started on the game page runs, pauses, resumes, installs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {
    @Rule
    public AndroidDevice device = new AndroidDevice();
    @Rule
    public StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
    }

    /** The type of the first started activity that has one: the installer's. */
    static String startedType(Application app) {
        Intent intent;
        // The empty body is intended: the loop condition both pops the next intent and tests it.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getType() == null) {
        }
        return intent == null ? null : intent.getType();
    }

    private static String text(DownButton button) {
        return button.getmDownText().getText().toString();
    }

    /**
     * Both sections of the tab keep their rows in an id_taskLayout child under the section's own
     * id.
     */
    private LinearLayout rows(MainActivity main, int id) {
        DownloadFragment tab = (DownloadFragment) main.getFragmentList().get(2);
        return tab.getView().findViewById(id).findViewById(R.id.id_taskLayout);
    }

    @Test
    public void aTaskFromTheGamePageShowsItsProgressPausesResumesAndAsksToInstall() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // At 64 KB/s the game page and the tab show the running task before the reads hold at
        // 260 KB; a pause while a read waits there stops the task before it writes again.
        Aria.get(mApp).getDownloadConfig().setMaxSpeed(64).setUpdateInterval(200);
        // 260 × 1024 = 266240 bytes, below the file's 307200, so the task cannot finish until the
        // hold is lifted.
        AndroidDevice.holdReadsAt(260 * 1024);
        main.get().getViewPager().setCurrentItem(2);
        // The tab is selected and the main activity stopped before the game page opens; restart
        // later brings back the same page.
        main.pause().stop();
        Bundle extras = new Bundle();
        extras.putString("gamename", "星河战纪");
        extras.putString("gameid", "11");
        extras.putString("gameVerId", "1101");
        ActivityController<GameDetailActivity> detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(mApp, GameDetailActivity.class).putExtras(extras)).setup();
        DownButton game = detail.get().findViewById(R.id.game_download);
        // The layout's button says 下载 before the game's data has come; it takes clicks after.
        assertTrue(until(() -> game.hasOnClickListeners() && text(game).equals(mApp.getString(R.string.download))));
        game.performClick();
        // The label must equal the bar's own value plus a percent sign, so both must come from the
        // same progress update.
        assertTrue(until(() -> game.getmDownProgress().getProgress() > 0 && text(game).equals(game.getmDownProgress().getProgress() + "%")));

        detail.pause().stop();
        // The restarted activity's tab must now hold exactly one row for the task started on the
        // game page.
        main.restart().resume();
        LinearLayout rows = rows(main.get(), R.id.id_downloading);
        assertEquals(1, rows.getChildCount());
        DownloadItemView row = (DownloadItemView) rows.getChildAt(0);
        assertEquals("星河战纪", row.getmGameName().getText().toString());
        assertTrue(until(() -> text(row.getmDownloadBtn()).equals(mApp.getString(R.string.pause))
                && row.getmGameDownload().getmSecondSpeed().getText().toString().endsWith("kb")));
        assertTrue(row.getmGameDownload().getmApkSize().getText().toString().endsWith("/300.00kb"));

        // Waits until a read is blocked at the hold so the pause click lands before the task can
        // write again.
        assertTrue(until(AndroidDevice::held));
        row.getmDownloadBtn().performClick();
        assertTrue(until(() -> text(row.getmDownloadBtn()).equals(mApp.getString(R.string.downcontinue))));
        int paused = row.getmGameDownload().getmBar().getProgress();
        assertEquals(mApp.getString(R.string.paused), row.getmGameDownload().getmSecondSpeed().getText().toString());
        // A value strictly between 0 and 100 shows the task was stopped partway and not reset or
        // completed.
        assertTrue(paused > 0 && paused < 100);

        // No read offset reaches Long.MAX_VALUE, so this lifts the hold for the resumed task.
        AndroidDevice.holdReadsAt(Long.MAX_VALUE);
        row.getmDownloadBtn().performClick();
        assertTrue(until(() -> text(row.getmDownloadBtn()).equals(mApp.getString(R.string.downInstall))));
        assertEquals(100, row.getmGameDownload().getmBar().getProgress());
        assertEquals("application/vnd.android.package-archive", startedType(mApp));
        // The row's tag is the key used to look the task up in Aria.
        String downPath = row.getTag().toString();
        assertEquals(307200, new File(Aria.download(mApp).getFirstDownloadEntity(downPath).getFilePath()).length());

        // Deleting a downloading row takes no dialog here, and it must remove Aria's entity and
        // empty the DbDownloadDao list.
        row.getmAppDelLayout().performClick();
        assertEquals(0, rows.getChildCount());
        assertNull(Aria.download(mApp).getFirstDownloadEntity(downPath));
        assertTrue(DbDownloadDao.getInstance(mApp).searchList().isEmpty());
    }

    @Test
    public void finishedDownloadsListTheInstalledGameToOpenAndDropTheRest() throws Exception {
        // Only this package is installed; the second record's package is not, which is why that
        // record is dropped.
        AndroidDevice.install(mApp, "com.example.xinghe", 12);
        TaskFinishDao dao = new TaskFinishDao(mApp);
        TaskFinishInfo installed = new TaskFinishInfo(new File(FileUtil.SAVEDIR, "x.apk"), "http://h/x.apk?appid=1101",
                "http://h/x.apk", "http://h/x.png", "星河战纪", "", 1L);
        installed.packageName = "com.example.xinghe";
        dao.insertTaskInfo(installed);
        TaskFinishInfo removed = new TaskFinishInfo(new File(FileUtil.SAVEDIR, "y.apk"), "http://h/y.apk",
                "http://h/y.apk", "", "旧游戏", "", 2L);
        removed.packageName = "com.example.removed";
        dao.insertTaskInfo(removed);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getViewPager().setCurrentItem(2);
        LinearLayout rows = rows(main, R.id.id_downloaded);
        // Polls for a single row, since the uninstalled game's record must not be listed.
        assertTrue(until(() -> rows.getChildCount() == 1));
        DownloadItemView row = (DownloadItemView) rows.getChildAt(0);
        assertEquals("星河战纪", row.getmGameName().getText().toString());
        assertEquals(mApp.getString(R.string.downOpen), text(row.getmDownloadBtn()));
        // The tab deletes the record of a game no longer installed, not just hides its row.
        assertNull(dao.queryTaskInfo("http://h/y.apk"));
        shadowOf(mApp).clearNextStartedActivities();
        row.getmDownloadBtn().performClick();
        // The open button launches an activity whose component belongs to the installed game's
        // package.
        assertEquals("com.example.xinghe", shadowOf(mApp).getNextStartedActivity().getComponent().getPackageName());

        row.getmAppDelLayout().performClick();
        // A finished row's delete asks for confirmation first; the dialog's sure button completes
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(0, rows.getChildCount());
        // Once its last row is gone, the finished section's view is set to GONE.
        assertEquals(View.GONE, main.findViewById(R.id.id_downloaded).getVisibility());
        assertEquals(0, dao.getTaskFinishInfoCount());
    }
}
