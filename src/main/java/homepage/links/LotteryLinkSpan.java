/*
 * Shows a lottery link in blue without an underline. On click, it records a tracking event with
 * the author id and url, then opens the stored url. Both steps happen only when the url is
 * non-empty and the span was built as clickable.
 */
package homepage.links;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.ut.NullMap;

import java.util.Map;

/**
 * Lottery link span: tracks the click and opens the url when clickable.
 */
public class LotteryLinkSpan extends ClickableSpan {

    private String url;
    private String authorId;
    private boolean clickable;

    public LotteryLinkSpan(String url, String authorId, boolean clickable) {
        this.url = url;
        this.authorId = authorId;
        this.clickable = clickable;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#FF4A90E2"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

        // A null or empty url, or a non-clickable span, turns the click into a no-op with no
        // tracking event.
        if (!TextUtils.isEmpty(url) && clickable) {
            Map<String, String> params = new NullMap<String, String>(2);
            params.put("authorId", authorId);
            params.put("url", url);
            WDUT.trackClickEvent("lottery_type", params);

            Nav.from(widget.getContext()).toUri(url);
        }
    }
}
