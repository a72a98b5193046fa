package com.bradevik.syj.money;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Waits for the stand-in's answers and reads what the screens started or loaded. */
final class Screens {

    private Screens() {
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the text view shows the text (or 5 s pass). */
    static void await(View text, String expected) throws InterruptedException {
        for (int i = 0; i < 500 && !expected.equals(((TextView) text).getText().toString()); i++) {
            idle(1);
        }
    }

    /** Runs the main looper until the list holds that many rows (or 5 s pass); returns its rows. */
    static int rows(ListView list, int expected) throws InterruptedException {
        for (int i = 0; i < 500 && rows(list) != expected; i++) {
            idle(1);
        }
        return rows(list);
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a view in the dialog shown last. */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The next activity started from anywhere in the app, waiting for it up to 5 s. */
    static Intent nextStarted() throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = 0; i < 500 && intent == null; i++) {
            idle(1);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** The system web view that the X5 web view falls back to. */
    static android.webkit.WebView systemWebView(Activity activity, int id) {
        return (android.webkit.WebView) ((WebView) activity.findViewById(id)).getView();
    }
}
