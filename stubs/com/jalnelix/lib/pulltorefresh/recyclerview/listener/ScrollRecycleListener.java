package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import android.view.ViewGroup;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): scroll callbacks of the list inside a
 * WdRecyclerView (set with WdRecyclerView.setOnScrollChangeListener); recycle is that list.
 */
public interface ScrollRecycleListener {

    void onScroll(ViewGroup recycle, int dx, int dy);

    void onScrollStateChanged(ViewGroup recycle, int newState);
}
