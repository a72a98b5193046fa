package com.bradevik.syj.download.bizs;

import android.app.Application;
import android.content.Context;

import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.info.TaskInfo;
import com.bradevik.syj.download.interfaces.SimpleDListener;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
    private final byte[] mData = new byte[256 * 1024];
    private final List<String> mRanges = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;
    private String mUrl;
    private Context mContext;
    private File mDir;

    @Before
    public void setUp() throws Exception {
        Field manager = DLManager.class.getDeclaredField("sManager");
        manager.setAccessible(true);
        manager.set(null, null);
        new Random(7).nextBytes(mData);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/files/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                mRanges.add(String.valueOf(range));
                int start = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (range != null) {
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (mData.length - 1) + "/" + mData.length);
                }
                exchange.sendResponseHeaders(range == null ? 200 : 206, mData.length - start);
                OutputStream out = exchange.getResponseBody();
                out.write(mData, start, mData.length - start);
                out.close();
            }
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/game.apk";
        mContext = RuntimeEnvironment.getApplication();
        mDir = new File(mContext.getFilesDir(), "apk");
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private DownloadInfo info(String url) {
        DownloadInfo info = new DownloadInfo();
        info.setmUrl(url);
        info.setAppName("游戏");
        info.setIconUrl("http://127.0.0.1/icon.png");
        return info;
    }

    private class Listener extends SimpleDListener {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean stopAtThird;
        int lastProgress = -1;
        int lastBytes;
        int errorCode = -1;
        boolean stopped;
        File file;
        TaskFinishInfo finishInfo;

        Listener(boolean stopAtThird) {
            this.stopAtThird = stopAtThird;
        }

        @Override
        public void onProgress(int progress, int downloaded, int speed) {
            assertTrue(progress > lastProgress && downloaded > lastBytes && speed >= 0);
            lastProgress = progress;
            lastBytes = downloaded;
            if (stopAtThird && progress >= 30) {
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
        assertEquals(4, record.isStop);
        assertEquals(file.length(), record.progress);
        assertEquals(mData.length, record.length);
        assertTrue(file.length() < mData.length);

        Listener second = new Listener(false);
        manager.dlStart(info(mUrl), mDir.getPath(), second);
        second.await();
        assertEquals("bytes=" + record.progress + "-", mRanges.get(1));
        assertEquals(100, second.lastProgress);
        assertArrayEquals(mData, Files.readAllBytes(second.file.toPath()));
        assertEquals(mUrl, second.finishInfo.baseUrl);
        assertEquals("游戏", second.finishInfo.appName);
        assertNull(new TaskDAO(mContext).queryTaskInfo(mUrl));
    }

    @Test
    public void cancelDeletesPartialFileAndRecord() throws Exception {
        DLManager manager = DLManager.getInstance(mContext);
        Listener listener = new Listener(true);
        manager.dlStart(info(mUrl), mDir.getPath(), listener);
        assertTrue(listener.await().stopped);
        manager.dlCancel(mUrl);
        assertFalse(new File(mDir, "game.apk").exists());
        assertNull(new TaskDAO(mContext).queryTaskInfo(mUrl));
    }

    @Test
    public void reportsErrorsAndKeepsNoRecord() throws Exception {
        DLManager manager = DLManager.getInstance(mContext);
        Listener missing = new Listener(false);
        manager.dlStart(info(mUrl.replace("game.apk", "none.apk")), mDir.getPath(), missing);
        assertEquals(DLError.ERROR_CANNOT_GET_URL, missing.await().errorCode);

        Listener invalid = new Listener(false);
        manager.dlStart(info("ftp://127.0.0.1/game.apk"), mDir.getPath(), invalid);
        assertEquals(DLError.ERROR_INVALID_URL, invalid.await().errorCode);
        assertEquals(0, new TaskDAO(mContext).getTaskInfoCount());
    }
}
