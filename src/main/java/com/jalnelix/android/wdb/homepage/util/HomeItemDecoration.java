/*
 * Reuses StaggeredGridGradientDecoration unchanged and passes only the context to its constructor.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;

/**
 * 首页两列瀑布流的间距与顶部渐变背景
 */
public class HomeItemDecoration extends StaggeredGridGradientDecoration {

    public HomeItemDecoration(Context context) {
        super(context);
    }
}
