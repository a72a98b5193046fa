/*
 * Opens the helper chat the way a tapped "message" push does, then checks the conversation rows
 * and sending. The push handler launches LittleHelperActivity, and its intent is built into a real
 * activity. The list's adapter is unwrapped from the HeaderViewListAdapter that XListView wraps it
 * in, and row renders one item to tell a helper bubble from a user bubble. Loading and sending
 * both go through the server, so row counts are awaited with until.
 */
package com.bradevik.syj.msg;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.LittleHelperActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.ChatBottomBar;
import com.bradevik.syj.widget.ChatReceivedView;
import com.bradevik.syj.widget.ChatSendView;
import com.bradevik.syj.widget.XListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The helper chat shows the conversation, with emoji, and sends what the user typed. */
@RunWith(RobolectricTestRunner.class)
public class LittleHelperTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    private static String row(XListView list, int position) {
        // XListView wraps the adapter to add header and footer rows, so positions here index the
        // wrapped adapter, not the list's own children.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View view = adapter.getView(position, null, list);
        ChatReceivedView received = (ChatReceivedView) view.findViewById(R.id.id_chatReceivedView);
        ChatSendView sent = (ChatSendView) view.findViewById(R.id.id_chatSendView);
        // Every row view holds both bubble kinds. A visible received bubble gives the "helper: "
        // prefix; otherwise the sent bubble is read.
        return received.getVisibility() == View.VISIBLE ? "helper: " + received.getmChatContent().getText()
                : "me: " + sent.getmChatContent().getText();
    }

    @Test
    public void showsTheConversationAndSendsWhatIsTyped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The saved token and UID identify the user the conversation is loaded for.
        SharePreferenceUtil.saveString(app, "data_tag", "token_key", "helper-token");
        SharePreferenceUtil.saveString(app, "data_tag", "UID", "10001");
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app,
                new UMessage(new JSONObject("{\"body\":{\"custom\":\"message\"}}")));
        // The push handler starts the activity from the application, so the intent is taken from
        // there and built here.
        LittleHelperActivity activity = Robolectric.buildActivity(LittleHelperActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.id_xListView);
        final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        until(() -> adapter.getCount() == 2);
        // The surrogate pair forms one emoji inside the helper's text, and the row must show it
        // intact.
        assertEquals("helper: 你好\uD83D\uDE00，点我加群", row(list, 0));
        assertEquals("me: 礼包怎么领取？", row(list, 1));

        ChatBottomBar bar = (ChatBottomBar) activity.findViewById(R.id.id_chatBottomBar);
        // Pressing send with an empty field adds no row, so the count stays at 2.
        bar.getmSendBtn().performClick();
        assertEquals(2, adapter.getCount());
        bar.getmSendEdit().setText("hello");
        bar.getmSendBtn().performClick();
        // One send adds two rows, the user's line and the helper's reply, and afterwards the field
        // is cleared.
        until(() -> adapter.getCount() == 4);
        assertEquals("me: hello", row(list, 2));
        assertEquals("helper: 收到：hello", row(list, 3));
        assertEquals("", bar.getmSendEdit().getText().toString());
    }
}
