/*
 * Shows a topic tag in blue without an underline. On a tap, it records a tag event with the author
 * id and tag name, then opens the url. The two early returns make a click do nothing when the url
 * is empty or the span is not clickable.
 */
package homepage.links;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;

import java.util.Map;

/**
 *  话题点击 span
 */
public class TagLinkSpan extends ClickableSpan {

    private String url;
    private String authorId;
    private boolean clickable;
    private String tagName;

    public TagLinkSpan(String url, String authorId, String tagName, boolean clickable) {
        this.url = url;
        this.tagName = tagName;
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

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!clickable) {
            return;
        }

        Map<String, String> params = new NullMap<String, String>(2);
        params.put("authorId", authorId);
        params.put("tagName", tagName);
        WDUT.trackClickEvent("tag", params);

        // Navigation starts from the application context rather than from the clicked view's
        // context.
        Nav.from(AppUtil.getAppContext()).toUri(url);
    }
}
