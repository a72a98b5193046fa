/*
 * Checks that parseEmoji turns an emoji into a decimal HTML character reference, and that
 * Html.fromHtml turns that reference back into the same text.
 */
package com.bradevik.syj.emojiface;

import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiParserTest {

    /**
     * 发出的表情变成字符引用，聊天列表用Html.fromHtml显示时还原
     */
    @Test
    public void emojiTravelsAsCharacterReferenceAndShowsAgain() {
        // The surrogate pair is one code point, 128512 in decimal, so exactly one reference must
        // appear between the unchanged neighbours.
        String text = "好\uD83D\uDE00a";
        String sent = EmojiParser.getInstance(RuntimeEnvironment.getApplication()).parseEmoji(text);
        assertEquals("好&#128512;a", sent);
        assertEquals(text, Html.fromHtml(sent).toString());
    }
}
