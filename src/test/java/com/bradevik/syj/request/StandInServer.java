package com.bradevik.syj.request;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs stubs/server/StubServer.java in its own JVM on this test's data and points the app's
 * server setting at it.
 */
public class StandInServer extends ExternalResource {

    private Process mProcess;

    @Override
    protected void before() throws Throwable {
        mProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StubServer.java", "--data", "src/test/resources/server-data")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine();
        System.setProperty("syj.server", line.substring(line.indexOf("http://")));
    }

    @Override
    protected void after() {
        System.clearProperty("syj.server");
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
