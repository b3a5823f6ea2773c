/*
 * A Scroller with a decelerating curve whose every startScroll runs for the duration given at
 * construction, whatever duration the caller passes.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 忽略传入的滚动时间，始终使用构造时指定的固定时长
 */

public class FixedDurationScroller extends Scroller {

    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int duration = 1;

    public FixedDurationScroller(Context context, int duration) {
        super(context, new DecelerateInterpolator());
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
