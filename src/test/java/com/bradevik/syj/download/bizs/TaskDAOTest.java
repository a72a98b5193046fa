/*
 * Exercises TaskDAO and TaskFinishDao on the app database. The first test inserts, updates, reads
 * back, counts, deletes and queries an in-progress task, then inserts and queries a finished one.
 * The second test stores a finished record that points to a real APK file and names the app's own
 * package, and checks that DownLoadUtil reports it as ready to open.
 */
package com.bradevik.syj.download.bizs;

import android.app.Application;
import android.content.Context;

import com.bradevik.syj.R;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.info.TaskInfo;
import com.bradevik.syj.download.utils.DownLoadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDAOTest {

    @Test
    public void keepsAndReturnsTaskAndFinishedTask() {
        Context context = RuntimeEnvironment.getApplication();
        TaskDAO dao = new TaskDAO(context);
        // The second URL is the key for map lookups and deletes; the third is kept as realUrl.
        DLInfo info = new DLInfo(null, "http://127.0.0.1/a.apk", "http://127.0.0.1/b.apk");
        info.setDirPath("/sdcard/apk");
        info.setFileName("a.apk");
        info.setAppName("游戏");
        info.setIconUrl("icon");
        info.setTotalBytes(200);
        dao.insertTaskInfo(info);
        // The byte count is set after the insert, so reading 50 back shows that updateTaskInfo
        // persisted it.
        info.setCurrentBytes(50);
        dao.updateTaskInfo(info);

        TaskInfo task = dao.queryAllMapInfo().get("http://127.0.0.1/a.apk");
        // The stored file must be rebuilt from the directory path and the file name.
        assertEquals(new File("/sdcard/apk", "a.apk"), task.file);
        assertEquals("http://127.0.0.1/b.apk", task.realUrl);
        assertEquals(50, task.progress);
        assertEquals(200, task.length);
        assertEquals("游戏", task.appName);
        assertEquals(1, dao.getTaskInfoCount());
        dao.deleteTaskInfo("http://127.0.0.1/a.apk");
        assertNull(dao.queryTaskInfo("http://127.0.0.1/a.apk"));

        TaskFinishDao finishDao = new TaskFinishDao(context);
        TaskFinishInfo finish = new TaskFinishInfo(new File("/sdcard/apk/a.apk"), "http://127.0.0.1/a.apk",
                "http://127.0.0.1/b.apk", "icon", "游戏", "", 123L);
        finish.packageName = "com.game";
        finishDao.insertTaskInfo(finish);
        TaskFinishInfo found = (TaskFinishInfo) finishDao.queryTaskInfo("http://127.0.0.1/a.apk");
        assertEquals("com.game", found.packageName);
        assertEquals(123L, found.downloadTime);
        assertEquals(1, finishDao.getTaskFinishInfoCount());
    }

    @Test
    public void aFinishedFileShowsItsInstallState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("syj", ".apk");
        // Copies the build's packaged resources file so that the record points to a real APK on
        // disk; the relative path requires running from the project root.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        TaskFinishInfo finish = new TaskFinishInfo(apk, "http://127.0.0.1/syj.apk", "", "", "手游宝", "", 1L);
        // The app's own package is installed under Robolectric, so the status must be the open
        // label rather than the install label.
        finish.packageName = context.getPackageName();
        new TaskFinishDao(context).insertTaskInfo(finish);

        assertEquals(context.getString(R.string.downOpen), new DownLoadUtil(context).getTaskStatus("http://127.0.0.1/syj.apk"));
    }
}
