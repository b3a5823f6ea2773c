package com.jalnelix.android.lib.emojicontainer.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Stand-in for the maker's emoticon library (not available here; a Kotlin class, so Java calls go through
 * Companion): finds emoji in a text and shows each of them at a given size in px. The maker's emoticon pictures
 * are not here, so the emoji are drawn by the system font.
 */
public class EmoticonDisplayUtil {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public boolean hasEmojiContent(Context context, String content) {
            if (content == null) {
                return false;
            }
            for (int i = 0; i < content.length(); i += Character.charCount(content.codePointAt(i))) {
                if (isEmoji(content.codePointAt(i))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * @param start    index of the text from which emoji are looked for
         * @param sizePx   size the emoji are shown at (usually the text size)
         */
        public SpannableString getEmoticonContent(Context context, String content, int start, int sizePx) {
            SpannableString text = new SpannableString(content == null ? "" : content);
            if (sizePx <= 0) {
                return text;
            }
            int i = Math.max(0, start);
            while (i < text.length()) {
                int code = Character.codePointAt(text, i);
                int next = i + Character.charCount(code);
                if (isEmoji(code)) {
                    // a following variation selector belongs to the emoji
                    if (next < text.length() && text.charAt(next) == '\uFE0F') {
                        next++;
                    }
                    text.setSpan(new AbsoluteSizeSpan(sizePx), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = next;
            }
            return text;
        }

        private static boolean isEmoji(int code) {
            return (code >= 0x1F000 && code <= 0x1FAFF)   // pictographs, emoticons, transport, supplemental
                    || (code >= 0x2600 && code <= 0x27BF)  // misc symbols, dingbats
                    || (code >= 0x2B00 && code <= 0x2BFF)  // arrows and stars
                    || code == 0x203C || code == 0x2049 || code == 0x2122 || code == 0x2139
                    || (code >= 0x2194 && code <= 0x21AA) || (code >= 0x231A && code <= 0x23FF)
                    || code == 0x3030 || code == 0x303D || code == 0x3297 || code == 0x3299;
        }
    }
}
