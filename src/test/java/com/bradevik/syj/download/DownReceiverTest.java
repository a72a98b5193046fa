/*
 * Checks the receiver's two roles against a MainActivity showing its downloads page. A stored,
 * partly downloaded task is missing from the tab until the download action broadcast arrives.
 * After that, one row shows the name, the continue label, the bytes and the percent. Package
 * broadcasts are passed straight to onReceive. An added package that matches a finished record
 * raises a dialog that, with its checkbox ticked, deletes the file on confirm. A replaced package
 * with the app's own name starts an activity in that package.
 */
package com.bradevik.syj.download;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.bizs.TaskDAO;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.fragment.DownloadFragment;
import com.bradevik.syj.receivers.DownReceiver;
import com.bradevik.syj.widget.DownloadItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The global receiver: download broadcasts refresh the downloads tab, installs are reported. */
@RunWith(RobolectricTestRunner.class)
public class DownReceiverTest {
    @Rule
    public AndroidDevice device = new AndroidDevice();
    private Application mApp;
    /**
     * Set only by openDownloadsTab, so each test must call it before reading the tab.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Page 2 of the pager and entry 2 of the fragment list are both the downloads tab, which the
     * tests cast to DownloadFragment.
     */
    private void openDownloadsTab() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.getViewPager().setCurrentItem(2);
    }

    @Test
    public void aDownloadBroadcastListsTheStoredTaskOnTheDownloadsTab() throws Exception {
        // The second argument is the key the task is stored and looked up by, and the third is
        // kept as its real URL, as TaskDAOTest's record shows.
        DLInfo task = new DLInfo(null, "http://h/x.apk?appid=1101", "http://h/x.apk");
        task.setDirPath(FileUtil.SAVEDIR);
        task.setFileName("x.apk");
        task.setAppName("星河战纪");
        task.setTotalBytes(307200);
        // 102400 of 307200 bytes is one third: the row must show 100.00KB/300.00KB and 33.3
        // percent as 33.
        task.setCurrentBytes(102400);
        new TaskDAO(mApp).insertTaskInfo(task);
        openDownloadsTab();
        DownloadFragment tab = (DownloadFragment) mMain.getFragmentList().get(2);
        LinearLayout rows = tab.getView().findViewById(R.id.id_downloading).findViewById(R.id.id_taskLayout);
        // An empty list here proves the single row that appears later comes from the broadcast,
        // not from the tab's first load.
        assertEquals(0, rows.getChildCount());

        // The intent names the receiver class, so it is delivered to DownReceiver without relying
        // on filter matching.
        mApp.sendBroadcast(new Intent(mApp, DownReceiver.class).setAction(DownReceiver.DOWNLOAD_ACTION));
        assertTrue(until(() -> rows.getChildCount() == 1));
        DownloadItemView row = (DownloadItemView) rows.getChildAt(0);
        assertEquals("星河战纪", row.getmGameName().getText().toString());
        // The continue label shows the stored task is listed as stopped, not as running.
        assertEquals(mApp.getString(R.string.downcontinue), row.getmDownloadBtn().getmDownText().getText().toString());
        assertEquals("100.00KB/300.00KB", row.getmGameDownload().getmApkSize().getText().toString());
        assertEquals(33, row.getmGameDownload().getmBar().getProgress());
    }

    @Test
    public void anInstalledDownloadIsReportedAndItsFileDeletedOnRequestAndAnUpdatedAppRelaunches() throws Exception {
        File apk = new File(FileUtil.SAVEDIR, "x.apk");
        apk.getParentFile().mkdirs();
        // The file must exist so that its deletion can be observed; createNewFile returns false,
        // and the test fails, if it is already there.
        assertTrue(apk.createNewFile());
        TaskFinishInfo done = new TaskFinishInfo(apk, "http://h/x.apk", "http://h/x.apk", "", "星河战纪", "", 1L);
        // This package name is what links the added-package broadcast below to the stored finished
        // record.
        done.packageName = "com.example.xinghe";
        new TaskFinishDao(mApp).insertTaskInfo(done);
        openDownloadsTab();
        // Robolectric registers a manifest receiver's filters as one, without their <data> scheme,
        // so the package broadcasts are handed to the receiver as Android would deliver them.
        new DownReceiver().onReceive(mApp, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.xinghe")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.id_dialogContent);
        // The message is the youInstall string, the record's app name and the successSymbol
        // string, joined with no spaces.
        assertEquals(mApp.getString(R.string.youInstall) + "星河战纪" + mApp.getString(R.string.successSymbol), content.getText().toString());
        ((CheckBox) dialog.findViewById(R.id.id_checkBox)).setChecked(true);
        dialog.findViewById(R.id.id_sure).performClick();
        assertFalse(apk.exists());

        // Emptying the queue means the next started activity can only come from the
        // replaced-package broadcast.
        shadowOf(mApp).clearNextStartedActivities();
        // The replaced package here is the app's own, which makes the receiver start an activity
        // in that package.
        new DownReceiver().onReceive(mApp, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.bradevik.syj")));
        assertEquals("com.bradevik.syj", shadowOf(mApp).getNextStartedActivity().getPackage());
    }
}
