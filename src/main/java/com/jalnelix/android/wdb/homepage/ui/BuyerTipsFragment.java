/*
 * Shows a two-column staggered feed inside a tab, with pages served by a VideoScrollerViewModel
 * shared across the host activity. Loading starts each time the tab becomes visible: onVisible
 * calls reload, then onPullDownToRefresh sets refreshing and asks the view model for page 1, and
 * pull-up asks for the next page. Results come back only through the view model's LiveData
 * observer, which drops updates while refreshing is false and routes the rest to showFeeds or
 * showEmptyOrError. Every vertical scroll pushes the running offset to the view model, and each
 * visible item is reported once as an exposure.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.StaggeredGridSpacingDecoration;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.PersonalFeedAdapter;

import java.util.List;

public class BuyerTipsFragment extends ScrollAbleFragment implements OnRefreshListener, IForbidPage {

    private WdRecyclerView recyclerView;

    private StaggeredGridLayoutManager layoutManager;

    private PersonalFeedAdapter adapter;

    private StaggeredGridSpacingDecoration itemDecoration;

    private View errorPage;

    private TextView errorText;

    private ImageView errorImage;

    private int page = 1;

    private boolean preLoadingOpen = false;

    /**
     * Cached so repeated onCreateView calls return the same view instead of inflating and wiring
     * the list again.
     */
    private View rootView;

    /**
     * Obtained from the activity's scope, so other fragments of the same activity see the same
     * instance and LiveData.
     */
    private VideoScrollerViewModel viewModel;

    /**
     * Gate for the LiveData observer; set by onPullDownToRefresh, which returns early while it is
     * true.
     */
    private boolean refreshing = false;

    /**
     * Running sum of dy since the views were built; it is not reset when the list is refreshed.
     */
    private int scrollOffset = 0;

    public static BuyerTipsFragment newInstance() {
        return new BuyerTipsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation and wiring happen only on the first call, so the observer and listeners are
        // registered once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_seller_tab_layout, container, false);
            initViewModel();
            initViews();
        }
        return rootView;
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        viewModel.getPersonalExperienceLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(List<HomeBaseFeedBean> beans) {
                if (!refreshing) {
                    return;
                }
                // Unlike showFeeds' own empty check, a null or empty list here goes straight to
                // the empty or error display.
                if (beans == null || beans.isEmpty()) {
                    showEmptyOrError();
                } else {
                    showFeeds(beans);
                }
            }
        });
    }

    private void initViews() {
        recyclerView = (WdRecyclerView) rootView.findViewById(R.id.my_recycler);
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        errorImage = (ImageView) rootView.findViewById(R.id.error_img);
        // The 10dp top padding with clipToPadding disabled leaves a gap above the first row while
        // items still scroll through that strip.
        int topPadding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10);
        ((ReportRecycleView) recyclerView.getContentView()).setPadding(0, topPadding, 0, 0);
        ((ReportRecycleView) recyclerView.getContentView()).setClipToPadding(false);
        // Only pull-up is enabled; first-page loads come from onVisible through reload instead of
        // a pull-down gesture.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        ((ReportRecycleView) recyclerView.getContentView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.removeDefaultItemDecoration();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridSpacingDecoration(AppUtil.getAppContext(), (float) 7.5);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        startPreLoading();
        adapter = new PersonalFeedAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);
        errorPage = rootView.findViewById(R.id.page_error);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int i, int i1) {
                reportExposure(i, i1);
            }
        }, 500);

        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());

        // Forward the accumulated vertical scroll offset to the view model
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero-dy callbacks are skipped. Example: scrolling down 30 then up 10 sends 30
                // and then 20.
                if (dy != 0) {
                    scrollOffset += dy;
                    viewModel.onTabScrolled(scrollOffset);
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has built the list.
        if (recyclerView == null) {
            return null;
        }
        return recyclerView.getContentView();
    }

    private void startPreLoading() {
        if (preLoadingOpen) {
            return;
        }
        recyclerView.openPreLoading(5);
        preLoadingOpen = true;
    }

    private void stopPreLoading() {
        if (!preLoadingOpen) {
            return;
        }
        recyclerView.closePreLoading();
        preLoadingOpen = false;
    }

    private void requestData() {
        // Before initViewModel has run there is nothing to ask, so requests are silently skipped.
        if (viewModel == null) {
            return;
        }
        // The response is delivered asynchronously to the observer registered in initViewModel,
        // not returned here.
        viewModel.getPersonExperience(page);
    }

    public void reload() {
        onPullDownToRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Every time the tab becomes visible, the list is reloaded from page 1.
        reload();
    }

    private void reportExposure(int first, int last) {
        NullMap<String, String> pageParamsMap = new NullMap<>();
        // Same rule as the activity: nothing is reported unless the adapter already holds index
        // last.
        for (int i = first; adapter.getData().size() > last && i <= last; ++i) {
            HomeBaseFeedBean videoInfo = adapter.getFeed(i);
            if (videoInfo != null && !videoInfo.hasExposure) {
                videoInfo.position = i;
                pageParamsMap = FeedParamBuilder.buildFeedMap(pageParamsMap, videoInfo);
                videoInfo.hasExposure = true;
                // Exposures from this tab are tagged with the seller profile page name instead of
                // an spm() value.
                UTUtil.commitItemExposure(2201, pageParamsMap, "seller_profile_page");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPullDownToRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Unlike pull-down, pull-up is not gated, and its result reaches the list only if the
        // observer lets it through.
        page = page + 1;
        requestData();
    }

    private void showFeeds(List<HomeBaseFeedBean> beanList) {
        recyclerView.onRefreshComplete();
        errorPage.setVisibility(View.GONE);
        if (beanList == null || beanList.isEmpty()) {
            stopPreLoading();
            return;
        }
        //首页数据
        if (page == 1) {
            adapter.setNewData(beanList);
            ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
        } else {
            adapter.addData(beanList);
        }
        startPreLoading();
    }

    private void showEmptyOrError() {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        // With items already shown, a failed later page keeps them, rolls page back and pauses
        // auto-loading instead of showing the error page.
        if (page == 1 || adapter.isEmpty()) {
            errorPage.setVisibility(View.VISIBLE);
            if (CommonUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                //展示空页面
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_no_data));
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_bought));
                // The view model is told this tab came back empty; this happens only when a
                // network is available.
                viewModel.commitTabEmpty(4);
            } else {
                String tips = CommonUtil.getNetworkTip(AppUtil.getAppContext());
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_system_network_error));
                errorText.setText(tips);
            }
        } else {
            if (page > 1) {
                page--;
            }
            recyclerView.pauseAutoLoading();
        }
    }
}
