/*
 * Runs DLManager against a separate HTTP server process that is started once for the class and
 * serves 256 KB of seeded random bytes. Each test resets the manager's singleton by reflection so
 * that no state carries over. Downloads are driven by a Listener that records progress order, the
 * first and last byte counts and how the task ended. It counts down a latch on stop, finish or
 * error. The tests cover a stop followed by a resume to an exact copy, a cancel after a stop
 * removing the file and record, and the error codes for a missing path and a non-HTTP URL.
 */
package com.bradevik.syj.download.bizs;

import android.app.Application;
import android.content.Context;

import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.info.TaskInfo;
import com.bradevik.syj.download.interfaces.SimpleDListener;
import com.bradevik.syj.download.utils.DownloadInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLManagerTest {
    /**
     * 256 × 1024 = 262144 bytes; seeding Random with 7 makes the content the same on every run, so
     * the download can be compared byte for byte.
     */
    private static final byte[] DATA = new byte[256 * 1024];
    private static Process sServer;
    private static String sBase;
    private String mUrl;
    private Context mContext;
    private File mDir;

    @BeforeClass
    public static void startServer() throws Exception {
        new Random(7).nextBytes(DATA);
        Path data = Files.createTempDirectory("dl-data");
        Files.createDirectories(data.resolve("files"));
        Files.write(data.resolve("files/game.apk"), DATA);
        // Starts the stub server as a single-file Java source program with the running JVM's java;
        // the relative source path requires the tests to run from the project root.
        sServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StubServer.java", "--data", data.toString()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(sServer.getInputStream())).readLine();
        sBase = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopServer() {
        sServer.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // Setting the static sManager to null makes the next getInstance build a fresh manager
        // with this test's context.
        Field manager = DLManager.class.getDeclaredField("sManager");
        manager.setAccessible(true);
        manager.set(null, null);
        mUrl = sBase + "/files/game.apk";
        mContext = RuntimeEnvironment.getApplication();
        // Downloads go to an apk folder under the app's files directory, where the tests look for
        // game.apk.
        mDir = new File(mContext.getFilesDir(), "apk");
    }

    private DownloadInfo info(String url) {
        DownloadInfo info = new DownloadInfo();
        info.setmUrl(url);
        info.setAppName("游戏");
        info.setIconUrl("http://127.0.0.1/icon.png");
        return info;
    }

    /**
     * With a latch of one, await returns on the first stop, finish or error callback, whichever
     * comes first.
     */
    private class Listener extends SimpleDListener {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean stopMidway;
        int lastProgress = -1;
        int lastBytes;
        int firstBytes;
        boolean ordered = true;
        int errorCode = -1;
        boolean stopped;
        File file;
        TaskFinishInfo finishInfo;

        Listener(boolean stopMidway) {
            this.stopMidway = stopMidway;
        }

        @Override
        public void onProgress(int progress, int downloaded, int speed) {
            // With &=, one out-of-order callback is enough to keep ordered false: each callback
            // must raise both progress and byte count and report a non-negative speed.
            ordered &= progress > lastProgress && downloaded > lastBytes && speed >= 0;
            lastProgress = progress;
            // Zero means no callback yet, so only the first callback's byte count is kept.
            if (firstBytes == 0) {
                firstBytes = downloaded;
            }
            lastBytes = downloaded;
            // Once progress reaches 30 the manager is asked to stop; callbacks arriving before the
            // stop takes effect call dlStop again.
            if (stopMidway && progress >= 30) {
                DLManager.getInstance(mContext).dlStop(mUrl);
            }
        }

        @Override
        public void onStop(int isStop) {
            stopped = true;
            done.countDown();
        }

        @Override
        public void onFinish(File file, TaskFinishInfo info) {
            this.file = file;
            finishInfo = info;
            done.countDown();
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
            done.countDown();
        }

        Listener await() throws InterruptedException {
            // The 20-second bound makes a download that never ends fail the test instead of
            // hanging it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void downloadsWithProgressAndResumesAfterStop() throws Exception {
        DLManager manager = DLManager.getInstance(mContext);
        Listener first = new Listener(true);
        manager.dlStart(info(mUrl), mDir.getPath(), first);
        first.await();
        assertTrue(first.stopped);

        File file = new File(mDir, "game.apk");
        TaskInfo record = new TaskDAO(mContext).queryAllInfo().get(0);
        // After the stop the record must hold state 4, a progress equal to the partial file's
        // length, and the full 262144 as its length.
        assertEquals(4, record.isStop);
        assertEquals(file.length(), record.progress);
        assertEquals(DATA.length, record.length);
        assertTrue(file.length() < DATA.length);

        Listener second = new Listener(false);
        manager.dlStart(info(mUrl), mDir.getPath(), second);
        second.await();
        // The second run's first reported count must be above the saved offset, consistent with
        // continuing from it rather than from zero.
        assertTrue(second.firstBytes > record.progress);
        assertEquals(100, second.lastProgress);
        assertTrue(first.ordered && second.ordered);
        // An exact match with DATA shows the two parts joined with no gap or overlap.
        assertArrayEquals(DATA, Files.readAllBytes(second.file.toPath()));
        assertEquals(mUrl, second.finishInfo.baseUrl);
        assertEquals("游戏", second.finishInfo.appName);
        // A finished download leaves no in-progress record behind.
        assertNull(new TaskDAO(mContext).queryTaskInfo(mUrl));
    }

    @Test
    public void cancelDeletesPartialFileAndRecord() throws Exception {
        DLManager manager = DLManager.getInstance(mContext);
        Listener listener = new Listener(true);
        manager.dlStart(info(mUrl), mDir.getPath(), listener);
        assertTrue(listener.await().stopped);
        // Cancelling after a stop must remove both the partial file and its task record.
        manager.dlCancel(mUrl);
        assertFalse(new File(mDir, "game.apk").exists());
        assertNull(new TaskDAO(mContext).queryTaskInfo(mUrl));
    }

    @Test
    public void reportsErrorsAndKeepsNoRecord() throws Exception {
        DLManager manager = DLManager.getInstance(mContext);
        Listener missing = new Listener(false);
        // The server has no such file, which must give ERROR_CANNOT_GET_URL.
        manager.dlStart(info(sBase + "/files/none.bin"), mDir.getPath(), missing);
        assertEquals(DLError.ERROR_CANNOT_GET_URL, missing.await().errorCode);

        Listener invalid = new Listener(false);
        // An ftp URL must be rejected with ERROR_INVALID_URL, and neither failure may leave a task
        // row.
        manager.dlStart(info("ftp://127.0.0.1/game.apk"), mDir.getPath(), invalid);
        assertEquals(DLError.ERROR_INVALID_URL, invalid.await().errorCode);
        assertEquals(0, new TaskDAO(mContext).getTaskInfoCount());
    }
}
