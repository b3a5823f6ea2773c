/*
 * Replaces RecyclerView's fling when the layout manager is a PagerGridLayoutManager: the fling
 * direction picks a page, and the view smooth-scrolls exactly to it. Any other layout manager gets
 * the normal fling.
 */
package com.jalnelix.android.wdb.homepage.view.pagelayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 放分页网格的 RecyclerView：用 {@link PagerGridLayoutManager} 时一次快滑只翻一页
 */
public class PagerGridRecyleView extends RecyclerView {

    public PagerGridRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof PagerGridLayoutManager) {
            int dx = ((PagerGridLayoutManager) layoutManager).getSnapDistance(velocityX);
            // When already at the target page, false reports that the fling was not handled.
            if (dx == 0) {
                return false;
            }
            smoothScrollBy(dx, 0);
            return true;
        }
        return super.fling(velocityX, velocityY);
    }
}
