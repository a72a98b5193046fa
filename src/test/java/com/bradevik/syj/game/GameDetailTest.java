/*
 * Opens the game detail screen for one game version and checks what it shows and where its buttons
 * lead. open caches two channels and starts the screen with name, id and version extras. shown
 * reads one view through Screen.text. ShareAction.setShareSucceeds is switched on for the share
 * step and switched off after each test by the After method, so no later test inherits a
 * succeeding share.
 */
package com.bradevik.syj.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.PlayerEvaluateActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.game.GameGiftActivity;
import com.bradevik.syj.activites.game.WalkthroughActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.request.StandInServer;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.game.Screen.text;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game detail: header, pictures, intro and comments page, channel versions, open button, share, gift and guide rows. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    @After
    public void resetShareResult() {
        ShareAction.setShareSucceeds(false);
    }

    static GameDetailActivity open(String gameVerId) {
        Context app = RuntimeEnvironment.getApplication();
        // the channels that MainActivity keeps from syj/conf/
        new ConfDao(app).setCacheData("channel_type", "[{\"unionid\":\"1\",\"union_name\":\"官方\"},{\"unionid\":\"2\",\"union_name\":\"联运\"}]");
        Bundle extras = new Bundle();
        extras.putString("gamename", "甲");
        extras.putString("gameid", "11");
        extras.putString("gameVerId", gameVerId);
        // The keys must match as written: gamename and gameid are lower case here, unlike the
        // gameId of other screens.
        return Robolectric.buildActivity(GameDetailActivity.class, new Intent(app, GameDetailActivity.class).putExtras(extras)).setup().get();
    }

    private static String shown(GameDetailActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    @Test
    public void showsTheGameSwitchesChannelAndOpensSharesAndLeads() throws Exception {
        GameDetailActivity activity = open("1101");
        ViewGroup pictures = (ViewGroup) activity.findViewById(R.id.id_iconLayout);
        // Both pictures and the intro text must be there before the header is read.
        until(() -> pictures.getChildCount() == 2 && shown(activity, R.id.id_introduceLayout).contains("好玩"));
        // The game name with its channel in brackets, then version and file size, each TextView
        // closed by "|".
        assertEquals("甲(官方)|1.0 | 1.00KB|", shown(activity, R.id.id_gameName) + shown(activity, R.id.id_versionFileView));
        assertTrue(shown(activity, R.id.id_gameDetailView).startsWith("介绍"));
        assertEquals("官方|联运|", shown(activity, R.id.id_channelFlowLayout));
        // the intro page offers sharing only for a game with a web_gameid
        assertFalse(activity.findViewById(R.id.id_shareWidget).isShown());

        // Kept to detect the rebuild: switching channel replaces the first picture view.
        View firstPicture = pictures.getChildAt(0);
        ((ViewGroup) activity.findViewById(R.id.id_channelFlowLayout)).getChildAt(1).findViewById(R.id.id_channelView).performClick();
        until(() -> pictures.getChildAt(0) != firstPicture);
        assertEquals("甲(联运)|", shown(activity, R.id.id_gameName));
        assertEquals("官方|联运|", shown(activity, R.id.id_channelFlowLayout));
        assertEquals(2, pictures.getChildCount());
        // version 1102 is an H5 game: opening it asks a logged-out user to log in
        assertEquals(activity.getString(R.string.downOpen) + "|", shown(activity, R.id.game_download));
        activity.findViewById(R.id.game_download).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The share succeeds for this test only; the After method turns it off again.
        ShareAction.setShareSucceeds(true);
        activity.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_weixinShare).performClick();
        assertEquals(activity.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());

        // Each click below starts one screen, taken in order from the started-activity queue.
        activity.findViewById(R.id.id_moreEvaluate).performClick();
        assertEquals(PlayerEvaluateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_giftLayout).performClick();
        Intent gifts = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameGiftActivity.class.getName(), gifts.getComponent().getClassName());
        // The gift screen gets 1102, the version of the channel now chosen, not the 1101 the
        // detail was opened with.
        assertEquals("11 1102 甲", gifts.getStringExtra("GAME_ID") + " " + gifts.getStringExtra("GAME_VER_ID") + " " + gifts.getStringExtra("GAME_NAME"));
        activity.findViewById(R.id.id_walkThroughLayout).performClick();
        Intent guides = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalkthroughActivity.class.getName() + " 11", guides.getComponent().getClassName() + " " + guides.getStringExtra("GAME_ID"));
    }
}
