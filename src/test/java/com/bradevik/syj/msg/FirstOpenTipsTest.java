/*
 * Checks the consent dialog the app shows on first start, and the actions behind its buttons. tips
 * finds the showing dialog that has the confirm view, and text reads a view's text, treating a
 * hidden view as empty. The first test starts MainActivity against the sample data and agrees. The
 * second drives BuildTools.eventFunction directly with a dialogComponents action whose yes button
 * fires an AJAX call, then refuses the dialog that call brings up.
 */
package com.bradevik.syj.msg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.BuildTools;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start asks the tips; their buttons agree, post to the server or close the app. */
@RunWith(RobolectricTestRunner.class)
public class FirstOpenTipsTest {

    private static Dialog tips() {
        return MessagesTest.shownDialog(R.id.id_sureView);
    }

    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        // A view that is not VISIBLE yields "", so asserting "" means the button is hidden rather
        // than blank.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Rule
    public StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    @Test
    public void firstStartShowsTheTipsAndAgreeIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the server's answer arrives, so the test polls for it.
        until(() -> tips() != null);
        Dialog dialog = tips();
        assertEquals("用户协议与隐私政策", text(dialog, R.id.id_titleView));
        assertEquals("同意", text(dialog, R.id.id_sureView));
        assertEquals("不同意", text(dialog, R.id.id_cancelView));
        assertEquals("", text(dialog, R.id.id_closeView));

        dialog.findViewById(R.id.id_sureView).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing records "first" under "frist_open_app_key", the key as the code spells it.
        assertEquals("first", SharePreUtil.getString(app, "frist_open_app_key"));
    }

    @Test
    public void ajaxButtonShowsTheServersAnswerAndCloseEndsTheApp() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The action's message becomes a toast, and the dialog shows no cancel button. Clicking
        // confirm posts to api/index/syjtips, and the reply is shown as a new dialog.
        BuildTools.getInstance().eventFunction(activity, JsonConvertor.getMap("{\"actionType\":\"dialogComponents\","
                + "\"message\":\"请稍候\",\"actionData\":{\"yes_btn_event\":\"FIRE_AJAX://api/index/syjtips\"}}"));
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
        Dialog dialog = tips();
        assertEquals("", text(dialog, R.id.id_cancelView));
        dialog.findViewById(R.id.id_sureView).performClick();
        until(() -> tips() != null);

        assertEquals("用户协议与隐私政策", text(tips(), R.id.id_titleView));
        tips().findViewById(R.id.id_cancelView).performClick();
        // The cancel button of the dialog built from the server's reply finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
