/*
 * Records the child it is attached to each time CoordinatorLayout measures it, and reports a
 * collapsed height equal to that child's minimum height, or 0 before the first measure pass.
 */
package com.jalnelix.android.wdb.homepage.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * 可折叠头部的 Behavior。BelowHeaderBehavior / HeaderBackgroundBehavior 以带有该 Behavior 的 view 作为头部，
 * 头部收起后仍然可见的高度（getCollapsedHeight）取头部 view 的最小高度
 */
public class HeaderBehavior<V extends View> extends ViewOffsetBehavior<V> {
    /**
     * Null until the first measure pass, which is why getCollapsedHeight falls back to 0.
     */
    private V header;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        header = child;
        // Returning false leaves measuring to CoordinatorLayout's default; this hook only captures
        // the child.
        return false;
    }

    public int getCollapsedHeight() {
        return header == null ? 0 : ViewCompat.getMinimumHeight(header);
    }
}
