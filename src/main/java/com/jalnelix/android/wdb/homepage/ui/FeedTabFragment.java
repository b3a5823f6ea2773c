/*
 * Shows a paged feed in a pull-to-refresh list, fed by a VideoScrollerViewModel scoped to the host
 * activity. Refresh and pull-up requests pass the current pageIndex to the view model, and its
 * feed LiveData comes back through an observer. The observer either renders the list (replacing it
 * on page 1, appending otherwise) or shows an empty or network-error page. The isRefreshing flag
 * gates that observer, so nothing is rendered until a pull-down refresh has been issued. Scroll
 * distance is summed and pushed to the view model, visible cards are reported as exposures once
 * each, and a bus message can force the empty state.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.PersonalFeedAdapter;

import java.util.List;

public class FeedTabFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {
    private View rootView;
    private ImageView errorImage;
    private TextView publishButton;
    private TextView errorText;
    private View errorPage;
    private WdRecyclerView recyclerView;
    private PersonalFeedAdapter adapter;
    private LinearLayoutItemDecoration itemDecoration;
    private VideoScrollerViewModel viewModel;

    /**
     * One-based page number sent with each request: reset to 1 by pull-down and emptyContent,
     * raised by pull-up, and stepped back when a later page comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Mirrors whether preloading is on in the recycler, so openPreLoading and closePreLoading are
     * only called on a real change.
     */
    private boolean preLoading = false;
    /**
     * Set once a pull-down request has gone out and only cleared by emptyContent; while it is
     * false the feed observer ignores every delivery, and while it is true further pull-down calls
     * return early.
     */
    private boolean isRefreshing = false;
    /**
     * Running sum of vertical scroll deltas, never reset here: scrolling down 120 then up 40
     * leaves 80.
     */
    private int scrollOffset = 0;

    public FeedTabFragment() {
        try {

        } finally {
            // Registers each instance with the messenger so the @WDSubscribe method emptyContent
            // receives PERSON_EMPTY_CONTENT messages.
            WDMessager.getInstance().register(this);
        }
    }

    public static FeedTabFragment newInstance() {
        return new FeedTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView outlives view destruction, so inflation, observer registration and view setup
        // run only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_seller_tab_layout, container, false);
            initViewModel();
            initViews();
        }
        return rootView;
    }

    private void initViewModel() {
        // Activity scope means any other caller asking with this activity gets the same view
        // model, including its isHost and userId.
        viewModel = ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        viewModel.getPersonalFeedLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(List<HomeBaseFeedBean> baseFeedBeans) {
                onFeedsChanged(baseFeedBeans);
            }

            public void onFeedsChanged(List<HomeBaseFeedBean> feeds) {
                // Deliveries that arrive before a pull-down refresh has been requested are
                // dropped.
                if (!isRefreshing) return;
                if (feeds == null || feeds.isEmpty()) {
                    // A null list is treated as a network failure, an empty list as no content.
                    showEmptyOrError(feeds == null);
                } else {
                    showFeeds(feeds);
                }
            }
        });
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.my_recycler);
        errorText = rootView.findViewById(R.id.error_text);
        errorImage = rootView.findViewById(R.id.error_img);
        publishButton = rootView.findViewById(R.id.tv_publish);
        errorPage = rootView.findViewById(R.id.page_error);

        // Only the end-of-list gesture is enabled, so pull-up paging is user-driven, while
        // onPullDownToRefresh is reached through triggerRefresh.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        ((ReportRecycleView) recyclerView.getContentView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The decoration is built once with a zero divider and reused if views are set up again.
        if (itemDecoration == null) {
            itemDecoration = new LinearLayoutItemDecoration(getActivity());
            itemDecoration.setDivideHeight(0);
        }
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        startPreLoading();
        adapter = new PersonalFeedAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);

        // The visible range reported by the recycler is forwarded to reportExposure.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                reportExposure(firstVisibleItem, lastVisibleItem);
            }
        }, 500);

        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only real vertical movement updates the offset, so the view model is not
                // notified for horizontal or zero scrolls.
                if (dy != 0) {
                    scrollOffset = scrollOffset + dy;
                    viewModel.onTabScrolled(scrollOffset);
                }
            }
        });
    }

    /**
     * Walks the visible range inclusively, but only if its last index is inside the adapter data:
     * with first 2, last 4 and 5 items, indexes 2, 3 and 4 are checked, while with 4 items nothing
     * runs. The hasExposure flag makes each bean report at most once, and the same map object is
     * handed back into buildFeedMap for each bean.
     */
    private void reportExposure(int firstVisibleItem, int lastVisibleItem) {
        NullMap<String, String> utMap = new NullMap<>();
        while (adapter.getData().size() > lastVisibleItem && firstVisibleItem <= lastVisibleItem) {
            HomeBaseFeedBean bean = adapter.getFeed(firstVisibleItem);
            if (bean != null && !bean.hasExposure) {
                // The bean's adapter index is stamped on it before its tracking map is built.
                bean.position = firstVisibleItem;
                utMap = FeedParamBuilder.buildFeedMap(utMap, bean);
                bean.hasExposure = true;
                WDUT.trackExposure(utMap, WDUT.getCurPage(), "waterfall_card");
            }
            firstVisibleItem++;
        }
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has created the recycler.
        if (recyclerView == null) {
            return null;
        }
        return recyclerView.getContentView();
    }

    private void startPreLoading() {
        if (preLoading) {
            return;
        }
        recyclerView.openPreLoading(5);
        preLoading = true;
    }

    private void stopPreLoading() {
        if (!preLoading) {
            return;
        }
        recyclerView.closePreLoading();
        preLoading = false;
    }

    /**
     * The view model receives the page number as it stands at call time, so callers set pageIndex
     * first.
     */
    private void requestFeed() {
        viewModel.getPersonalFeed(pageIndex);
    }

    /**
     * Requests page 1 again without scrolling and without touching isRefreshing.
     */
    public void reloadFirstPage() {
        pageIndex = 1;
        requestFeed();
    }

    public void scrollToTop() {
        ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
    }

    public void triggerRefresh() {
        onPullDownToRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        triggerRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.isEmpty()) {
            triggerRefresh();
        }
    }


    @Override
    public void onPullDownToRefresh() {
        // Once the first pull-down has set isRefreshing, later calls stop here unless emptyContent
        // has cleared it.
        if (isRefreshing) {
            return;
        }
        pageIndex = 1;
        scrollToTop();
        requestFeed();
        isRefreshing = true;
    }

    @Override
    public void onPullUpToRefresh() {
        // The page is advanced before the request; showEmptyOrError steps it back if that page
        // comes back null or empty.
        pageIndex++;
        requestFeed();
    }

    private void showFeeds(List<HomeBaseFeedBean> feeds) {
        recyclerView.onRefreshComplete();
        recyclerView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        // Editable state and user id are copied from the view model on every rendered page.
        adapter.setEditable(viewModel.isHost);
        adapter.setUserId(viewModel.userId);
        if (feeds == null || feeds.isEmpty()) {
            stopPreLoading();
        } else {
            // Page 1 replaces the data and jumps to the top; later pages append, and preloading is
            // turned back on for further paging.
            if (pageIndex == 1) {
                ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
                adapter.setNewData(feeds);
            } else {
                adapter.addData(feeds);
            }
            startPreLoading();
        }
    }

    private void showEmptyOrError(boolean isNetError) {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        // The error page appears only when page 1 fails with nothing on screen; otherwise the
        // current list stays, the page is stepped back and auto-loading paused. Example: page 3
        // empty sets pageIndex to 2, so the next pull-up asks for 3 again.
        boolean needError = pageIndex == 1 && adapter.isEmpty();
        if (needError) {
            errorPage.setVisibility(View.VISIBLE);
            if (isNetError) {
                String netSdkMessage = CommonUtil.getNetworkTip(AppUtil.getAppContext());
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_system_network_error));
                errorText.setText(netSdkMessage);
            } else {
                String emptyText = AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_feed);
                // A host viewer gets the host empty text and a publish button that opens the
                // dynamic send chooser; others have the button hidden.
                if (viewModel.isHost) {
                    emptyText = AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_feed_host);
                    publishButton.setVisibility(View.VISIBLE);
                    publishButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WDBRoute.navToDynamicSendChooser(AppUtil.getAppContext(), null);
                        }
                    });
                } else {
                    publishButton.setVisibility(View.GONE);
                }
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_no_data));
                errorText.setText(emptyText);
                // Reports the empty tab to the view model with 7, the same value emptyContent
                // matches on.
                viewModel.commitTabEmpty(7);
            }
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            recyclerView.pauseAutoLoading();
        }
    }

    @WDSubscribe(route = "PERSON_EMPTY_CONTENT")
    public void emptyContent(WDMessage message) {
        // The message value must be a numeric string; anything else throws NumberFormatException.
        int type = Integer.parseInt((String) message.getValue());
        // Clears isRefreshing, so later feed deliveries are ignored until the next pull-down, then
        // forces the page-1 empty state.
        if (type == 7) {
            isRefreshing = false;
            pageIndex = 1;
            scrollToTop();
            showEmptyOrError(false);
        }
    }
}
