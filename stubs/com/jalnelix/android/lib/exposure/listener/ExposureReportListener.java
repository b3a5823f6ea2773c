package com.jalnelix.android.lib.exposure.listener;

/**
 * Stand-in for the maker's exposure library (not available here): receives the range of adapter positions
 * (both ends included) that an ExposureRecyclerScrollListener found exposed.
 */
public interface ExposureReportListener {

    void triggerReport(int firstVisiblePosition, int lastVisiblePosition);
}
