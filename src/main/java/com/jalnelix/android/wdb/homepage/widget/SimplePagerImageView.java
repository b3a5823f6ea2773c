/*
 * Passes its two icons to ImageTitleView in swapped order, with the big icon first.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;

/**
 * 首页分类 tab 的图片标题：未选中显示小图标，选中显示大图标
 */
public class SimplePagerImageView extends ImageTitleView {

    public SimplePagerImageView(Context context, String icon, String bigIcon) {
        super(context, bigIcon, icon);
    }
}
