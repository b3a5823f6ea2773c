/*
 * Draws a link in a color the caller supplies, without an underline. When the span is clickable, a
 * click records a url click event with the author id and url before navigating to that url.
 */
package homepage.links;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;

import java.util.Map;

/**
 * Url link span drawn in the given color; tracks the click and opens the url when clickable.
 */
public class UrlLinkSpan extends ClickableSpan {

    private String url;
    private int color;
    private boolean clickable;
    String authorId;

    public UrlLinkSpan(String url, int color, String authorId, boolean clickable) {
        this.url = url;
        this.color = color;
        this.authorId = authorId;
        this.clickable = clickable;
    }

    @Override
    public void onClick(View widget) {

        // Only the clickable flag is checked here, so tracking and navigation run with whatever
        // url was passed to the constructor.
        if (clickable) {
            Map<String, String> params = new NullMap<String, String>(2);
            params.put("authorId", authorId);
            params.put("url", url);
            WDUT.trackClickEvent("url_click", params);
            Nav.from(AppUtil.getAppContext()).toUri(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base class first applies the link color and an underline, and the next two lines
        // then replace both.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
