package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): base of the grid decorations; it
 * keeps the column count, the spacing in px and whether the outer edges get spacing too. It adds no offsets of
 * its own (subclasses lay them out).
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    protected int spanCount;
    protected int spacing;
    protected boolean includeEdge;

    public BaseItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }
}
