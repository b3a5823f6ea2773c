/*
 * Routes the inherited onViewClick to onSafeClick, which subclasses implement. Because onViewClick
 * is final, subclasses cannot override it.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.view.View;

/**
 * 防连点的点击监听：短时间内的重复点击只响应一次
 */
public abstract class SafeClickListener extends QuickClickListener {

    @Override
    public final void onViewClick(View v) {
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
