/*
 * Builds the home tab: a pull-to-refresh container holding a collapsing app bar with a feed list
 * and a category tab strip, above a pager of category pages. On first view creation it binds the
 * views, wires the refresh listener, shows any feed cached on disk, then requests a fresh feed
 * through the activity-scoped MarketViewModel. Both paths go through renderFeed, which fills the
 * list and, for network data only, schedules exposure reporting and rebuilds the tabs and pager.
 * Pull-down and the initial load call loadFeed, which tags each request with a counter so that
 * only the newest response is rendered. App bar offset and state callbacks recolor the tab strip
 * and scroll the category pages back to the top.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.fenvolin.weidian.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultFragment;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.DataFetcher;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.PagingPageState;
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.behavior.AppbarBehaivor;
import com.jalnelix.android.wdb.homepage.listener.AppbarStateChangeListener;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.MarketViewModel;
import com.jalnelix.android.wdb.homepage.model.TabInfo;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.TrackParamUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.widget.CommonNavigator;
import com.jalnelix.android.wdb.homepage.widget.ExposeLinearLayoutManager;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicator;
import com.jalnelix.android.wdb.homepage.widget.SimplePagerImageView;
import com.jalnelix.android.wdb.homepage.widget.ColorTextTitleView;
import com.jalnelix.android.wdb.homepage.widget.LinePagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.NavigatorAdapter;
import com.jalnelix.android.wdb.homepage.widget.IPagerTitleView;
import com.jalnelix.android.wdb.homepage.widget.AbstractPagerTitleView;
import com.jalnelix.android.wdb.homepage.widget.IPagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicatorBinder;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.WdViewContainer;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

import homepage.feed.BusinessBlockAdapter;
import homepage.feed.CategoryPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabFragment extends DefaultFragment implements IForbidPage {

    /**
     * Returns a new fragment with no arguments; all views and data are set up later in the view
     * lifecycle.
     */
    public static HomeTabFragment newInstance() {
        synchronized (HomeTabFragment.class) {
            HomeTabFragment logisticsListFragment = new HomeTabFragment();
            return logisticsListFragment;
        }
    }

    /**
     * Obtained with the activity as owner, so other fragments of the same activity share this feed
     * state, tab list and location.
     */
    private MarketViewModel viewModel;

    /**
     * Set only in initViews; once it is non-null, onCreateView returns it and onViewCreated skips
     * setup, so initialization runs once per fragment instance.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private MagicIndicator magicIndicator;
    private ForbidSlideViewPager viewPager;
    private BusinessBlockAdapter feedAdapter;
    private CategoryPagerAdapter categoryAdapter;
    private WdViewContainer viewContainer;
    private AppBarLayout appBarLayout;

    private AppbarBehaivor appbarBehavior;
    /**
     * Starts at -1 so the first callback, which reports 0 for an expanded bar, is not skipped as
     * unchanged.
     */
    private int lastOffset = -1;
    /**
     * When true, the tab strip is hidden both on app bar state changes and after the tabs are
     * rebuilt.
     */
    private boolean indicatorHidden;

    private String currentCity;
    private ExposeLinearLayoutManager layoutManager;
    /**
     * Padding applied to every tab title view: 12dp on each side and 8dp below, converted to
     * pixels once per fragment.
     */
    final int horizontalPadding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12);
    final int verticalPadding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 8);
    /**
     * Incremented by each loadFeed; callbacks compare the id they captured against it to drop
     * responses from older requests.
     */
    private int refreshCount;
    /**
     * Last state reported by the app bar listener, used to detect a move out of COLLAPSED.
     */
    private AppbarStateChangeListener.State appbarState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        viewModel = new ViewModelProvider(getActivity()).get(MarketViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view already built in an earlier pass instead of inflating a second layout.
        if (rootView != null) {
            return rootView;
        } else {
            return inflater.inflate(R.layout.wdb_homepage_home_tab, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it creates feedAdapter, which loadCachedFeed checks, and the
        // layout manager that exposure reporting uses.
        if (rootView == null) {
            initViews(view);
            setupRefresh();
            // The cached feed is drawn before the network request so the list is not blank while
            // loading.
            loadCachedFeed();
            loadInitialData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so page properties and the status bar style are reapplied whenever
        // the tab returns to the foreground.
        trackPageProperties();
        applyStatusBar();
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        // A login change resets the scroll of the category pages and app bar, then starts the
        // refresh animation.
        refreshFeed();
    }

    private void initViews(View rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.top_list);
        magicIndicator = rootView.findViewById(R.id.cat_bar);
        viewPager = rootView.findViewById(R.id.viewpager);
        viewContainer = rootView.findViewById(R.id.view_container);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);

        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below does nothing.
        viewContainer.setMode(WdPullToRefreshBase.Mode.PULL_FROM_START);

        feedAdapter = new BusinessBlockAdapter(getContext());
        if (layoutManager == null) {
            layoutManager = new ExposeLinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        HomeAdapterData adapterData = new HomeAdapterData(AppUtil.getAppContext());
        // The jump URL is copied from the view model at this moment; later changes to it are not
        // seen by the adapter.
        adapterData.setCatJumpUrl(viewModel.catJumpUrl);
        feedAdapter.setHomeAdapterData(adapterData);

        // Temporary limit; setupCategoryTabs replaces it with the number of tabs once they are
        // known.
        viewPager.setOffscreenPageLimit(2);
        // Publishes a loading state before any request has been made.
        viewModel.getPagingLiveDelegate().getPageStateLiveData().setValue(PagingPageState.loading());
        appBarLayout.addOnOffsetChangedListener(new AppbarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // A hidden indicator stays hidden whatever the state; otherwise expanded and
                // intermediate states use the f8 color and collapsed uses white.
                if (indicatorHidden) {
                    magicIndicator.setHidden(true);
                } else if (state == State.EXPANDED) {
                    magicIndicator.setBackgroundColor(getResources().getColor(R.color.wdb_homepage_f8));
                } else if (state == State.COLLAPSED) {
                    magicIndicator.setBackgroundResource(R.color.wdb_homepage_white);
                } else {
                    // Leaving the collapsed state scrolls every category page back to the top
                    // before the bar reopens.
                    if (appbarState == State.COLLAPSED) {
                        clearAdapterCache();
                    }
                    magicIndicator.setBackgroundColor(getResources().getColor(R.color.wdb_homepage_f8));
                }
                appbarState = state;
            }

            @Override
            public void onVerticalOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets that repeat the last one are ignored, so the container and the logging
                // below run only on real changes.
                if (verticalOffset == lastOffset) {
                    return;
                }
                viewContainer.setVerticalOffset(verticalOffset);
                // Only logs the current page's scroll offset under a position check; no state
                // depends on it.
                if (viewPager != null && categoryAdapter != null) {
                    int pos = viewPager.getCurrentItem();
                    if (pos > categoryAdapter.getCount()) {
                        CategoryTabFragment fragment = (CategoryTabFragment) categoryAdapter.getItem(pos);
                        Log.i("<> ", " pageOffsetpageOffsetpageOffset " + fragment.getScrollOffset());
                    }
                }
                lastOffset = verticalOffset;
            }

        });
    }

    private void setupRefresh() {
        viewContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                loadFeed();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
    }

    /**
     * Waits delay milliseconds on the list's message queue so layout has settled, then asks the
     * layout manager which positions lie within the screen height.
     */
    private void reportExposureDelayed(int delay) {
        final int screenHeight = AppUtil.getScreenHeight(AppUtil.getAppContext());

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int first = layoutManager.findFirstExposePosition();
                int last = layoutManager.findLastExposePosition(screenHeight);
                // No exposed items (last below 0) or an inverted range means there is nothing to
                // report.
                if (last < 0 || last < first) {
                    return;
                }
                reportExposure(first, last);
            }
        }, delay);
    }

    /**
     * Reports each visible card at most once, since each bean's hasExposure flag stays set; if
     * last is past the data, e.g. last is 10 with 10 items, the whole range is skipped.
     */
    private void reportExposure(int first, int last) {
        NullMap<String, String> map = new NullMap<>();
        if (feedAdapter.getData().size() <= last) {
            return;
        }
        for (int i = first; i <= last; i++) {
            HomeBaseFeedBean bean = feedAdapter.getFeedItem(i);
            if (bean == null || bean.hasExposure) {
                continue;
            }
            // The map is reused across cards and is cleared so one card's fields do not carry into
            // the next.
            map.clear();
            if (!TextUtils.isEmpty(currentCity)) {
                bean.currentCity = currentCity;
            }
            bean.position = i;
            map = TrackParamUtil.buildTrackMap(map, bean, -1);
            bean.hasExposure = true;
            String chainTag = TrackParamUtil.getCardTag(bean);
            // Sends event 2201 under this page's name, tagged with the card's chain tag.
            TraceUtil.commitTraceEventDefault(2201, getPageName(), chainTag, "", "", map);
        }
    }

    /**
     * Public entry for a full refresh; the animation is started only when no refresh is already
     * running, so repeated calls do not restart it.
     */
    public void refreshFeed() {
        clearFeed();
        if (viewContainer != null
                && !viewContainer.getPtrFrameLayout().isRefreshing()) {
            viewContainer.refreshWithAnimation();
        }
    }

    private void loadFeed() {
        // Clears exposure records in the layout manager so items laid out after the refresh can be
        // reported again.
        layoutManager.resetExposure();
        // Example: two quick pulls take ids 1 and 2; if the first response arrives after
        // refreshCount is 2, it is not rendered.
        int requestId = ++refreshCount;
        viewModel.requestRefresh().fetchData(new DataFetcher.Callback<HomeFeedBeanVap>() {
            @Override
            public void onSuccess(HomeFeedBeanVap data) {
                if (requestId == refreshCount) {
                    // A response with no data shows the empty state, rebuilding the tabs from the
                    // view model's own list.
                    if (data.hasDates()) {
                        renderFeed(data, true, data.catList, data.defaultTabId);
                    } else {
                        showEmptyState(true);
                    }
                }
                // The refresh indicator is completed for every response, stale or not, so the
                // spinner always stops.
                viewContainer.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (requestId == refreshCount) {
                    showEmptyState(true);
                }
                viewContainer.onRefreshComplete();
            }
        });
    }

    /**
     * Does nothing once the fragment is detached or not added, since the views and resources may
     * be unavailable.
     */
    private void showEmptyState(boolean clearHeader) {
        if (isDetached() || !isAdded()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        viewModel.isHeaderEmpty = true;
        if (clearHeader) {
            // A null list makes setupCategoryTabs fall back to the view model's titles, with
            // default tab id 0.
            setupCategoryTabs(null, 0);
        }
    }

    /**
     * The list is made visible and the header flag cleared before the data check, so a null or
     * empty feed leaves the existing list showing.
     */
    private void renderFeed(HomeFeedBeanVap feedBean, boolean doExpose, List<TabInfo> catList, int defaultTab) {
        if (isDetached() || !isAdded()) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        viewModel.isHeaderEmpty = false;
        if (feedBean == null || !feedBean.hasDates()) {
            return;
        }
        showList();
        MarketViewModel.LocationBean location = viewModel.getLocationBeanLiveData().getValue();
        if (location == null) {
            // Without a known location the fallback bean supplies the city name.
            location = MarketViewModel.LocationBean.NO_LOCATION;
        }
        currentCity = location.getCityName();
        if (!TextUtils.isEmpty(currentCity)) {
            // The city is saved only when non-empty, so an unknown city keeps the previously
            // stored name.
            FileUtil.saveString(getContext(), "home_city_name", currentCity);
        }
        feedAdapter.setCity(currentCity);
        // A new session id, the current time in milliseconds, is set on every render, cached or
        // network.
        feedAdapter.setSessionId(String.valueOf(System.currentTimeMillis()));
        if (feedBean.baseFeedBeanList != null) {
            feedAdapter.setNewData(feedBean.baseFeedBeanList);
        }
        // Cached renders pass false, so no exposure is reported and the tabs are not built until
        // network data arrives.
        if (doExpose) {
            reportExposureDelayed(500);
            setupCategoryTabs(catList, defaultTab);
        }
        // Posted so it runs after the current layout pass, once the app bar behavior is attached
        // to its layout params.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                setDragEnabled();
            }
        });
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadInitialData() {
        loadFeed();
    }

    /**
     * Image tab built from the tab's small and big icons; a click switches the pager to position
     * and tells the view model.
     */
    public SimplePagerImageView createImageTab(Context context, final int position, TabInfo tabInfo) {
        final SimplePagerImageView imageTitleView = new SimplePagerImageView(context, tabInfo.tagIcon, tabInfo.tagBigIcon);
        imageTitleView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
        imageTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        return imageTitleView;
    }

    /**
     * Text tab in gray 0xff666666, darker 0xff333333 when selected, at size 16 in both states.
     */
    public AbstractPagerTitleView createTextTab(Context context, final int position, String title) {
        ColorTextTitleView colorTransitionPagerTitleView = new ColorTextTitleView(context);
        colorTransitionPagerTitleView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
        colorTransitionPagerTitleView.setNormalColor(0xff666666);
        colorTransitionPagerTitleView.setSelectedColor(0xff333333);
        colorTransitionPagerTitleView.setTextSizes(16, 16);
        colorTransitionPagerTitleView.setText(title);
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(position);
            }
        });
        return colorTransitionPagerTitleView;
    }


    private void selectTab(int idx) {
        viewPager.setCurrentItem(idx);
        // The view model is told of the new index only after the pager has moved.
        viewModel.changeCatTab(this, idx);
    }

    /**
     * A null list falls back to the view model's titles; a new navigator is built each call while
     * the pager adapter is created once and then given the new tabs.
     */
    private void setupCategoryTabs(List<TabInfo> catList, int defaultTab) {
        if (catList == null) {
            catList = viewModel.getCatTitleList();
        }
        CommonNavigator commonNavigator = new CommonNavigator(AppUtil.getAppContext());

        final List<TabInfo> tabs = catList;
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabInfo tabInfo = tabs.get(index);
                if (tabInfo.isImageTitle()) {
                    return createImageTab(context, index, tabInfo);
                }
                return createTextTab(context, index, tabInfo.title);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 3, 25, 0);
                indicator.setBottomPadding(1);
                indicator.setMode(2);
                indicator.setColor(0xFFFF1F50);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        if (categoryAdapter == null) {
            categoryAdapter = new CategoryPagerAdapter(getChildFragmentManager(), catList);
        } else {
            categoryAdapter.setTabs(catList);
        }
        // The adapter is set again even when reused, so the pager rebuilds its pages from the new
        // tab list.
        viewPager.setAdapter(categoryAdapter);
        if (indicatorHidden) {
            magicIndicator.setVisibility(View.GONE);
            magicIndicator.setMinimumHeight(0);
        }
        // Binding after the adapter is set lets the indicator follow the pager's current page.
        MagicIndicatorBinder.bind(magicIndicator, viewPager);
        // Selects the first tab whose id equals defaultTab; with no match the pager keeps the page
        // chosen when the adapter was set.
        for (int i = 0; i < catList.size(); i++) {
            if (catList.get(i).id == defaultTab) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
        // Keeps every category page alive, e.g. 5 tabs give a limit of 5, so switching tabs does
        // not rebuild pages.
        viewPager.setOffscreenPageLimit(catList.size());
    }

    /**
     * Does nothing before the tabs exist; otherwise scrolls all pages up and moves the app bar
     * back to offset 0, fully expanded.
     */
    private void clearFeed() {
        if (categoryAdapter == null) {
            return;
        }
        categoryAdapter.scrollAllToTop();
        initAppbarBehavior();
        if (appbarBehavior.getTopAndBottomOffset() != 0) {
            appbarBehavior.setTopAndBottomOffset(0);
        }
    }

    /**
     * Fetches the custom behavior from the app bar's layout params once; when it goes idle,
     * exposure is reported immediately.
     */
    private void initAppbarBehavior() {
        if (appbarBehavior == null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppbarBehaivor) {
                appbarBehavior = (AppbarBehaivor) behavior;
                appbarBehavior.setResetListener(new AppbarBehaivor.IdleListener() {
                    @Override
                    public void onIdle() {
                        reportExposureDelayed(0);
                    }
                });
            }
        }
    }

    /**
     * The callback returns true, so the app bar can always be dragged by touching it directly.
     */
    private void setDragEnabled() {
        initAppbarBehavior();

        appbarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {

            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    /**
     * Called when the app bar leaves the collapsed state, so the pages start from the top again.
     */
    private void clearAdapterCache() {
        if (categoryAdapter == null) {
            return;
        }
        categoryAdapter.scrollAllToTop();
    }

    private void trackPageProperties() {
        //如果有跳转
        if (FileUtil.loadBoolean(getContext(), "flag_to_attention", false)) {
            FileUtil.saveBoolean(getContext(), "flag_to_attention", false);
        } else {
            try {
                // Errors while reading intent parameters are printed and ignored, so the report
                // still goes out with whatever mParams holds.
                super.initParam(getActivity().getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //上报当前城市
            Map<String, String> pageParam = new HashMap<>();
            if (mParams != null && !mParams.isEmpty()) {
                pageParam.putAll(mParams);
            }
            MarketViewModel.LocationBean locationBean = viewModel.getLocationBeanLiveData().getValue();
            if (locationBean != null) {
                pageParam.put("city", locationBean.city);
            }
            WDUT.updatePageProperties(pageParam);
        }
    }

    /**
     * Runs only while attached and while the adapter has no items, so a cached feed never
     * overwrites network data already shown.
     */
    private void loadCachedFeed() {
        if (!isAdded()) {
            return;
        }
        if (feedAdapter != null && feedAdapter.isDataEmpty()) {
            String feedStr = FileUtil.loadString(AppUtil.getAppContext(), "market_recommend_feed");
            HomeFeedBeanVap homeFeedBean = null;
            if (!TextUtils.isEmpty(feedStr)) {
                homeFeedBean = FastJsonUtil.fromJson(feedStr, HomeFeedBeanVap.class);
                if (homeFeedBean != null) {
                    // The parsed JSON holds the feed in a raw form; parseFeedList turns it into
                    // the card list before hasDates is checked.
                    homeFeedBean.parseFeedList();
                }
            }
            if (homeFeedBean != null && homeFeedBean.hasDates()) {
                renderFeed(homeFeedBean, false, homeFeedBean.catList, homeFeedBean.defaultTabId);
            }
        }
    }

    private void applyStatusBar() {
        FragmentActivity activity = getActivity();
        // Skipped when the fragment is not attached to an activity.
        if (activity == null) {
            return;
        }
        WDBStatusBarUtils.setLightThemeTranslucent(activity, Color.WHITE);
    }

    @Override
    public void onDestroy() {
        // Cancels the behavior's pending reset, but only if the behavior was ever obtained.
        super.onDestroy();
        if (appbarBehavior != null) {
            appbarBehavior.cancelReset();
        }
    }

    /**
     * Page name passed with each exposure event.
     */
    public String getPageName() {
        return "home";
    }

}
