package com.jalnelix.android.lib.exposure.listener;

/**
 * Stand-in for the maker's exposure library (not available here): tells an ExposureRecyclerScrollListener which
 * adapter positions of a list are at least the given part (0..1) on screen; -1 when none is.
 */
public interface ExposurePartlyReportView {

    int getFirstPartVisibleVisiblePosition(float exposureRatio);

    int getLastPartVisibleVisiblePosition(float exposureRatio);
}
