/*
 * A shared instance walks the string by code point, so a surrogate pair is read as one character
 * and escaped once.
 */
package com.bradevik.syj.emojiface;

import android.content.Context;

/**
 * 发送前把表情（基本平面以外的字符）换成HTML字符引用&#十进制;，显示时Html.fromHtml还原成表情
 */
public class EmojiParser {

    private static EmojiParser sInstance;

    /**
     * The context is not used; every caller gets the same stateless instance.
     */
    public static synchronized EmojiParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser();
        }
        return sInstance;
    }

    public String parseEmoji(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // U+1F600 is code point 128512 and becomes &#128512;. A lone surrogate is not
            // supplementary and is copied as its single char.
            if (Character.isSupplementaryCodePoint(codePoint)) {
                sb.append("&#").append(codePoint).append(';');
            } else {
                sb.append((char) codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
