/*
 * Checks that About builds its text from the JSON that the splash saves under
 * "about_conf_tag"/"about_conf_key".
 */
package com.bradevik.syj.app;

import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.AboutActivity;
import com.norrono.library.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** About shows the server's "about" items that the splash stored, one a line. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsWhatTheSplashStored() {
        // The values are "qq" and "tel" in that order, so the expected text joins them with a
        // newline, in the same order.
        SharePreUtil.saveString(RuntimeEnvironment.getApplication(), "about_conf_tag", "about_conf_key",
                "{\"qq\":\"QQ群：10001\",\"tel\":\"客服：400-000\"}");

        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("QQ群：10001\n客服：400-000",
                ((TextView) activity.findViewById(R.id.aboutContent)).getText().toString());
    }
}
