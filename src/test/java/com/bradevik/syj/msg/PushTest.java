/*
 * Checks the push side: the device token the push SDK reports is sent with the start request, and
 * a tapped notification is routed by its custom type. The token is supplied as the
 * umeng.push.token system property before the class and cleared after it. tap builds a UMessage
 * from a type and an extra JSON, hands it to the notification click handler, and returns the
 * activity the application was asked to start, or null.
 */
package com.bradevik.syj.msg;

import android.content.Context;
import android.content.Intent;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.InfomationActivity;
import com.bradevik.syj.activites.LittleHelperActivity;
import com.bradevik.syj.activites.StartActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.BaseTool;
import com.norrono.library.util.SharePreUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push: the registered device token goes with the requests, and a tapped notification opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @BeforeClass
    public static void givePushToken() {
        // The property is set once before any test and cleared after all of them, so it is present
        // only while this class runs.
        System.setProperty("umeng.push.token", "push-tok");
    }

    @AfterClass
    public static void clearPushToken() {
        System.clearProperty("umeng.push.token");
    }

    @Test
    public void startSendsTheRegisteredTokenForItsSettings() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The token becomes available asynchronously and must be there before StartActivity sends
        // its request.
        until(() -> !BaseTool.getUmDeviceToken(app).isEmpty());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start request's answer is saved under start_page_key. Waiting for it to be non-empty
        // shows the request finished before skip is pressed.
        until(() -> !SharePreUtil.getString(app, "QQL_SPU_TAG", "start_page_key").isEmpty());
        start.findViewById(R.id.id_loginSkip).performClick();

        assertEquals("{\"newgift\":3}", SharePreUtil.getString(app, "QQL_SPU_TAG", "start_page_key"));
    }

    private static Intent tap(String type, String extra) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, new UMessage(
                new JSONObject("{\"body\":{\"custom\":\"" + type + "\"},\"extra\":" + extra + "}")));
        // getNextStartedActivity consumes the intent, so each tap reads only the intent its own
        // message started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tappedNotificationOpensTheScreenForItsType() throws Exception {
        // "NOTICE" here and "notice" in MessagesTest both open the messages list.
        Intent intent = tap("NOTICE", "{\"id\":\"301\"}");
        assertEquals(InfomationActivity.class.getName(), intent.getComponent().getClassName());
        intent = tap("game", "{\"game_ver_id\":\"1201\"}");
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1201", intent.getStringExtra("gameVerId"));
        // The intent is started outside an activity and carries exactly FLAG_ACTIVITY_NEW_TASK and
        // no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(LittleHelperActivity.class.getName(), tap("message", "{}").getComponent().getClassName());
        // A "url" push opens StartActivity rather than the given address.
        assertEquals(StartActivity.class.getName(), tap("url", "{\"url\":\"http://127.0.0.1:9/\"}").getComponent().getClassName());
        // An unrecognised type starts nothing, so tap returns null.
        assertNull(tap("vote", "{}"));
    }
}
