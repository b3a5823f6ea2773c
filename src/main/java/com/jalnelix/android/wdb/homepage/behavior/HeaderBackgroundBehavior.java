/*
 * Stretches and zooms a header background as the header sibling is pulled below its resting
 * position, and moves the background up at half speed when the header scrolls above it. The child
 * must be a ViewGroup whose first child is the view that gets scaled.
 */
package com.jalnelix.android.wdb.homepage.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;

public class HeaderBackgroundBehavior extends ViewOffsetBehavior<View> {
    /**
     * The child's layout height, captured on the first dependency change, with -1 meaning not
     * captured yet. Stretching is measured from this value, so repeated callbacks do not
     * accumulate.
     */
    private int baseHeight = -1;

    public HeaderBackgroundBehavior() {
    }

    public HeaderBackgroundBehavior(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        return (behavior instanceof HeaderBehavior);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (this.baseHeight == -1) {
            this.baseHeight = lp.height;
        }
        // For example, base 500 and header top 80 give a height of 580. A header top of -120
        // instead moves the child's top to -60.
        if (dependency.getTop() >= 0) {
            lp.height = this.baseHeight + dependency.getTop();
            child.setLayoutParams(lp);
        } else {
            child.setTop(dependency.getTop() / 2);
        }
        View backView = ((ViewGroup) child).getChildAt(0);
        int backViewHeight = backView.getMeasuredHeight();
        // The scale is (top + h) / h, clamped to at least 1. For h 300 and top 60 this gives 1.2,
        // while any top at or below 0 gives 1 and restores normal size.
        float during = MathUtils.clamp((((float) dependency.getTop()) + (((float) backViewHeight) * 1.0f)) / ((float) backViewHeight), 1.0f, (float) Integer.MAX_VALUE);
        if (during >= 1.0f) {
            backView.setScaleX(during);
            backView.setScaleY(during);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
