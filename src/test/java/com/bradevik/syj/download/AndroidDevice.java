package com.bradevik.syj.download;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaConfig;
import com.arialyy.aria.core.AriaManager;
import com.bradevik.syj.datebase.DbHelp;
import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.databases.DbDownloadDao;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.BaseTool;
import com.norrono.library.util.FileUtils;
import com.zhuiji7.filedownloader.download.DownLoadService;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives a download that Robolectric doesn't: the granted storage and network
 * permissions, free space (StatFs reads 0 here), installed games, Android's header map, a network
 * slower than the loopback (1 ms a KB, so that progress shows between start and end), and a fresh
 * start per test for the singletons that keep the Application, its folders or a speed limit (each
 * test has its own; the storage folder stays the one that FileUtils read first).
 * Android's HttpURLConnection answers header names in any case; the JVM's keys getHeaderFields()
 * by the case on the wire, and the stand-in (the JDK's HttpServer) sends "Content-length", while
 * Aria reads getHeaderFields().get("Content-Length"). So http connections here answer as Android's.
 */
public class AndroidDevice extends ExternalResource {
    private static URL sBase;
    private static volatile long sHoldAt = Long.MAX_VALUE;
    private static volatile boolean sHeld;

    /**
     * Each connection's reads wait once it has read that many bytes, until this is called again
     * with more; a pause then stops the download between a read and the write that Aria checks.
     */
    public static void holdReadsAt(long bytes) {
        sHoldAt = bytes;
    }

    /** Whether a read waits at the hold. */
    public static boolean held() {
        return sHeld;
    }

    @Override
    protected void before() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        File external = new File(new FileUtils().getSAVEDIR()).getParentFile().getParentFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        if (System.getProperty("test.androidHttp") == null) {
            sBase = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(p -> !"http".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new Connection((HttpURLConnection) new URL(sBase, u.toString()).openConnection());
                }
            });
            System.setProperty("test.androidHttp", "on");
        }
        after();
        set(AriaManager.class, "APP", app);
        set(AriaConfig.class, "APP", app);
        // Aria removes tasks later, on its own thread: a removal that no task waits for could take
        // the task that the test starts next.
        if (Aria.download(app).getTaskList() != null) {
            Aria.download(app).removeAllTask(false);
            StandInServer.until(() -> Aria.download(app).getTaskList() == null);
        }
        Aria.get(app).getDownloadConfig().setMaxSpeed(0);
    }

    @Override
    protected void after() {
        sHoldAt = Long.MAX_VALUE;
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        set(DLManager.class, "sManager", null);
        set(DbDownloadDao.class, "dao", null);
        set(DbHelp.class, "dbhelp", null);
        BaseTool.mDownloadListenerMap.clear();
        try {
            ((Map<?, ?>) field(DownLoadService.getDownLoadManager().getClass(), "mTasks").get(DownLoadService.getDownLoadManager())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Class<?> c, String name) {
        try {
            return field(c, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> c, String name, Object value) {
        try {
            field(c, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Installs a game (or any other app) with a launcher activity. */
    public static void install(Context context, String packageName, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static final class Connection extends HttpURLConnection {
        private final HttpURLConnection c;

        Connection(HttpURLConnection c) {
            super(c.getURL());
            this.c = c;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    map.put(e.getKey(), e.getValue());
                }
            }
            return map;
        }

        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override
        public InputStream getInputStream() throws IOException {
            return new FilterInputStream(c.getInputStream()) {
                private long mRead;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    while (mRead >= sHoldAt && !Thread.currentThread().isInterrupted()) {
                        sHeld = true;
                        sleep(10);
                    }
                    sHeld = false;
                    int n = super.read(b, off, len);
                    mRead += n;
                    sleep(n / 1024);
                    return n;
                }
            };
        }

        private static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
        @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
        @Override public void setRequestMethod(String method) throws ProtocolException { c.setRequestMethod(method); }
        @Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
        @Override public void setDoInput(boolean doInput) { c.setDoInput(doInput); }
        @Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
        @Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
        @Override public void setInstanceFollowRedirects(boolean follow) { c.setInstanceFollowRedirects(follow); }
        @Override public void setChunkedStreamingMode(int chunkLength) { c.setChunkedStreamingMode(chunkLength); }
    }
}
