package com.jalnelix.lib.pulltorefresh.base.listener;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): what a pull-to-refresh view reports.
 * onPullDownToRefresh() when the list is pulled down (refresh), onPullUpToRefresh() when more is wanted at its
 * end (pull-up gesture or automatic pre-loading).
 */
public interface OnRefreshListener {

    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
