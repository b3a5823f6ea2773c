/*
 * Shows one category's product feed as a two-column staggered list with pull-up paging, an error
 * page and a red-packet countdown cell. onCreateView2 inflates the layout once, wires the views
 * and subscribes to the fragment-scoped CategoryViewModel's feed LiveData. onViewCreated2 then
 * asks for a refreshed first page. Each emission goes either to renderFeed or to
 * handleLoadFailure, depending on whether the data is null, empty or present. The pendingReset
 * flag is set by resetToFirstPage. It makes the next rendered page replace the adapter's items
 * instead of appending, and it blocks pull-up loads until then. The city and category jump URL
 * come from the MarketViewModel held by getActivity2()'s owner.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.BaseKeepAliveFragment;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.ScrollableHelper;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.DataFetcher;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryViewModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeCouponUpgradeModel;
import com.jalnelix.android.wdb.homepage.model.HomeFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.MarketViewModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.TrackParamUtil;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.StaggeredGridGradientDecoration;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.view.RedPackageCountDownCell;
import com.jalnelix.android.wdb.homepage.view.RedPackageTipDialog;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.BusinessBlockAdapter;

public class CategoryTabFragment extends BaseKeepAliveFragment implements IForbidPage, ScrollableHelper.ScrollableContainer, OnRefreshListener {

    /**
     * Plain field set by newInstance, not kept in the arguments Bundle. It is sent with every list
     * request, and only the value 0 forwards item clicks to MarketViewModel.
     */
    public int categoryType;
    private View rootView, placeHolder;
    private CategoryViewModel categoryViewModel;
    private MarketViewModel marketViewModel;
    private WdRecyclerView recyclerView;
    private BusinessBlockAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private StaggeredGridGradientDecoration itemDecoration;
    private View errorPage, retryView;
    private ImageView errorImage;
    private TextView errorText;
    private String cityName;
    private RedPackageCountDownCell redPackageCountDownCell;

    /**
     * True from resetToFirstPage until the next non-empty render consumes it. While it is true,
     * onPullUpToRefresh does nothing and renderFeed calls setNewData instead of addFeedItems.
     */
    boolean pendingReset = false;
    public static CategoryTabFragment newInstance(int categoryType) {
        CategoryTabFragment fragment = new CategoryTabFragment();
        fragment.categoryType = categoryType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each tab keeps its own page counter. MarketViewModel is
        // scoped to getActivity2(), so every fragment using that owner gets the same instance.
        categoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
        marketViewModel = new ViewModelProvider(getActivity2()).get(MarketViewModel.class);
    }

    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached root keeps the existing list and adapter, and it keeps initViews
        // and the observer registration from running a second time for this fragment instance.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.wdb_homepage_cat_tab, container, false);
        initViews();
        observeCatTabData();
        return rootView;
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
        // Always a refresh request (isRefresh true) for the tab's category.
        requestData(true);
    }

    private void observeCatTabData() {
        categoryViewModel.getCatTabLD().observe(this, new Observer<HomeFeedBeanVap>() {
            @Override
            public void onChanged(HomeFeedBeanVap homeFeedBeanVap) {
                handleFeed(homeFeedBeanVap);
            }

            // A null bean or null feedDatas counts as a request failure and offers a retry button.
            // An empty feedDatas counts as no data and offers none. Note that renderFeed then
            // tests baseFeedBeanList, not feedDatas.
            private void handleFeed(HomeFeedBeanVap homeFeedBeanVap) {
                if (homeFeedBeanVap == null || homeFeedBeanVap.feedDatas == null) {
                    handleLoadFailure(true);
                    return;
                }
                if (homeFeedBeanVap.feedDatas.isEmpty()) {
                    handleLoadFailure(false);
                    return;
                }
                renderFeed(homeFeedBeanVap);
            }
        });
    }

    public void setPlaceHolderVisible(boolean visible) {
        if (null == placeHolder) {
            return;
        }

        placeHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void renderFeed(HomeFeedBeanVap homeFeedBeanVap) {
        // Skips all view work once the fragment is no longer attached, since getContext and the
        // views may be unusable then.
        if (isDetached() || !isAdded()) {
            return;
        }

        // Hides the loading and error views and stops the refresh indicator even when
        // baseFeedBeanList turns out to be null or empty and nothing is added.
        setPlaceHolderVisible(false);
        recyclerView.onRefreshComplete();
        hideErrorPage();
        if (homeFeedBeanVap != null && homeFeedBeanVap.baseFeedBeanList != null && !homeFeedBeanVap.baseFeedBeanList.isEmpty()) {
            // Page 1 scrolls back to the top. The countdown cell is touched only when the view
            // model reports page 2, shown with the bean's model or hidden if there is none. Other
            // pages leave it as it was.
            if (categoryViewModel.getPage() == 1) {
                recyclerView.setSelection(0);
            }
            if (categoryViewModel.getPage() == 2) {
                if (homeFeedBeanVap.getRedCountDownModel() != null) {
                    redPackageCountDownCell.setVisibility(View.VISIBLE);
                    redPackageCountDownCell.setData(homeFeedBeanVap.getRedCountDownModel());
                } else {
                    redPackageCountDownCell.setVisibility(View.GONE);
                }
            }
            MarketViewModel.LocationBean locationBean = (MarketViewModel.LocationBean) marketViewModel.getLocationBeanLiveData().getValue();
            // Falls back to NO_LOCATION when the LiveData has no value yet, so getCityName is
            // never called on null. The non-empty name is persisted and also used later by
            // reportExposure.
            cityName = (locationBean == null ? MarketViewModel.LocationBean.NO_LOCATION : locationBean).getCityName();
            // 城市名称存在本地
            if (!TextUtils.isEmpty(cityName)) {
                FileUtil.saveString(getContext(), "home_city_name", cityName);
            }
            adapter.setCity(cityName);

            // A new timestamp-based session id is set on every successful render, including
            // appended pages.
            adapter.setSessionId(String.valueOf(System.currentTimeMillis()));
            // The flag is cleared first. callReport runs before the old items are swapped out for
            // the new first page.
            if (pendingReset) {
                pendingReset = false;
                recyclerView.callReport();
                adapter.setNewData(homeFeedBeanVap.baseFeedBeanList);

            } else {
                adapter.addFeedItems(homeFeedBeanVap.baseFeedBeanList);
            }
        }
    }

    private void hideErrorPage() {
        errorPage.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three states. With showRetryBtn false it shows the no-data text and image.
     * With no network it shows the network error text. Otherwise it shows the request error text,
     * and only this case shows the retry view, which is hidden first in every case.
     */
    public void showErrorState(boolean showRetryBtn) {
        boolean hasNetWork = CommonUtil.isNetworkAvailable(getContext());
        errorPage.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        if (!showRetryBtn) {
            setErrorContent("商品出走了，点击刷新呼唤下他们～",
                    com.fenvolin.weidian.buyer.R.drawable.wdb_no_data);
        } else if (!hasNetWork) {
            setErrorContent(EmptyViewConfig.getConfig().networkErrorText,
                    com.fenvolin.weidian.buyer.R.drawable.wdb_system_error);
        } else {
            setErrorContent(EmptyViewConfig.getConfig().requestErrorText,
                    com.fenvolin.weidian.buyer.R.drawable.wdb_system_error);
            retryView.setVisibility(View.VISIBLE);
        }
    }

    private void setErrorContent(String content, int drawableId) {
        errorText.setText(content);
        errorImage.setImageResource(drawableId);
    }

    private void handleLoadFailure(boolean showRetryButton) {
        if (isDetached() || !isAdded()) {
            return;
        }

        setPlaceHolderVisible(false);
        recyclerView.onRefreshComplete();

        // The error page appears only when a first-page load fails and the adapter holds nothing.
        // A failed later page just stops the indicator and leaves the loaded items visible.
        if (categoryViewModel.getPage() == 1 && (adapter == null || adapter.isDataEmpty())) {
            showErrorState(showRetryButton);
        }
    }

    private void initViews() {
        placeHolder = rootView.findViewById(R.id.place_holder);
        errorPage = rootView.findViewById(R.id.error_page);
        errorImage = rootView.findViewById(R.id.error_img);
        errorText = rootView.findViewById(R.id.error_text);
        retryView = rootView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Only pull-up at the end triggers loading from this view. A full refresh comes from
        // retry, onViewCreated2 or outside callers.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        adapter = new BusinessBlockAdapter(AppUtil.getAppContext());
        // Two vertical columns, and GAP_HANDLING_NONE stops the manager from moving items between
        // spans to fill gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridGradientDecoration(AppUtil.getAppContext());
        //禁止在列表分项间的跳跃
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Visible ranges are handed to reportExposure, which sends one exposure event per item.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisibleItemPosition, int lastVisibleItemPosition) {
                reportExposure(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }, 500);
        recyclerView.openPreLoading(10);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        // Forces the top padding to 0 and keeps the left, right and bottom padding as they are.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        HomeAdapterData homeAdapterData = new HomeAdapterData(AppUtil.getAppContext());
        homeAdapterData.setCatJumpUrl(marketViewModel.catJumpUrl);
        adapter.setHomeAdapterData(homeAdapterData);
        // item点击事件需要在业务侧实现
        adapter.setItemClickListener(new BusinessBlockAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, String jumpUrl) {
                if (categoryType == 0) {
                    marketViewModel.isClicked(jumpUrl);
                }
            }
        });
        redPackageCountDownCell = rootView.findViewById(R.id.layout_red_package_countdown);
    }

    public void retry() {
        onPullDownToRefresh();
    }

    /**
     * Returns 0 before the view exists.
     */
    public double getScrollOffset() {
        return recyclerView != null ? recyclerView.getVerticalOffset() : 0;
    }

    /**
     * Walks first..last inclusive and stamps each unexposed bean with city and position before
     * sending event 2201. hasExposure makes each bean report once. The size check is on fixed
     * values, so if last is out of range nothing is sent. For example, with 10 items, first 7 and
     * last 10, the loop never runs.
     */
    private void reportExposure(int first, int last) {
        NullMap<String, String> nullMap = new NullMap<>();
        while (adapter.getData().size() > last && first <= last) {
            HomeBaseFeedBean dataBean = adapter.getFeedItem(first);
            if (dataBean != null && !dataBean.hasExposure) {
                nullMap.clear();
                if (!TextUtils.isEmpty(cityName)) {
                    dataBean.currentCity = cityName;
                }
                dataBean.position = first;
                nullMap = TrackParamUtil.buildTrackMap(nullMap, dataBean, -1);
                dataBean.hasExposure = true;
                TraceUtil.commitTraceEventDefault(2201,
                        "home",
                        TrackParamUtil.getCardTag(dataBean), "", "", nullMap);
            }
            first++;
        }
    }

    @Override
    public void onPullDownToRefresh() {
        requestData(true);
    }

    @Override
    public void onPullUpToRefresh() {
        // Ignored while a reset is pending, so a next page is not appended to a feed that is about
        // to be replaced.
        if (!pendingReset) requestData(false);
    }

    private void requestData(boolean isRefresh) {
        categoryViewModel.getCatList(isRefresh, categoryType, marketViewModel.getRequest());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops an indicator left spinning when the fragment stops mid-load.
        if (recyclerView != null && recyclerView.getPtrFrameLayout().isRefreshing()) {
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (marketViewModel != null) {
            // On success it shows the coupon dialog and then hides the pop view. Errors are
            // silently ignored.
            marketViewModel.checkIsClicked(new DataFetcher.Callback<HomeCouponUpgradeModel>() {
                @Override
                public void onSuccess(HomeCouponUpgradeModel data) {
                    showCouponDialog(data);
                }

                @Override
                public void onError(Throwable throwable) {
                }

                private void showCouponDialog(HomeCouponUpgradeModel data) {
                    RedPackageTipDialog.Companion.show(CategoryTabFragment.this, data);
                    marketViewModel.hidePopView(getActivity2(), data);
                }
            });
        }
    }

    /**
     * Only resets state and does not fetch. The caller must request data afterwards.
     */
    public void resetToFirstPage() {
        categoryViewModel.resetPage();
        pendingReset = true;
    }

    /**
     * adapter is null until onCreateView2 has run. In that case only the page and flag are reset.
     */
    public void clearFeed() {
        resetToFirstPage();
        if (adapter == null) {
            return;
        }
        recyclerView.setSelection(0);
        adapter.clearFeed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the feed and cancels the countdown so its timer stops with the fragment.
        clearFeed();
        if (redPackageCountDownCell != null) {
            redPackageCountDownCell.cancelCountDown();
        }
    }

    // ScrollableHelper.ScrollableContainer
    @Override
    public View getScrollableView() {
        // Null before the view is created.
        if (recyclerView == null) return null;
        return recyclerView.getContentView();
    }
}
