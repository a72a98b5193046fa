/*
 * Checks the signed-in user's profile pages against the `server` rule's sample data. Each test
 * signs in `Accounts.USER` (or a copy of it) first, then builds the activity with Robolectric so
 * it reads that account. Each test then drives a dialog or page through `inDialog` and `until`.
 * Results are checked in two places: the `SetItemView` rows, read through `row`, and the values
 * that `Accounts.stored` reads back. The nickname and sex checks assert what the rows and the
 * store hold after the server has answered, which is not always the value that was typed or
 * picked.
 */
package com.bradevik.syj.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.IntroActivity;
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.SetItemView;
import com.norrono.library.util.FileUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradevik.syj.account.Accounts.stored;
import static com.bradevik.syj.request.StandInServer.inDialog;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile shows the stored user and sends each edit: nickname, sex, birthday, avatar, account, intro. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One server serves every test in the class, loaded with `SAMPLE_DATA`, so the profile fields
     * start from that data's user.
     */
    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    /**
     * Reads the text of the content part of a `SetItemView` row, which is where each profile field
     * shows its value.
     */
    private static String row(Activity activity, int id) {
        return ((SetItemView) activity.findViewById(id)).getContent().getText().toString();
    }

    /**
     * The three edits share one activity, so each step starts from the state the step before it
     * left behind.
     */
    @Test
    public void nicknameSexAndBirthdayAreSentAndStored() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        assertEquals("玩家一号", row(activity, R.id.nickname));
        assertEquals("男", row(activity, R.id.sex));

        activity.findViewById(R.id.nickname).performClick();
        ((EditText) inDialog(R.id.alter_nickName)).setText("新昵称");
        inDialog(R.id.sure).performClick();
        // Right after confirming, the row still shows the signed-in nickname.
        assertEquals("玩家一号", row(activity, R.id.nickname));
        // Waits for the dialog to close, which marks the end of the request.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Even once that request has ended, the stored nickname is still the sample user's.
        assertEquals("玩家一号", stored(activity, "NICKNAME"));

        activity.findViewById(R.id.sex).performClick();
        inDialog(R.id.girl).performClick();
        // Picking the girl option changes the row at once, before any reply.
        assertEquals("女", row(activity, R.id.sex));
        until(() -> "1".equals(stored(activity, "sex")));
        assertEquals("男", row(activity, R.id.sex));

        activity.findViewById(R.id.birthday).performClick();
        // Confirming without touching the picker sends its default date.
        inDialog(R.id.sure).performClick();
        String birthday = row(activity, R.id.birthday);
        // The row must read as a four-digit year, a two-digit month and a two-digit day, for
        // example 2024-01-05; the row text is also the failure message.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        // The store must hold exactly the text the row shows.
        assertEquals(birthday, stored(activity, "birthday"));
    }

    @Test
    public void aGalleryAvatarIsCroppedAndUploaded() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        final UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        // `FileUtils` is initialised against this activity before the avatar flow starts.
        new FileUtils().init(activity);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.leftIcon).performClick();
        // In the avatar dialog the `girl` id is the gallery choice, so this click must start an
        // `ACTION_PICK` intent.
        inDialog(R.id.girl).performClick();
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the gallery with a content URI, which must lead the activity to start the crop
        // intent next.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 250 by 250 bitmap under the "data" extra is the cropped image handed back.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload ends when the stored face URL points at the server's "/files/face.png".
        until(() -> stored(activity, "face").endsWith("/files/face.png"));
        // The full stored URL is the `syj.server` system property followed by the file path.
        assertEquals(System.getProperty("syj.server") + "/files/face.png", stored(activity, "face"));
        assertEquals(activity.getString(R.string.update), ShadowToast.getTextOfLatestToast());

        // The `boy` id in the same dialog is the camera choice.
        activity.findViewById(R.id.leftIcon).performClick();
        inDialog(R.id.boy).performClick();
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result with no data intent must end in the `no_sdcard` toast rather than an
        // upload.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountSetInTheProfileShowsThere() throws Exception {
        // Removing "player01" from the user data signs in an account with no account name, so the
        // row starts empty.
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER.replace("player01", ""));
        final UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        assertEquals("", row(activity, R.id.id_account));
        activity.findViewById(R.id.id_account).performClick();
        ((EditText) inDialog(R.id.alter_nickName)).setText("player01");
        inDialog(R.id.sure).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the dialog closes, the row shows the name that was entered.
        assertEquals("player01", row(activity, R.id.id_account));
    }

    @Test
    public void theIntroIsEditedAndStored() throws Exception {
        Accounts.signIn(RuntimeEnvironment.getApplication(), Accounts.USER);
        // The intro page reads its starting text from the "intro" key in "data_tag", so this value
        // is seeded before the activity is built.
        SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "data_tag", "intro", "旧简介");
        final IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        EditText text = (EditText) activity.findViewById(R.id.aboutContent);
        assertEquals("旧简介", text.getText().toString());
        text.setText("新的简介");
        activity.findViewById(R.id.commit).performClick();
        // Commit closes the page right away, without waiting for the reply.
        assertTrue(activity.isFinishing());
        // The stored intro ends up as the server's "爱玩游戏", not the text that was typed.
        until(() -> "爱玩游戏".equals(stored(activity, "intro")));
        assertEquals("爱玩游戏", stored(activity, "intro"));
    }
}
