/*
 * Adds nothing to StaggeredGridSpacingDecoration; it only passes the context and the dp spacing to
 * its constructor.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;

/**
 * 两列瀑布流的列间距，间距单位 dp
 */
public class GridSpacingDecoration extends StaggeredGridSpacingDecoration {

    public GridSpacingDecoration(Context context, float dp) {
        super(context, dp);
    }
}
