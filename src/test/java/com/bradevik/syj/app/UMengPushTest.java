/*
 * Checks that starting the app registers for push and saves the device token where
 * `BaseTool.getUmDeviceToken` reads it. The token is given as the "umeng.push.token" system
 * property for this class only.
 */
package com.bradevik.syj.app;

import android.content.Context;

import com.bradevik.syj.tool.BaseTool;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The app's start registers for push and keeps the device token where the requests read it. */
@RunWith(RobolectricTestRunner.class)
public class UMengPushTest {

    @BeforeClass
    public static void givePushToken() {
        System.setProperty("umeng.push.token", "device-token-1");
    }

    /**
     * Clears the property so later test classes start without a token.
     */
    @AfterClass
    public static void clearPushToken() {
        System.clearProperty("umeng.push.token");
    }

    @Test
    public void startStoresTheDeviceTokenForTheRequests() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registration finishes on its own, so the test polls up to 500 times, 10 ms apart (about
        // 5 s), until the token is no longer empty.
        for (int i = 0; i < 500 && BaseTool.getUmDeviceToken(app).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("device-token-1", BaseTool.getUmDeviceToken(app));
    }
}
