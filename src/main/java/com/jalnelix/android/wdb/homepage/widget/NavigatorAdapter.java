package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;

/**
 * {@link CommonNavigator} 的数据：tab 个数、每个 tab 的标题 view、标题下的指示器
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    /**
     * 返回的对象须是一个 View
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * 返回的对象须是一个 View，返回 null 表示没有指示器
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
