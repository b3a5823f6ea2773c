/**
 * Stand-in for the maker's link-aware text view (business.ui.text, not available here): http(s) URLs in the
 * text it shows become tappable URLSpans (opened by the system when the caller set a LinkMovementMethod),
 * unless turned off with {@link #setOpenRegionUrl(boolean)}. Parts already covered by a ClickableSpan stay as
 * they are.
 */
package com.jalnelix.android.wdb.business.ui.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpTextView extends AppCompatTextView {

    static final Pattern WEB_URL = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    private boolean urlsClosed;
    private CharSequence rawText;

    public HttpTextView(Context context) {
        super(context);
    }

    /** Whether URLs in the text are made tappable (default true). */
    public void setOpenRegionUrl(boolean open) {
        urlsClosed = !open;
        setText(rawText);
    }

    static boolean containsWebUrl(CharSequence text) {
        return !TextUtils.isEmpty(text) && WEB_URL.matcher(text).find();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        rawText = text;
        if (urlsClosed || !containsWebUrl(text)) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder linked = new SpannableStringBuilder(text);
        Matcher matcher = WEB_URL.matcher(text);
        while (matcher.find()) {
            if (linked.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length == 0) {
                linked.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(linked, BufferType.SPANNABLE);
    }
}
