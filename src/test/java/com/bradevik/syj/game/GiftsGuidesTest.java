/*
 * Tests a game's gift list, one gift's detail with its claim button, and the guide list. gift
 * starts the detail screen for a gift id. logIn writes the login flag and the token, then pauses
 * and resumes the screen before the next click. Claiming is tried first while logged out, which
 * must lead to the login screen, and then again after logIn. Gift 502 has none left, so its button
 * re-rolls instead of claiming.
 */
package com.bradevik.syj.game;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GiftDetailActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.game.GameGiftActivity;
import com.bradevik.syj.activites.game.WalkthroughActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.game.Screen.text;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's gifts, claiming one (after login), re-rolling when none are left, and a game's guides. */
@RunWith(RobolectricTestRunner.class)
public class GiftsGuidesTest {

    @ClassRule
    public static StandInServer server = new StandInServer();

    private static ActivityController<GiftDetailActivity> gift(String giftId) {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(GiftDetailActivity.class, new Intent(app, GiftDetailActivity.class).putExtra("giftId", giftId)).setup();
    }

    /** What UserLoginActivity keeps after a login. */
    private static void logIn(ActivityController<GiftDetailActivity> screen) {
        // Both the is_login flag and the token are written, so the claim test can check logged out
        // and logged in on the same screen.
        SharePreferenceUtil.saveBoolean(screen.get(), true, "is_login");
        SharePreferenceUtil.saveString(screen.get(), "data_tag", "token_key", "t1");
        screen.pause().resume();
    }

    @Test
    public void listsTheGamesGiftsAndClaimsOneAfterLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The three extras that the game detail passes to the gift screen.
        Intent fromDetail = new Intent(app, GameGiftActivity.class).putExtra("GAME_ID", "11").putExtra("GAME_VER_ID", "1101").putExtra("GAME_NAME", "甲");
        Activity gifts = Robolectric.buildActivity(GameGiftActivity.class, fromDetail).setup().get();
        ListView list = (ListView) gifts.findViewById(R.id.myListview);
        // Each row shows the game name in brackets before the gift name.
        until(() -> text(list).contains("[甲]新手礼包"));
        // Row 0, built with a null convertView; its click must open gift 501.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(gifts).getNextStartedActivity();
        assertEquals("501", open.getStringExtra("giftId"));
        // nothing claimed yet: the claimed tab shows only its empty view
        gifts.findViewById(R.id.id_alreadyReceive).performClick();
        // The empty view must show some text while the list reads "": Screen.text gives "" for a
        // hidden list or one with no rows.
        until(() -> text(gifts.findViewById(R.id.id_emptyWidget)).length() > 0);
        assertEquals("", text(list));

        ActivityController<GiftDetailActivity> screen = gift("501");
        GiftDetailActivity detail = screen.get();
        until(() -> text(detail.findViewById(R.id.gift_name)).equals("新手礼包|"));
        // Only part of the total view's text is matched.
        assertTrue(text(detail.findViewById(R.id.total)).contains("90/100"));
        detail.findViewById(R.id.get).performClick();
        // While logged out, get shows login_first and starts the login screen.
        assertEquals(detail.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn(screen);
        detail.findViewById(R.id.get).performClick();
        // After login the code XH-1 appears, and the button then reads getted.
        until(() -> text(detail.findViewById(R.id.id_actionCode)).equals("XH-1|"));
        assertEquals(detail.getString(R.string.getted) + "|", text(detail.findViewById(R.id.get)));
        detail.findViewById(R.id.copy).performClick();
        // copy must put the bare code on the clipboard, without the "|" that Screen.text adds.
        assertEquals("XH-1", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aGiftWithNoneLeftIsReRolled() throws Exception {
        ActivityController<GiftDetailActivity> screen = gift("502");
        GiftDetailActivity detail = screen.get();
        // A gift with none left labels its button with the tao string.
        until(() -> text(detail.findViewById(R.id.get)).equals(detail.getString(R.string.tao) + "|"));
        logIn(screen);
        detail.findViewById(R.id.get).performClick();
        until(() -> detail.getString(R.string.taoed).equals(ShadowToast.getTextOfLatestToast()));
        // The assert repeats the condition, so the test fails if the taoed toast never came.
        assertEquals(detail.getString(R.string.taoed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuideOpensItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity guides = Robolectric.buildActivity(WalkthroughActivity.class, new Intent(app, WalkthroughActivity.class).putExtra("GAME_ID", "11")).setup().get();
        ListView list = (ListView) guides.findViewById(R.id.id_xListView);
        until(() -> text(list).contains("新手攻略"));
        // Row 1, the second guide, must open TransactionActivity with a URL ending in
        // /files/g.html.
        list.getAdapter().getView(1, null, list).performClick();
        Intent page = shadowOf(guides).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/files/g.html"));
    }
}
