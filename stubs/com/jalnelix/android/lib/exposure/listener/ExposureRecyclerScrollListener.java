package com.jalnelix.android.lib.exposure.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the maker's exposure library (not available here): a RecyclerView scroll listener that reports
 * exposed items. When the list has stayed still for the given delay after a scroll or a layout, it asks the
 * ExposurePartlyReportView for the positions shown by at least the given part, and passes that range to the
 * ExposureReportListener (a range is reported again only after the shown range changed).
 */
public class ExposureRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final ExposurePartlyReportView reportView;
    private ExposureReportListener reportListener;
    private long delayMillis;
    private float exposureRatio;
    private RecyclerView pendingView;
    private int lastFirst = RecyclerView.NO_POSITION;
    private int lastLast = RecyclerView.NO_POSITION;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            pendingView = null;
            report();
        }
    };

    public ExposureRecyclerScrollListener(ExposurePartlyReportView reportView) {
        this.reportView = reportView;
    }

    /**
     * @param listener      receives the exposed ranges
     * @param delayMillis   how long the list must stay still before its shown items count as exposed
     * @param exposureRatio the part (0..1) of an item that must be on screen
     */
    public void setTriggerRecycleToReport(ExposureReportListener listener, int delayMillis, float exposureRatio) {
        this.reportListener = listener;
        this.delayMillis = Math.max(0, delayMillis);
        this.exposureRatio = exposureRatio;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            schedule(recyclerView);
        } else {
            cancel();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // also called with (0, 0) after each layout, which reports what the list first shows
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            schedule(recyclerView);
        } else {
            cancel();
        }
    }

    private void schedule(RecyclerView recyclerView) {
        cancel();
        pendingView = recyclerView;
        recyclerView.postDelayed(reportTask, delayMillis);
    }

    private void cancel() {
        if (pendingView != null) {
            pendingView.removeCallbacks(reportTask);
            pendingView = null;
        }
    }

    private void report() {
        if (reportListener == null || reportView == null) {
            return;
        }
        int first = reportView.getFirstPartVisibleVisiblePosition(exposureRatio);
        int last = reportView.getLastPartVisibleVisiblePosition(exposureRatio);
        if (first < 0 || last < first) {
            lastFirst = RecyclerView.NO_POSITION;
            lastLast = RecyclerView.NO_POSITION;
            return;
        }
        if (first == lastFirst && last == lastLast) {
            return;
        }
        lastFirst = first;
        lastLast = last;
        reportListener.triggerReport(first, last);
    }
}
