package com.jalnelix.android.wdb.homepage.widget;

import android.view.View;

/**
 * 防连点的点击监听：短时间内的重复点击只响应一次
 */
public abstract class SingleClickListener extends QuickClickListener {

    @Override
    public final void onViewClick(View v) {
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
