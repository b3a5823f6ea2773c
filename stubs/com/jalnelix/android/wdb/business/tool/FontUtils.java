package com.jalnelix.android.wdb.business.tool;

import android.graphics.Typeface;
import android.widget.TextView;

/** Stand-in for the maker's font helper (not available here): sets the platform font in the given style. */
public class FontUtils {

    public static void changeViewFont(TextView view, int style) {
        view.setTypeface(Typeface.defaultFromStyle(style));
    }
}
