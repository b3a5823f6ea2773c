package com.fenvolin.lib.utils;

import android.content.Context;

/** Stand-in for the buyer app's density helper (not available here): dp to pixels of the display. */
public class DensityUtils {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
