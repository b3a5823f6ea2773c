package com.jalnelix.android.lib.vicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the maker's icon-font view (not available here): a TextView that shows icon glyphs given as
 * HTML character references ("&#xe70c;" or "&#59148;"). The maker's icon font is not here, so the glyphs are
 * drawn with the view's own typeface.
 */
public class VIcon extends TextView {

    public VIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconData(String iconData) {
        setText(decode(iconData));
    }

    private static String decode(String data) {
        if (data == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < data.length()) {
            int end = data.indexOf(';', i);
            if (data.startsWith("&#", i) && end > i + 2) {
                String num = data.substring(i + 2, end);
                try {
                    int code = num.startsWith("x") || num.startsWith("X")
                            ? Integer.parseInt(num.substring(1), 16) : Integer.parseInt(num);
                    out.appendCodePoint(code);
                    i = end + 1;
                    continue;
                } catch (IllegalArgumentException e) {
                    // not a character reference: kept as text
                }
            }
            out.append(data.charAt(i));
            i++;
        }
        return out.toString();
    }
}
