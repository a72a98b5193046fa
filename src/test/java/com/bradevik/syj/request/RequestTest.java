/*
 * Covers HttpRequest's two request styles, plus OkHttpUtil, against a StandInServer with
 * ExitApplication as the application. The handler style posts a Message that carries the whole
 * reply. The callback style goes through Screen, a BaseActivity subclass that records what reaches
 * onRequestSuccess or onRequestFail after the base class has handled it, including hiding the
 * loading bar and toasting errors. Each test starts a request and polls with until for its answer.
 */
package com.bradevik.syj.request;

import android.os.Handler;
import android.os.Message;

import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.OkHttpUtil;
import com.norrono.library.ExitApplication;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.widget.SYJLoading;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExitApplication.class)
public class RequestTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    /**
     * Slot 0 holds the result string or the failure message, and slot 1 holds the failure code.
     */
    public static class Screen extends BaseActivity {
        final Object[] answer = new Object[2];

        /**
         * Exposes BaseActivity's loading bar so tests can show it before a request and check
         * afterwards that it was hidden.
         */
        SYJLoading loadingBar() {
            return mLoadingBar;
        }

        @Override
        public void onRequestSuccess(String result) {
            // The base handler runs first, so its effects are in place by the time answer[0] turns
            // non-null and the test goes on.
            super.onRequestSuccess(result);
            answer[0] = result;
        }

        @Override
        public void onRequestFail(String msg, int code) {
            super.onRequestFail(msg, code);
            answer[0] = msg;
            answer[1] = code;
        }
    }

    private static Message handlerRequest(String path) throws Exception {
        final Object[] answer = new Object[1];
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                answer[0] = Message.obtain(msg);
            }
        };
        HttpRequest.getRequestDetail(handler, path, 7);
        StandInServer.until(() -> answer[0] != null);
        return (Message) answer[0];
    }

    @Test
    public void handlerStyleGetsTheWholeReply() throws Exception {
        Message msg = handlerRequest("game/detail");

        // Success arrives with what equal to 100 and the raw reply, err field included, as obj.
        assertEquals(100, msg.what);
        JSONObject reply = new JSONObject((String) msg.obj);
        assertEquals(0, reply.getInt("err"));
        assertEquals("星河战纪", reply.getJSONObject("data").getString("name"));
    }

    @Test
    public void handlerStyleFailureHandsNoReply() throws Exception {
        Message msg = handlerRequest("game/none");

        // On failure, what is anything other than 100 and obj is null.
        assertFalse(msg.what == 100);
        assertNull(msg.obj);
    }

    @Test
    public void callbackStyleGetsOnlyTheData() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        HttpParamsEntity entity = new HttpParamsEntity();
        entity.setPage("1");
        entity.setPagesize("20");
        screen.loadingBar().showProgressBar();

        // The callback receives only the reply's data part, not the err wrapper. Here that is
        // {"list":[...]}, whose first gift_id is 501.
        HttpRequest.requestHttpParams(entity, "user/nogift/", screen);
        StandInServer.until(() -> screen.answer[0] != null);

        assertEquals(501, new JSONObject((String) screen.answer[0]).getJSONArray("list").getJSONObject(0).getInt("gift_id"));
        assertFalse(screen.loadingBar().isShow());
    }

    @Test
    public void nonZeroErrReachesOnRequestFailWithItsMessage() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.loadingBar().showProgressBar();

        // A reply with a non-zero err reaches onRequestFail with its message and err as the code,
        // 3000 here, and the base class toasts the message.
        HttpRequest.requestHttpParams(new HttpParamsEntity(), "huodong/open", screen);
        StandInServer.until(() -> screen.answer[0] != null);

        assertEquals("请先绑定手机", screen.answer[0]);
        assertEquals(3000, screen.answer[1]);
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loadingBar().isShow());
    }

    @Test
    public void uploadSendsTheParametersWithTheFiles() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        File image = File.createTempFile("img", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        HttpParamsEntity entity = new HttpParamsEntity();
        entity.setGameid("7");

        // The map names each file part: key "img1" sends the file at that path, next to the
        // entity's fields such as gameid.
        HttpRequest.requestHttpParams(entity, Collections.singletonMap("img1", image.getPath()),
                "comment/comment_add_post", screen);
        StandInServer.until(() -> screen.answer[0] != null);

        assertEquals("{\"comment_id\":77}", screen.answer[0]);
    }

    @Test
    public void okHttpUtilReachesAnAbsoluteAddressOnTheStandIn() throws Exception {
        Robolectric.buildActivity(Screen.class).setup();
        final Object[] answer = new Object[1];
        Map<String, String> params = new HashMap<>();
        params.put("platform", "2");

        // A request to an absolute address on another host is still answered by the server, and
        // the whole body comes back unchanged.
        OkHttpUtil.getInstance().postHttp("https://partner.example/api/index/syjtips", params,
                new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onRequestFail(String msg, int code) {
                        answer[0] = "fail " + msg;
                    }
                });
        StandInServer.until(() -> answer[0] != null);

        assertEquals("{\"actionType\":\"tips\"}", answer[0]);
    }
}
