package com.jalnelix.lib.pulltorefresh.base.listener;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): exposure report callback of
 * WdRecyclerView; gets the first and last visible data positions (header rows not counted) once the list has
 * been still for the delay given with setTriggerRecycleToReportListener, or on callReport().
 */
public interface TriggerRecycleToReport {

    void triggerReport(int firstVisiblePosition, int lastVisiblePosition);
}
