package com.bradevik.syj.request;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs stubs/server/StubServer.java in its own JVM on a data folder (the tests' own by default,
 * or the stand-in's sample data) and points the app's server setting at it.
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

    /** Runs the main looper until the background request has answered. */
    public static void await(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
