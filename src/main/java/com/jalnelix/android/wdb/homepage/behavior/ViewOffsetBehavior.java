/*
 * Lets CoordinatorLayout place the child, records that position, then moves the child so its top
 * sits offsetTop pixels from the recorded top and its left returns to the recorded left, so the
 * offset survives every relayout. setTopAndBottomOffset stores a new offset and applies it at once
 * when a view is known, otherwise at the next layout.
 */
package com.jalnelix.android.wdb.homepage.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * 先按 CoordinatorLayout 的规则摆放 child，再把保存的上/左偏移重新作用到 child 上，
 * 使偏移在重新布局后仍然保留
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private V view;
    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        view = child;
        layoutTop = child.getTop();
        layoutLeft = child.getLeft();
        applyOffsets();
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop == offset) {
            return false;
        }
        offsetTop = offset;
        applyOffsets();
        return true;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    private void applyOffsets() {
        if (view == null) {
            return;
        }
        // Shifts by the wanted displacement minus the current one: layoutTop 100, offsetTop -30
        // and top 100 give a shift of -30; a second call at top 70 gives 0.
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, layoutLeft - view.getLeft());
    }
}
