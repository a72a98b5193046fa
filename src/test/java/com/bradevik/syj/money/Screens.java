package com.bradevik.syj.money;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import static android.os.Looper.getMainLooper;
import static com.bradevik.syj.request.StandInServer.inDialog;
import static com.bradevik.syj.request.StandInServer.until;
import static org.robolectric.Shadows.shadowOf;

/** Waits for the stand-in's answers and reads what the screens loaded. */
final class Screens {

    private Screens() {
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the text view shows the text (or 15 s pass). */
    static void await(View text, String expected) throws Exception {
        until(() -> expected.equals(((TextView) text).getText().toString()));
    }

    /** The text of a view in the dialog shown last. */
    static String dialogText(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    /** The system web view that the X5 web view falls back to. */
    static android.webkit.WebView systemWebView(Activity activity, int id) {
        return (android.webkit.WebView) ((WebView) activity.findViewById(id)).getView();
    }
}
