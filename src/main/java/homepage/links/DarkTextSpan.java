/*
 * Draws its text in dark gray without an underline, and clicks on it do nothing: no tracking and
 * no navigation.
 */
package homepage.links;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Dark, non-underlined span that does nothing on click.
 */
public class DarkTextSpan extends ClickableSpan {


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#333333"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }
}
