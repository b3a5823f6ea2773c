package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): a pull-to-refresh list. It wraps a
 * ReportRecycleView (getContentView(); vertical LinearLayoutManager and a thin divider until replaced).
 * Pull down at the top refreshes (Mode PULL_FROM_START / BOTH); pull up at the end asks for more
 * (PULL_FROM_END / BOTH), and with openPreLoading(n) more is also asked for by itself once the last n items come
 * into view (pauseAutoLoading() stops that until openPreLoading or a refresh). Either request stays open until
 * onRefreshComplete(). The exposure report calls the TriggerRecycleToReport with the visible data positions once
 * the list has been still for the given delay, or at once on callReport().
 */
public class WdRecyclerView extends WdPullToRefreshBase {

    private static final int DEFAULT_PRELOAD_COUNT = 3;

    private final ReportRecycleView recyclerView;
    private final ReportScrollListener reportListener = new ReportScrollListener();
    private RecyclerView.ItemDecoration defaultItemDecoration;
    private RecyclerView.ItemDecoration itemDecoration;
    private ScrollRecycleListener scrollChangeListener;
    private boolean preLoading;
    private int preLoadCount = DEFAULT_PRELOAD_COUNT;
    private boolean autoLoadPaused;
    private boolean loadingMore;

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new ReportRecycleView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        defaultItemDecoration = new LinearLayoutItemDecoration(context);
        recyclerView.addItemDecoration(defaultItemDecoration);
        recyclerView.addOnScrollListener(reportListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollStateChanged(view, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScroll(view, dx, dy);
                }
                if (dy != 0) {
                    checkPreLoading();
                }
            }
        });
        getPtrFrameLayout().addView(recyclerView, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ReportRecycleView getContentView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** Replaces the decoration set before (the default divider stays until removeDefaultItemDecoration). */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void removeDefaultItemDecoration() {
        if (defaultItemDecoration != null) {
            recyclerView.removeItemDecoration(defaultItemDecoration);
            defaultItemDecoration = null;
        }
    }

    /** Adds a view to the header row of the adapter (a BaseQuickAdapter) set with setAdapter. */
    public void addHeaderView(View header) {
        if (recyclerView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) recyclerView.getAdapter()).addHeaderView(header);
        }
    }

    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /** How far the list is scrolled from its top, in px. */
    public double getVerticalOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    public void setOnScrollChangeListener(ScrollRecycleListener listener) {
        this.scrollChangeListener = listener;
    }

    public void openPreLoading() {
        openPreLoading(DEFAULT_PRELOAD_COUNT);
    }

    public void openPreLoading(int count) {
        preLoading = true;
        preLoadCount = count;
        autoLoadPaused = false;
    }

    public void closePreLoading() {
        preLoading = false;
    }

    public void pauseAutoLoading() {
        autoLoadPaused = true;
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        loadingMore = false;
    }

    public void setTriggerRecycleToReportListener(TriggerRecycleToReport trigger, int delay) {
        reportListener.trigger = trigger;
        reportListener.delay = delay;
    }

    public void callReport() {
        reportListener.report();
    }

    public ReportScrollListener getOnScrollListener() {
        return reportListener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    protected void onPullDownRefresh() {
        autoLoadPaused = false;
        super.onPullDownRefresh();
    }

    @Override
    protected void onPullUpRefresh() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        super.onPullUpRefresh();
    }

    private int headerCount() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getHeaderLayoutCount() : 0;
    }

    /** Adapter positions of the first and last child on screen, or null when there is none. */
    private int[] visibleRange() {
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) {
                first = Math.min(first, position);
                last = Math.max(last, position);
            }
        }
        return last < 0 ? null : new int[]{first, last};
    }

    private void checkPreLoading() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!preLoading || autoLoadPaused || loadingMore || !canPullEnd() || refreshListener == null
                || getPtrFrameLayout().isRefreshing() || adapter == null || adapter.getItemCount() <= headerCount()) {
            return;
        }
        int[] range = visibleRange();
        if (range != null && range[1] >= adapter.getItemCount() - 1 - preLoadCount) {
            onPullUpRefresh();
        }
    }

    /** Exposure reporting of the list (see setTriggerRecycleToReportListener). */
    public class ReportScrollListener extends RecyclerView.OnScrollListener implements Runnable {

        private TriggerRecycleToReport trigger;
        private int delay;
        private boolean filter = true;
        private int lastFirst = -1;
        private int lastLast = -1;

        /** Reports every time, also when the visible range is the same as last time. */
        public void closeExpouseFilter() {
            filter = false;
        }

        public void destroyReport() {
            recyclerView.removeCallbacks(this);
            trigger = null;
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            recyclerView.removeCallbacks(this);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && trigger != null) {
                recyclerView.postDelayed(this, delay);
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // a layout changed what is on screen without a drag
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && trigger != null) {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, delay);
            }
        }

        @Override
        public void run() {
            report();
        }

        void report() {
            int[] range = visibleRange();
            if (trigger == null || range == null) {
                return;
            }
            int header = headerCount();
            int first = Math.max(0, range[0] - header);
            int last = range[1] - header;
            if (last < 0 || (filter && first == lastFirst && last == lastLast)) {
                return;
            }
            lastFirst = first;
            lastLast = last;
            trigger.triggerReport(first, last);
        }
    }
}
