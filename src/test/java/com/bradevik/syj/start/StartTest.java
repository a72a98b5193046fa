package com.bradevik.syj.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.activites.StartActivity;
import com.bradevik.syj.fragment.DownloadFragment;
import com.bradevik.syj.fragment.GameClassifyFragment;
import com.bradevik.syj.fragment.GameFragment;
import com.bradevik.syj.fragment.RechargePreferFragment;
import com.bradevik.syj.fragment.UserFragment;
import com.bradevik.syj.request.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android runs it: the manifest's launcher under the app's Application, its splash
 * counting down to MainActivity with its tabs, the home tab filled from the stand-in's sample data.
 * It prints each screen's activity and texts and saves it as target/start-*.png (the README's
 * start command). Robolectric's screen has no status bar, so the app's AndroidBug54971Workaround
 * makes the content 25dp taller than the screen: the picture holds the whole content, drawn again
 * a second later so that image cross-fades have run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Rule
    public StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @Test
    public void launcherRunsTheSplashToTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so any permission checks during the start see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The intent is resolved from the manifest, so this checks which activity the manifest
        // names as launcher.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Up to 800 rounds of 10 ms fake time plus 10 ms real time, about 8 s of countdown. On
        // timeout nothing fails here, but getNextStartedActivity returns null and the next
        // assertion throws on getComponent.
        for (int i = 0; i < 800 && !splash.isFinishing(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Read from the splash's shadow, so only activities started from the splash count.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GameFragment home = (GameFragment) main.getFragmentList().get(0);
        // A fixed 300 rounds with no exit condition, about 3 s of fake time, give the home tab's
        // request time to come back before the counts are checked.
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment tab : main.getFragmentList()) {
            assertTrue(tab.isAdded());
            tabs.add(tab.getClass());
        }
        assertEquals(Arrays.asList(GameFragment.class, GameClassifyFragment.class, DownloadFragment.class, UserFragment.class,
                RechargePreferFragment.class), tabs);
        assertEquals(0, main.getViewPager().getCurrentItem());
        // The sample data gives 3 games on the first page, the same count HomeTabTest expects
        // before scrolling.
        assertEquals(3, home.getAdapter().getCount());
        assertEquals("星河战纪", ((Map<?, ?>) home.getAdapter().getItem(0)).get("gamename"));
        show(splash, "splash");
        // The last dialog shown is taken as the agreement; its decor view is both the tree to
        // print and the bounds it is clipped to, since the dialog's window is smaller than the
        // activity's content.
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("dialog over " + main.getClass().getName());
        print(agreement.getWindow().getDecorView(), agreement.getWindow().getDecorView());
        // Clicking the confirm view must close the dialog, which the next line checks.
        agreement.findViewById(R.id.id_sureView).performClick();
        assertFalse(agreement.isShowing());
        show(main, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        View content = activity.findViewById(android.R.id.content);
        System.out.println(activity.getClass().getName());
        print(content, content);
        // The bitmap is sized to the content view, not the screen, so the full taller content
        // fits.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        content.draw(canvas);
        // One fake second passes after the first draw so running animations move on; the canvas is
        // cleared to white and drawn again, so the saved picture shows the later state rather than
        // both frames over each other.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, View content) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Skips a view that is not shown or whose box lies wholly outside the bounds, e.g. one at
        // x = 400 when the content is 360 px wide. Returning before the loop also skips all its
        // children.
        if (!view.isShown() || at[0] >= content.getWidth() || at[0] + view.getWidth() <= 0
                || at[1] >= content.getHeight() || at[1] + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test sits in the loop condition, so plain views never loop; the
        // depth-first walk prints texts in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), content);
        }
    }
}
