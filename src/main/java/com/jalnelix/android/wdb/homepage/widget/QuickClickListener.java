/*
 * Runs onViewClick only when more than 500 ms have passed since the last accepted click, so rapid
 * repeat clicks are dropped.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.view.View;

public abstract class QuickClickListener implements View.OnClickListener {
    private long mCurrentTime;
    @Override
    public void onClick(View v) {
        if (Math.abs(System.currentTimeMillis() - mCurrentTime) > 500) {
            mCurrentTime = System.currentTimeMillis();
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
