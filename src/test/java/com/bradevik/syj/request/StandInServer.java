package com.bradevik.syj.request;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs stubs/server/StubServer.java in its own JVM on a data folder (the tests' own by default,
 * or the stand-in's sample data) and points the app's server setting at it. Its static methods are
 * what the tests of every area share while the app waits for the stand-in: running the main looper
 * until an answer has come, and reading the dialog or the activity that it led to.
 */
public class StandInServer extends ExternalResource {

    public static final String SAMPLE_DATA = "stubs/server/data";

    private final String mData;
    private Process mProcess;
    private String mSetting;

    public StandInServer() {
        this("src/test/resources/server-data");
    }

    public StandInServer(String data) {
        mData = data;
    }

    @Override
    protected void before() throws Throwable {
        mProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StubServer.java", "--data", mData)
                .redirectErrorStream(true).start();
        mSetting = System.getProperty("syj.server");
        String line = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine();
        System.setProperty("syj.server", line.substring(line.indexOf("http://")));
    }

    @Override
    protected void after() {
        System.setProperty("syj.server", mSetting);
        mProcess.destroy();
    }

    /**
     * Runs the main looper until the condition holds or about 15 seconds have passed, then runs it
     * once more; tells whether the condition held. The condition is not asked again once it holds
     * (some conditions take what they look for, as the next started activity).
     */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        boolean held = condition.call();
        for (int i = 0; i < 1500 && !held; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            held = condition.call();
        }
        shadowOf(getMainLooper()).idle();
        return held;
    }

    /** Runs the main looper until the list holds that many rows (or 15 s pass); returns its rows. */
    public static int rows(ListView list, int expected) throws Exception {
        until(() -> rows(list) == expected);
        return rows(list);
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view with that id in the dialog shown last. */
    public static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The next activity started from anywhere in the app, waiting for it up to 15 s. */
    public static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
