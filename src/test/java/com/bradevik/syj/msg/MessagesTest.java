/*
 * Follows a "notice" push into the messages list, then pages it, deletes one message with a long
 * press and opens another. shownDialog, which the other msg tests also use, finds the showing
 * dialog that contains a given view. rows counts the items of the adapter that XListView wraps.
 * Before each test the default time zone is set to GMT+8 and it is restored after, so the detail
 * screen's formatted time does not depend on the machine running the test.
 */
package com.bradevik.syj.msg;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.InfomationActivity;
import com.bradevik.syj.activites.InfomationDetailActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.XListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A "notice" push opens the messages: they page, delete on long press and open one message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    /**
     * Walks every dialog shown so far and returns the first one still showing that contains
     * viewId, or null. Callers therefore poll it with until while a dialog is on its way.
     */
    static Dialog shownDialog(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static int rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The zone is read at construction, before setZone runs, so restoreZone puts back the
     * machine's own zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Before
    public void setZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void noticeOpensMessagesThatPageDeleteAndOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.saveString(app, "data_tag", "token_key", "msg-token");
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app,
                new UMessage(new JSONObject("{\"body\":{\"custom\":\"notice\"},\"extra\":{\"id\":\"301\"}}")));
        InfomationActivity activity = Robolectric.buildActivity(InfomationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.id_xlistView);
        until(() -> rows(list) == 2);
        // Clicking the footer loads the next page, taking two rows to three, after which the
        // footer's first child is GONE.
        list.getmFooterView().performClick();
        until(() -> rows(list) == 3);
        assertEquals(3, rows(list));
        assertEquals(View.GONE, list.getmFooterView().getChildAt(0).getVisibility());

        // Running the main looper lays out the list so getChildAt finds the rows. A child index is
        // the adapter position minus the first visible position.
        shadowOf(getMainLooper()).idle();
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        // A down event, one second of main-looper time and an up event at the same point make a
        // long press. It must start no activity and show only the delete dialog.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation text includes the title of the pressed message.
        assertEquals("确定删除 [消息] 礼包到账 ?", ((TextView) dialog.findViewById(R.id.delContent)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.del).getVisibility());
        dialog.findViewById(R.id.del).performClick();
        // Deleting removes the row once the server answers, taking three rows back to two, and
        // shows a toast.
        until(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());

        shadowOf(getMainLooper()).idle();
        // A plain click on a row starts the detail screen, whose intent is built into a real
        // activity.
        list.getChildAt(1 - list.getFirstVisiblePosition()).performClick();
        InfomationDetailActivity detail = Robolectric.buildActivity(InfomationDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.id_infoDetailTitle);
        until(() -> title.length() > 0);
        assertEquals("维护通知", title.getText().toString());
        // The time is formatted in the GMT+8 zone set before the test.
        assertEquals("2025-01-01 17:00:00", ((TextView) detail.findViewById(R.id.id_infoDetailTime)).getText().toString());
        assertEquals("周四维护", ((TextView) detail.findViewById(R.id.id_infoDetailContent)).getText().toString().trim());
    }
}
