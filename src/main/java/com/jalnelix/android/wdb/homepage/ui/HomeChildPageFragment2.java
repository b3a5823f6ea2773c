/*
 * Shows a two-column staggered product feed with pull-to-refresh at both ends, backed by an
 * activity-scoped HomePageViewModel. On the first view creation it wires the views, shows the feed
 * cached on disk, starts a network refresh and subscribes to the view model's search-tag, feedback
 * and network-state LiveData. Refresh and load-more callbacks compare a captured counter with the
 * current one, so only the newest request of each kind changes the list. Feedback works in two
 * steps: the adapter listener records a position, type and start time, and a later onResume acts
 * on them once at least 2 s have passed. Item exposures are reported through the list's report
 * trigger, and swipe count and scroll offset are written as page properties on pause.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.UTFragment;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.DataFetcher;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedbackParam;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.HomeNetworkState;
import com.jalnelix.android.wdb.homepage.model.HomePageViewModel;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.model.RecommendItemsModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeUTUtil;
import com.jalnelix.android.wdb.homepage.util.HomeItemDecoration;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.BusinessBlockAdapter;

import java.util.HashMap;
import java.util.Map;

public class HomeChildPageFragment2 extends UTFragment implements IForbidPage, OnRefreshListener {

    private WDLoadingLayout loadingLayout;
    private WdRecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private BusinessBlockAdapter adapter;
    private HomeItemDecoration itemDecoration;

    /**
     * Incremented by each refreshFeed; a refresh callback whose captured copy no longer matches
     * returns without touching the UI.
     */
    private int requestId;
    private int loadMoreRequestId;
    private HomePageViewModel viewModel;

    private String cityName;

    /**
     * -1 means no feedback is pending. The adapter listener sets it, and the feedback observer and
     * onDestroyView clear it. resendFeedback treats any value <= 0 as none, so a position of 0
     * never triggers a resend.
     */
    private volatile int pendingPosition = -1;
    private volatile int feedbackType = 0;
    private long feedbackStartTime = 0;
    private FeedbackParam feedbackParam;

    /**
     * A swipe is counted at most once per gesture; the flag is cleared when scrolling goes idle or
     * starts settling.
     */
    private boolean hasScrolled = false;
    private int swipeCount = 0;
    /**
     * Lets the first onResume after the view is built skip the search-tag request and the feedback
     * resend, because onCreateView has just started a full refresh.
     */
    private boolean skipNextResume = true;
    /**
     * Minimum |dy| in a single scroll callback for the gesture to count as a swipe.
     */
    private final int touchSlop = ViewConfiguration.get(AppUtil.getAppContext()).getScaledTouchSlop();

    // 为true时下一次下拉刷新不上报点击事件
    private boolean skipRefreshReport = false;

    // preloading是否开启
    private boolean preLoadingShown = false;

    @Override
    public String spm() {
        return "home";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(HomePageViewModel.class);
    }

    /**
     * Kept after onDestroyView (which does not clear it), so a recreated view reuses this tree and
     * the setup below runs once per fragment instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (rootView == null) {
            skipNextResume = true;
            rootView = inflater.inflate(R.layout.wdb_homepage_fragment_child_page_2, parent, false);
            // Order matters: initViews creates the adapter and recyclerView, which loadCachedFeed
            // and the observers depend on. The cached feed is drawn first, so the screen shows
            // something while the refresh is in flight.
            initViews();
            loadCachedFeed();
            refreshFeed();
            observeLiveData();
        } else {
            // A reused view may still show a refresh indicator from before it was detached, so it
            // is ended here.
            if (recyclerView != null) {
                recyclerView.onRefreshComplete();
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // Any exception, for example from the cast or a missing view, is swallowed so that
        // super.onPause still runs. swipeDistance is the current vertical scroll offset, not a
        // running total. swipeTime is reset so each visible period is counted separately.
        try {
            Map<String, String> extraProperties = new HashMap<>();
            extraProperties.put("swipeDistance",
                    String.valueOf(((ReportRecycleView) recyclerView.getContentView()).computeVerticalScrollOffset()));
            extraProperties.put("swipeTime", String.valueOf(swipeCount));
            swipeCount = 0;
            WDUT.updatePageProperties(extraProperties);
        } catch (Exception e) {
        }
        super.onPause();
    }

    private void requestSearchTags() {
        viewModel.getSearchTags();
    }

    private void observeLiveData() {
        // 搜索标签
        viewModel.getSearchTagsLiveData().observe(this, new Observer<HomeSearchTagsModel>() {
            @Override
            public void onChanged(final HomeSearchTagsModel data) {
                // Posted to the list's queue so the adapter update runs after the current layout
                // pass, not during it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSearchTags(data);
                    }
                });
            }
        });

        // 首页反馈
        viewModel.getFeedbackLiveData().observe(this, new Observer<RecommendItemsModel>() {
            @Override
            public void onChanged(RecommendItemsModel data) {
                // Type and start time are reset on every emission. A feedback list is inserted
                // only if it has at least 4 items, for example 3 items are dropped, and the
                // pending position is cleared either way.
                feedbackType = 0;
                feedbackStartTime = 0;
                if (data != null && data.feed != null && data.feed.itemList != null &&
                        data.feed.itemList.size() >= 4) {
                    adapter.insertFeedItem(pendingPosition, data);
                    pendingPosition = -1;
                } else {
                    pendingPosition = -1;
                }
            }
        });

        // 网络状态
        viewModel.getNetStateLiveData().observe(this, new Observer<HomeNetworkState>() {
            @Override
            public void onChanged(HomeNetworkState state) {
                // Preloading stays on only while the latest network state reports success.
                setPreLoading(state.isSuccess);
                handleNetworkState(state);
            }
        });
    }

    private void showFeed(HomeFeedBeanVap data, boolean clear) {
        updateFeed(data, clear, false);
    }

    private void setPreLoading(boolean enable) {
        // Tracks the current state in preLoadingShown so that repeated states do not reopen or
        // reclose preloading.
        if (preLoadingShown == enable) {
            return;
        }
        if (enable) {
            recyclerView.openPreLoading(8);
        } else {
            recyclerView.closePreLoading();
        }
        preLoadingShown = enable;
    }

    private void handleNetworkState(HomeNetworkState state) {
        // Auto-loading pauses only on a failure whose requestPage is above 60: a failure at page
        // 61 pauses it, one at page 60 does not.
        if (!state.isSuccess && state.requestPage > 60) {
            recyclerView.pauseAutoLoading();
        }
    }

    private void updateFeed(HomeFeedBeanVap data, boolean clear, boolean check) {
        // Always ends the refresh indicator first, so a null or empty result still stops the
        // spinner and leaves the current items untouched.
        recyclerView.onRefreshComplete();
        if (data == null || data.baseFeedBeanList == null || data.baseFeedBeanList.isEmpty()) {
            return;
        }
        if (clear) {
            showContent();
            adapter.clearFeed();
        }
        // The city comes from the location LiveData, or NO_LOCATION when none is set. A non-empty
        // name is persisted under "home_city_name" and also kept in cityName for reportExposure.
        HomePageViewModel.LocationBean locationBean = viewModel.getLocationBeanLiveData().getValue();
        locationBean = locationBean == null ? HomePageViewModel.LocationBean.NO_LOCATION : locationBean;
        cityName = locationBean.getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            FileUtil.saveString(getContext(), "home_city_name", cityName);
        }
        adapter.setCity(cityName);
        // 更新请求时间戳
        adapter.setSessionId(String.valueOf(System.currentTimeMillis()));
        adapter.addFeedItems(data.baseFeedBeanList);
        // After the feed is replaced, the list jumps to the top, visible items are optionally
        // reported (check is true for network refreshes and false for the cache), and the next
        // page is requested at once.
        if (clear) {
            recyclerView.setSelection(0);
            if (check) {
                reportVisibleItems();
            }
            loadMoreFeed();
        }
    }

    private void reportVisibleItems() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the report sees the new items after they have been laid out.
                recyclerView.callReport();
            }
        });
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.endLoadingAnim();
        loadingLayout.setVisibility(View.GONE);
    }

    public void showError() {
        // The text is chosen from a fresh DEFAULT_ERROR exception, so the network message appears
        // only if that code counts as a network error.
        ThorException thorException = new ThorException(ThorCode.DEFAULT_ERROR);
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (thorException.isNetworkError()) {
            loadingLayout.showError("网络不太顺畅哦");
        } else {
            loadingLayout.showError();
        }
    }

    private void handleLoadFailure(boolean isRefresh) {
        recyclerView.onRefreshComplete();
        // A failed refresh shows the full error page when there is no adapter or it has 2 or fewer
        // content entries. With 3 or more, the feed stays, the loading layout is hidden and the
        // list returns to the top. A failed load-more only ends the refresh indicator.
        if (isRefresh && (adapter == null || adapter.getContentCount() <= 2)) {
            showError();
            return;
        }
        if (isRefresh) {
            loadingLayout.endLoadingAnim();
            loadingLayout.setVisibility(View.GONE);
            if (adapter != null && adapter.getContentCount() > 0) {
                recyclerView.setSelection(0);
            }
        }
    }

    private void initViews() {
        loadingLayout = rootView.findViewById(R.id.loading);
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object obj) {
                refreshFeed();
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerview);
        ((ReportRecycleView) recyclerView.getContentView()).getItemAnimator().setMoveDuration(0);
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.removeDefaultItemDecoration();
        adapter = new BusinessBlockAdapter(AppUtil.getAppContext());
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new HomeItemDecoration(AppUtil.getAppContext());
        // With GAP_HANDLING_NONE the two-column grid does not reshuffle items to fill gaps left by
        // uneven heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisible, int lastVisible) {
                reportExposure(firstVisible, lastVisible);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        setPreLoading(true);
        HomeAdapterData adapterData = new HomeAdapterData(AppUtil.getAppContext());
        adapterData.setCatJumpUrl(viewModel.catJumpUrl);
        adapter.setHomeAdapterData(adapterData);
        // The listener only records state; the work happens on the next onResume in
        // resendFeedback.
        adapter.setFeedbackListener(new BusinessBlockAdapter.FeedbackListener() {
            @Override
            public void onFeedback(int type, FeedbackParam feedbackParam) {
                feedbackType = type;
                HomeChildPageFragment2.this.feedbackParam = feedbackParam;
                pendingPosition = feedbackParam.position;
                feedbackStartTime = feedbackParam.startTime;
            }
        });
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle ends a gesture and settling starts a fling; either way the next drag can be
                // counted again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    hasScrolled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with a slop of 8 px a callback with dy = 5 is ignored, and dy = -12
                // counts once until the flag is reset.
                if (Math.abs(dy) >= touchSlop && !hasScrolled) {
                    swipeCount += 1;
                    hasScrolled = true;
                }
            }
        });
    }

    /**
     * Walks the range from start to end inclusive, but only while the adapter holds more than end
     * items. With 10 items, the range 3..9 is reported, while 3..10 reports nothing. Each item is
     * committed once because hasExposure is set, and the map is cleared and replaced by
     * buildItemParams's result for every item.
     */
    private void reportExposure(int start, int end) {
        NullMap<String, String> extraProperties = new NullMap<>();
        while (adapter.getData().size() > end) {
            if (start > end) {
                break;
            }
            HomeBaseFeedBean feedBean = adapter.getFeedItem(start);
            if (feedBean != null && !feedBean.hasExposure) {
                extraProperties.clear();
                if (!TextUtils.isEmpty(cityName)) {
                    feedBean.currentCity = cityName;
                }
                feedBean.position = start;
                extraProperties = HomeUTUtil.buildItemParams(extraProperties, feedBean, -1);
                feedBean.hasExposure = true;
                UTUtil.commitItemExposure(2201, extraProperties, spm());
            }
            start++;
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // skipRefreshReport suppresses exactly one refresh click event and then resets itself.
        if (!skipRefreshReport) {
            Map<String, String> extraProperties = new HashMap<>();
            extraProperties.put("actType", "1");
            WDUT.commitClickEvent("home_refresh", extraProperties);
        } else {
            skipRefreshReport = false;
        }
        refreshFeed();
        // 取消进行中的首页请求
        ThorManager.getInstance().cancel("home_request");
    }

    @Override
    public void onPullUpToRefresh() {
        loadMoreFeed();
    }

    private void loadCachedFeed() {
        // The cache is used only when the adapter is empty. The stored JSON is parsed and
        // parseFeedList fills baseFeedBeanList. Showing it with clear=true also starts
        // loadMoreFeed, without an exposure report.
        if (adapter != null && adapter.isEmpty()) {
            String entity = FileUtil.
                    loadString(AppUtil.getAppContext(), "home_page_recommend_feed");
            HomeFeedBeanVap vap = null;
            if (!TextUtils.isEmpty(entity)) {
                vap = FastJsonUtil.fromJson(entity, HomeFeedBeanVap.class);
                if (vap != null) {
                    vap.parseFeedList();
                }
            }
            if (vap != null && vap.baseFeedBeanList != null && !vap.baseFeedBeanList.isEmpty()) {
                showFeed(vap, true);
            }
        }
    }

    private void refreshFeed() {
        // 每次请求生成新的请求id，只处理最新请求的回调
        requestId++;
        // Bumping the load-more counter too means a page still loading for the old feed is not
        // appended to the new one.
        loadMoreRequestId++;
        final int currentRequestId = requestId;
        viewModel.requestRefresh().fetchData(new DataFetcher.Callback<HomeFeedBeanVap>() {
            @Override
            public void onSuccess(HomeFeedBeanVap data) {
                onRefreshFeedLoaded(data);
            }

            public void onRefreshFeedLoaded(HomeFeedBeanVap data) {
                if (currentRequestId != requestId) {
                    return;
                }
                // A null list goes to the refresh failure path. An empty list reaches updateFeed,
                // which only ends the indicator and keeps the old items.
                if (data.baseFeedBeanList != null) {
                    updateFeed(data, true, true);
                } else {
                    handleLoadFailure(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (currentRequestId != requestId) {
                    return;
                }
                handleLoadFailure(true);
            }
        });
    }

    private void loadMoreFeed() {
        loadMoreRequestId++;
        final int currentRequestId = loadMoreRequestId;
        viewModel.loadMoreHomeData().fetchData(new DataFetcher.Callback<HomeFeedBeanVap>() {
            @Override
            public void onSuccess(HomeFeedBeanVap data) {
                onMoreFeedLoaded(data);
            }

            public void onMoreFeedLoaded(HomeFeedBeanVap data) {
                // A response to a superseded load-more, for example one overtaken by a refresh, is
                // dropped.
                if (currentRequestId != loadMoreRequestId) {
                    return;
                }
                showFeed(data, false);
            }

            @Override
            public void onError(Throwable throwable) {
                if (currentRequestId != loadMoreRequestId) {
                    return;
                }
                handleLoadFailure(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending feedback is discarded with the view, so a resume after recreation does not act
        // on a position from the old list.
        feedbackParam = null;
        pendingPosition = -1;
        skipRefreshReport = false;
        feedbackType = 0;
        feedbackStartTime = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止时若仍处于刷新状态，结束刷新
        if (recyclerView != null && recyclerView.getPtrFrameLayout().isRefreshing()) {
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumed once: only the resume right after the view is built is skipped.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        requestSearchTags();
        resendFeedback();
    }

    private void resendFeedback() {
        // Nothing is pending when the position is <= 0.
        if (pendingPosition <= 0) {
            return;
        }
        if (feedbackType != 0 && feedbackStartTime > 0) {
            // 离开时间不足2s时不处理
            long currentTime = System.currentTimeMillis();
            // Example: with a start time of 10000 and a resume at 11500, the gap is 1500 < 2000,
            // so nothing happens and the state is kept for the next resume. At 13000 the item is
            // marked, and for type 3 the list is requested with a gap of 3000. The state is
            // cleared only when the feedback LiveData emits.
            if (currentTime - feedbackStartTime < 2000L) {
                return;
            }
            adapter.markRecommended(pendingPosition);
            if (feedbackType == 3) {
                // 类型为3时向服务器请求反馈列表
                long requestGap = currentTime - feedbackStartTime;
                viewModel.getFeedbackList(feedbackParam.itemId, feedbackParam.shopId, requestGap,
                        feedbackParam.itemType);
            }
        }
    }
}
