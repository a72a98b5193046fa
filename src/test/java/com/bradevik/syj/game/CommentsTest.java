/*
 * Covers one game's comment list screen and its write-a-comment screen, both opened with the
 * extras from forGame. The list test clicks while logged out first. It then stores a token with
 * SharePreferenceUtil and pauses and resumes the screen before liking, replying and opening the
 * writer. The writing test sets stars, a picture returned through a simulated activity result, and
 * text, then waits for the screen to finish. Assertions match Screen.text, which ends each visible
 * TextView's text with "|".
 */
package com.bradevik.syj.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameEvaluationActivity;
import com.bradevik.syj.activites.PlayerEvaluateActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.fragment.GameIntroduceFragment;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.ChatBottomBar;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.bradevik.syj.game.Screen.text;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments: the list with its star summary, like and reply, and writing one with stars, text and a picture. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    /** The extras that the detail's intro page ("更多评价") passes. */
    private static Intent forGame(Class<? extends Activity> screen) {
        // All four values are strings; gameId 11 and unionId 1 come back in the writer's intent
        // checked at the end of the first test.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("gameVerId", "1101").putExtra("gameId", "11")
                .putExtra("gameName", "甲").putExtra("unionId", "1");
    }

    @Test
    public void listsLikesAndRepliesAndLeadsToWritingOne() throws Exception {
        ActivityController<PlayerEvaluateActivity> screen = Robolectric.buildActivity(PlayerEvaluateActivity.class, forGame(PlayerEvaluateActivity.class)).setup();
        PlayerEvaluateActivity activity = screen.get();
        ListView list = (ListView) activity.findViewById(R.id.id_xListView);
        // 好玩 is a comment's text; 9.0 and 50.00% are star-summary texts, matched with the trailing
        // "|" so they must be whole TextView texts.
        until(() -> text(list).contains("好玩"));
        assertTrue(text(list).contains("9.0|") && text(list).contains("50.00%|"));
        // logged out, rating leads to the login
        activity.findViewById(R.id.id_scoringLayout).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check uses the one that
        // the click just before started.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SharePreferenceUtil.saveString(activity, "data_tag", "token_key", "t1");
        // Pause then resume runs the activity's resume step again, so the token saved just before
        // can take effect for the next clicks.
        screen.pause().resume();
        // Adapter position 2 is built fresh with a null convertView, so the like and reply clicks
        // act on that detached row, not on a view inside the list.
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.id_zanbia).performClick();
        until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the like view on that row reads 13.
        assertEquals("13|", text(row.findViewById(R.id.id_zanbia)));

        row.findViewById(R.id.id_newsNumb).performClick();
        ChatBottomBar reply = (ChatBottomBar) activity.findViewById(R.id.id_chatBottomBar);
        assertTrue(reply.isShown());
        reply.getmSendEdit().setText("yes");
        reply.getmSendBtn().performClick();
        // Sending hides the reply bar and empties its edit text.
        until(() -> !reply.isShown());
        assertEquals("", reply.getmSendEdit().getText().toString());

        // Now logged in, the same rating layout opens the writer instead of the login.
        activity.findViewById(R.id.id_scoringLayout).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameEvaluationActivity.class.getName() + " 11 1", write.getComponent().getClassName()
                + " " + write.getStringExtra("gameId") + " " + write.getStringExtra("unionId"));
    }

    @Test
    public void writesOneWithStarsTextAndAPicture() throws Exception {
        // CLASS_TYPE names the screen that opened the writer, here the intro fragment's class.
        Intent in = forGame(GameEvaluationActivity.class).putExtra("CLASS_TYPE", GameIntroduceFragment.class.getName());
        GameEvaluationActivity activity = Robolectric.buildActivity(GameEvaluationActivity.class, in).setup().get();
        // With nothing entered, submitting only shows putReviewContent.
        activity.findViewById(R.id.bt_down).performClick();
        assertEquals(activity.getString(R.string.putReviewContent), ShadowToast.getTextOfLatestToast());

        ((RatingBar) activity.findViewById(R.id.id_commentStar)).setRating(4);
        // Four stars put the fourStar string in the label under the bar.
        assertEquals(activity.getString(R.string.fourStar) + "|", text(activity.findViewById(R.id.id_excellentWork)));
        activity.findViewById(R.id.id_addPicImg).performClick();
        // The dialog's girl button starts an activity for a result; that result is fed back below.
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        File picture = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 PNG written to the temp file gives the returned Uri real image bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result must answer the exact intent that was started for a result, taken from the
        // shadow's queue.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The bottom image layout has two children once the picture is accepted.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.id_bottomImgLayout)).getChildCount());

        ((EditText) activity.findViewById(R.id.id_editContent)).setText("good");
        activity.findViewById(R.id.bt_down).performClick();
        // With stars, text and a picture, submitting finishes the screen; the success toast and
        // the opening of the comment list are then checked.
        until(activity::isFinishing);
        assertEquals(activity.getString(R.string.reviewSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerEvaluateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
