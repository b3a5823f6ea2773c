/*
 * Positions a view directly below a sibling whose behavior is a HeaderBehavior, and keeps it there
 * as that header moves. layoutDependsOn makes CoordinatorLayout treat every such sibling as a
 * dependency, and findHeader picks the first one. Measuring gives the child the parent's height
 * minus the header's collapsed height, so the child fills the space once the header collapses.
 * Layout places the child at the header's bottom plus its margins, and each header change shifts
 * the child so its top meets the header's bottom again.
 */
package com.jalnelix.android.wdb.homepage.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import java.util.List;

public class BelowHeaderBehavior extends ViewOffsetBehavior<View> {
    private final Rect childBounds;
    private final Rect resolvedBounds;
    private int headerOffset;
    /**
     * Scales the offset from computeOffset. While it stays 0, layout applies no extra offset.
     */
    private int maxOffset;

    public BelowHeaderBehavior() {
        childBounds = new Rect();
        resolvedBounds = new Rect();
        headerOffset = 0;
    }

    public BelowHeaderBehavior(Context context, AttributeSet attr) {
        super(context, attr);
        childBounds = new Rect();
        resolvedBounds = new Rect();
        headerOffset = 0;
    }

    private static int resolveGravity(int gravity) {
        return gravity == 0 ? 8388659 : gravity;
    }

    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are handled here. Returning false
        // leaves measuring to CoordinatorLayout's default.
        if (childLpHeight != -1) {
            if (childLpHeight != -2) {
                return false;
            }
        }
        View header = findHeader(parent.getDependencies(child));
        if (header == null) {
            return false;
        }
        int headerHeight = header.getMeasuredHeight();
        // 1073741824 is MeasureSpec.EXACTLY, used for MATCH_PARENT. Integer.MIN_VALUE is AT_MOST,
        // used for WRAP_CONTENT.
        int mode = childLpHeight == -1 ? 1073741824 : Integer.MIN_VALUE;
        int childHeightSpec = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        if (childHeightSpec == 0) {
            childHeightSpec = parent.getHeight();
        }
        // Take parent 2000, header 600 and collapsed height 150. The overlap is 450, so the spec
        // size is 2000 - 600 + 450 = 1850, which equals the parent height minus the collapsed
        // height.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec((childHeightSpec - headerHeight) + getHeaderOverlap(header), mode), heightUsed);
        return true;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findHeader(parent.getDependencies(child));
        if (header != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect available = childBounds;
            // The bottom edge adds header.getBottom(), so the available area reaches past the
            // parent by the header's bottom. This leaves room for the taller measured child.
            available.set(parent.getPaddingLeft() + lp.leftMargin, header.getBottom() + lp.topMargin, (parent.getWidth() - parent.getPaddingRight()) - lp.rightMargin, ((parent.getHeight() + header.getBottom()) - parent.getPaddingBottom()) - lp.bottomMargin);
            Rect out = resolvedBounds;
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(), child.getMeasuredHeight(), available, out, layoutDirection);
            int overlap = computeOffset(header);
            try {
                child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
                // Records how far gravity and margins pushed the child below the header. If layout
                // throws, the exception is only logged and the previous value is kept.
                this.headerOffset = out.top - header.getBottom();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        super.layoutChild(parent, child, layoutDirection);
        this.headerOffset = 0;
    }

    /**
     * The ratio times maxOffset is truncated and clamped to the range 0 to maxOffset. With the
     * ratio fixed at 1.0, the result is maxOffset.
     */
    final int computeOffset(View header) {
        if (this.maxOffset == 0) {
            return 0;
        }
        return MathUtils.clamp((int) (getOffsetRatio(header) * ((float) this.maxOffset)), 0, this.maxOffset);
    }

    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        return behavior instanceof HeaderBehavior;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Moves the child by the gap between the header's bottom and the child's top. For example,
        // header bottom 400 and child top 520 shift the child by -120.
        ViewCompat.offsetTopAndBottom(child, dependency.getBottom() - child.getTop());
        return super.onDependentViewChanged(parent, child, dependency);
    }

    float getOffsetRatio(View header) {
        return 1.0f;
    }

    /**
     * Returns the first dependency whose behavior is a HeaderBehavior in list order, or null when
     * there is none.
     */
    View findHeader(List<View> dependencies) {
        int count = dependencies.size();
        for (int i = 0; i < count; i++) {
            View view = dependencies.get(i);
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
            if ((behavior instanceof HeaderBehavior)) {
                return view;
            }
        }
        return null;
    }

    /**
     * The part of the header that slides away when it collapses. Without a behavior, the whole
     * measured height counts.
     */
    int getHeaderOverlap(View header) {
        HeaderBehavior behavior = (HeaderBehavior) ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior();
        return header.getMeasuredHeight() - (behavior != null ? behavior.getCollapsedHeight() : 0);
    }
}
