/*
 * Shows one tab's feed of business blocks in a two-column staggered grid, loading pages through an
 * activity-scoped MarketViewModel and rendering whatever its child-tab LiveData posts. Visibility,
 * retry and pull-up set the page number and call getChildTabData. The observer then filters by tab
 * id and either fills the adapter or shows an error page. For tab 1 only, the adapter's feedback
 * callback records a card position and start time; a later resume marks that card and may request
 * related items, which a second observer inserts at that position.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedbackParam;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.MarketViewModel;
import com.jalnelix.android.wdb.homepage.model.RecommendItemsModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.TrackParamUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.StaggeredGridSpacingDecoration;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.BusinessBlockAdapter;

public class MarketTabChildFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {

    private View rootView;
    private WdRecyclerView recyclerView;
    private MarketViewModel viewModel;

    private StaggeredGridLayoutManager layoutManager;
    private StaggeredGridSpacingDecoration itemDecoration;
    private BusinessBlockAdapter adapter;

    private View errorPage;
    private ImageView errorImage;
    private TextView errorText;

    /**
     * The first onResume after the view is inflated only clears this flag; every later onResume
     * runs reportFeedback.
     */
    private boolean firstResume = true;

    // block 调用接口返回回来的位置
    private volatile int pendingPosition = -1;

    /**
     * Action code from the adapter's feedback callback; 0 means nothing is pending, and 3 is the
     * only value that requests related items.
     */
    private volatile int feedbackType = 0;
    private FeedbackParam feedbackParam;
    /**
     * Millisecond timestamp taken from FeedbackParam; 0 means no pending feedback.
     */
    private long startTime = 0;

    private int tabId;
    /**
     * Page of the last request, starting at 1; pull-up increments it before requesting, and a null
     * response rolls it back.
     */
    private int page = 1;
    private View retryView;
    private String cityName;
    /**
     * Makes only the first onVisible after creation or reset trigger a load.
     */
    private boolean visibleLoaded = false;

    public static MarketTabChildFragment newInstance(int tabId) {
        MarketTabChildFragment fragment = new MarketTabChildFragment();
        fragment.tabId = tabId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every child tab shares one MarketViewModel and its LiveData,
        // and results are told apart by tabType.
        viewModel = ViewModelProviders.of(getActivity()).get(MarketViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and reused, so observers and views are set up only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_market_child, container, false);
            firstResume = true;
            observeData();
            initViews();
        }
        return rootView;
    }

    private void observeData() {
        viewModel.getChildTabLD().observe(this, new Observer<HomeFeedBeanVap>() {
            @Override
            public void onChanged(HomeFeedBeanVap homeFeedBeanVap) {
                handleFeed(homeFeedBeanVap);
            }

            void handleFeed(HomeFeedBeanVap data) {
                if (data == null) return;
                // Results for other tabs arrive on the same LiveData and are dropped here.
                if (data.tabType != tabId) return;
                // A null list counts as a failed request, and the page is rolled back so the next
                // pull-up asks again: failing page 3 leaves page 2, and the next pull-up requests
                // 3. An empty list instead shows the no-content state.
                if (data.feedDatas == null) {
                    if (page > 1) page--;
                    onLoadFailed(true);
                } else if (data.feedDatas.isEmpty()) {
                    onLoadFailed(false);
                } else {
                    showFeed(data);
                }
            }
        });

        // Feedback recommendations are observed for tab 1 only.
        if (tabId != 1) return;
        viewModel.getFeedbackLiveData().observe(this, new Observer<RecommendItemsModel>() {
            @Override
            public void onChanged(RecommendItemsModel recommendItemsModel) {
                handleFeedback(recommendItemsModel);
            }
            void handleFeedback(RecommendItemsModel model) {
                // Every delivered result, even one that is rejected, clears the pending feedback
                // state.
                feedbackType = 0;
                startTime = 0;
                // Results with fewer than four items are discarded without insertion.
                if (model == null || model.feed == null
                        || model.feed.itemList == null || model.feed.itemList.size() < 4) {
                    pendingPosition = -1;
                    return;
                }
                // Inserts at the position recorded by onFeedback.
                adapter.insertFeedItem(pendingPosition, model);
                pendingPosition = -1;
            }
        });

    }

    private void showFeed(HomeFeedBeanVap vap) {
        // Stops the pull indicator even when the result carries no cards.
        recyclerView.onRefreshComplete();
        if (vap == null || vap.baseFeedBeanList == null
                || vap.baseFeedBeanList.isEmpty()) return;
        if (page == 1) hideErrorPage();
        // Falls back to NO_LOCATION when no location has been posted. A non-empty city name is
        // saved under home_city_name, and the adapter gets the city plus a fresh time-based
        // session id on every page.
        MarketViewModel.LocationBean location = viewModel.getLocationBeanLiveData().getValue();
        if (location == null) location = MarketViewModel.LocationBean.NO_LOCATION;
        cityName = location.getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            FileUtil.saveString(getContext(), "home_city_name", cityName);
        }
        adapter.setCity(cityName);
        adapter.setSessionId(String.valueOf(System.currentTimeMillis()));
        // Page 1 replaces the adapter contents; later pages append to them.
        if (page == 1) {
            adapter.setNewData(vap.baseFeedBeanList);
        } else {
            adapter.addFeedItems(vap.baseFeedBeanList);
        }
    }

    private void hideErrorPage() {
        errorPage.setVisibility(View.GONE);
    }

    public void showErrorPage(boolean firstLoad) {
        boolean netAvailable = CommonUtil.isNetworkAvailable(getContext());
        errorPage.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        // With firstLoad false, only the no-content message is shown. With true, the message
        // depends on connectivity, and the retry button appears only when the network is up.
        if (!firstLoad){
            showErrorMessage("无内容", com.fenvolin.weidian.buyer.R.drawable.wdb_no_data);
            return;
        }
        if (!netAvailable) {
            showErrorMessage("网络不太顺畅哦", com.fenvolin.weidian.buyer.R.drawable.wdb_system_network_error);
        } else {
            showErrorMessage("系统有点累啦", com.fenvolin.weidian.buyer.R.drawable.wdb_system_error);
            retryView.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorMessage(String err, int res) {
        errorText.setText(err);
        errorImage.setImageResource(res);
    }

    private void onLoadFailed(boolean firstLoad) {
        recyclerView.onRefreshComplete();
        // The error page replaces the list only on page 1 while nothing is shown; a failed later
        // page just stops the indicator.
        if (page == 1 && (adapter == null || adapter.isEmpty())) {
            showErrorPage(firstLoad);
        }
    }

    private void initViews() {
        errorPage = rootView.findViewById(R.id.error_page);
        errorImage = (ImageView) rootView.findViewById(R.id.error_img);
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        retryView = rootView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        recyclerView = (WdRecyclerView) rootView.findViewById(R.id.recyclerview);
        // Page 1 is requested from onVisible and retry rather than from a pull at the top.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        adapter = new BusinessBlockAdapter(AppUtil.getAppContext());
        // Two vertical columns with gap handling turned off.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridSpacingDecoration(AppUtil.getAppContext(), 7.0f);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startIndex, int endIndex) {
                // Visible index ranges reported by the list feed one-time exposure tracking.
                reportExposure(startIndex, endIndex);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        recyclerView.openPreLoading(8);
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());

        HomeAdapterData adapterData = new HomeAdapterData(AppUtil.getAppContext());
        adapterData.setCatJumpUrl(viewModel.catJumpUrl);
        adapterData.tabId = tabId;
        adapter.setHomeAdapterData(adapterData);
        adapter.setFeedbackListener(new BusinessBlockAdapter.FeedbackListener() {
            @Override
            public void onFeedback(int action, FeedbackParam param) {
                // Records which card started feedback and when; reportFeedback reads these on the
                // next resume.
                feedbackType = action;
                feedbackParam = param;
                pendingPosition = param.position;
                startTime = param.startTime;
            }
        });
    }

    public void retry() {
        onPullDownToRefresh();
    }

    /**
     * Walks first through last inclusive and reports each card only once, setting hasExposure.
     * Nothing is reported unless the adapter holds more than last items: with 10 items, a range of
     * 4..9 is reported but 4..10 is not.
     */
    private void reportExposure(int first, int last) {
        NullMap<String, String> param = new NullMap<>();
        int i = first;
        while (adapter.getData().size() > last && i <= last) {
            HomeBaseFeedBean feed = adapter.getFeedItem(i);
            if (feed != null && !feed.hasExposure) {
                // The map is cleared and rebuilt for each card, and the map returned by
                // buildTrackMap is the one committed.
                param.clear();
                if (!TextUtils.isEmpty(cityName)) {
                    feed.currentCity = cityName;
                }
                feed.position = i;
                param = TrackParamUtil.buildTrackMap(param, feed, tabId);
                feed.hasExposure = true;
                TraceUtil.commitTraceEventDefault(2201, "home", TrackParamUtil.getCardTag(feed), "", "", param);
            }
            i++;
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // Always restarts at page 1, which makes showFeed replace the list.
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh() {
        page++;
        requestData();
    }

    private void requestData() {
        viewModel.getChildTabData(page, tabId);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recyclerView != null) {
            // Ends a running refresh so the indicator is not left spinning while stopped.
            if (recyclerView.getPtrFrameLayout().isRefreshing()) {
                recyclerView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            reportFeedback();
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    private void reportFeedback() {
        // Position 0 and the -1 sentinel never report; an action and a start time are also
        // required.
        if (pendingPosition <= 0) return;
        if (feedbackType == 0 || startTime <= 0) return;
        // only counts when the user stayed away for at least two seconds
        long time = System.currentTimeMillis() - startTime;
        // For example, a start of 10000 ms and a resume at 11500 ms gives 1500, which is too
        // short.
        if (time < 2 * 1000) return;
        adapter.markRecommended(pendingPosition);
        // Only action 3 asks for related items; the result comes back through getFeedbackLiveData
        // and is inserted at pendingPosition, which handleFeedback then clears.
        if (feedbackType == 3) {
            viewModel.getFeedbackList(feedbackParam.itemId, feedbackParam.shopId, time, feedbackParam.itemType);
        }
    }

    public void reset() {
        // Clears paging, feedback and visibility state so the next onVisible reloads page 1. The
        // list is scrolled to the top and cleared only once the views exist.
        page = 1;
        feedbackParam = null;
        pendingPosition = -1;
        feedbackType = 0;
        startTime = 0;
        visibleLoaded = false;
        if (adapter == null) return;
        recyclerView.setSelection(0);
        adapter.clearFeed();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (visibleLoaded) return;
        onPullDownToRefresh();
        visibleLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destruction clears the same state as a tab reset.
        reset();
    }
}
