/*
 * Runs with ExitApplication as the Application and builds screens on BaseActivity, checking the
 * application's activity list as screens are built, destroyed and exited. Screen adds nothing to
 * BaseActivity, so what the list records comes from BaseActivity and ExitApplication.
 */
package com.norrono.library;

import com.norrono.library.activities.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExitApplication.class)
public class ExitApplicationTest {

    /**
     * Public and static so Robolectric can create it.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void exitFinishesEveryScreenBuiltOnBaseActivity() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        ExitApplication app = ExitApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // Screens are listed in the order built, and the last one built is current.
        assertEquals(Arrays.asList(first, second), app.getActivityList());
        assertSame(second, app.currentActivity());

        app.exit();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(app.getActivityList().isEmpty());
    }

    @Test
    public void aDestroyedScreenLeavesAndTheOneBelowIsCurrentAgain() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).setup();
        ExitApplication app = ExitApplication.getInstance();
        // first is already listed from setup; after adding it again the list holds it once, so a
        // duplicate is not added.
        app.addActivity(first);

        // Destroying the current screen drops it from the list and makes first current again.
        second.pause().stop().destroy();

        assertEquals(Collections.singletonList(first), app.getActivityList());
        assertSame(first, app.currentActivity());
    }
}
