/*
 * Shows a paged list of feed items from getPersonalLikeList in a two-column staggered grid,
 * loading the next page when the user pulls from the end. Data comes through a
 * VideoScrollerViewModel shared at activity scope: the first visibility and each pull-up send a
 * page number to the view model, and results return through the observed LiveData, which leads to
 * showData or showEmptyState. The page counter, hasRequested and preLoading tie each request to
 * its response. Each item is reported as an exposure once, and the total scroll distance is passed
 * to the view model.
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
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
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

public class LikeTabFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {
    private View rootView;
    private WdRecyclerView recyclerView;
    private VideoScrollerViewModel viewModel;
    private StaggeredGridLayoutManager layoutManager;
    private PersonalFeedAdapter adapter;
    private StaggeredGridSpacingDecoration itemDecoration;

    private View errorPage;

    private ImageView errorImage;
    private TextView errorText;

    /**
     * 1-based page sent to getPersonalLikeList. It is reset to 1 by the first request, raised by
     * pull-up, and stepped back when a later page comes back empty.
     */
    private int page = 1;

    /**
     * Tracks whether openPreLoading is active, so the open and close calls are never repeated.
     */
    private boolean preLoading = false;

    /**
     * Set by the first onPullDownToRefresh. Until then LiveData values are ignored, and after
     * that, further pull-down calls do nothing.
     */
    private boolean hasRequested = false;
    /**
     * Running sum of vertical scroll deltas since the listener was attached. It is not reset when
     * page 1 reloads.
     */
    private int scrollOffset = 0;

    public static LikeTabFragment newInstance() {
        return new LikeTabFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are inflated and wired only once. Later calls return the kept view, so the
        // observers and listeners are not registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_seller_tab_layout, container, false);
            observeData();
            initViews();
        }
        return rootView;
    }


    private void observeData() {
        // Activity scope means every fragment of the same activity gets this same view model
        // instance.
        viewModel = ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        viewModel.getPersonalLikeLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(List<HomeBaseFeedBean> homeBaseFeedBeans) {
                handleResult(homeBaseFeedBeans);
            }
            void handleResult(List<HomeBaseFeedBean> data){
                // A value the LiveData already holds is replayed on observe, and it is dropped
                // here until this fragment has made its own request.
                if (!hasRequested) return;
                if (data == null || data.isEmpty()) {
                    showEmptyState();
                } else {
                    showData(data);
                }
            }
        });
    }


    private void initViews() {
        recyclerView = (WdRecyclerView) rootView.findViewById(R.id.my_recycler);
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        errorImage = (ImageView) rootView.findViewById(R.id.error_img);
        errorPage = rootView.findViewById(R.id.page_error);
        // A 10dp top padding with clipToPadding off lets rows scroll into the padding area instead
        // of being cut off at it.
        int padding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10.0F);

        ((ReportRecycleView) recyclerView.getContentView()).setPadding(0, padding, 0, 0);
        ((ReportRecycleView) recyclerView.getContentView()).setClipToPadding(false);
        // Only the pull-from-end gesture is enabled. The first page is loaded from onVisible
        // instead.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridSpacingDecoration(AppUtil.getAppContext(), 7.5f);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        startPreLoading();
        adapter = new PersonalFeedAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startIndex, int endIndex) {
                reportExposure(startIndex, endIndex);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero dy is skipped, so the view model is only told about real changes to the
                // offset.
                if (dy != 0) {
                    scrollOffset += dy;
                    viewModel.onTabScrolled(scrollOffset);
                }
            }
        });
    }

    private void reportExposure(int first, int last) {
        NullMap<String, String> param = new NullMap<>();
        int i = first;
        // The loop runs only while the adapter holds more than last items. For example, a range of
        // 3..9 with 8 items reports nothing, not a partial range.
        while (adapter.getData().size() > last && i <= last) {
            HomeBaseFeedBean feed = adapter.getFeed(i);
            // hasExposure on the bean makes sure an item is committed once, even if it scrolls
            // back into view.
            if (feed != null && !feed.hasExposure) {
                feed.position = i;
                param = FeedParamBuilder.buildFeedMap(param, feed);
                feed.hasExposure = true;
                UTUtil.commitItemExposure(2201, param, "seller_profile_page");
            }
            i++;
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView == null ? null : recyclerView.getContentView();
    }


    /**
     * The preLoading guard keeps openPreLoading and closePreLoading strictly alternating.
     */
    private void startPreLoading() {
        if (preLoading) return;
        recyclerView.openPreLoading(5);
        preLoading = true;
    }

    private void stopPreLoading() {
        if (!preLoading) return;
        recyclerView.closePreLoading();
        preLoading = false;
    }


    private void requestLikeList() {
        viewModel.getPersonalLikeList(page);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Becoming visible triggers the first page load. hasRequested turns later visibility
        // changes into no-ops.
        onPullDownToRefresh();
    }

    @Override
    public void onPullDownToRefresh() {
        if (hasRequested) return;
        hasRequested = true;
        page = 1;
        requestLikeList();
    }

    @Override
    public void onPullUpToRefresh() {
        // There is no guard here: each pull-up asks for the next page. showEmptyState rolls page
        // back if that page is empty.
        page += 1;
        requestLikeList();
    }

    private void showData(List<HomeBaseFeedBean> feedData) {
        recyclerView.onRefreshComplete();
        errorPage.setVisibility(View.GONE);
        adapter.setEditable(viewModel.isHost);
        adapter.setUserId(viewModel.userId);
        if (feedData == null || feedData.isEmpty()) {
            stopPreLoading();
            return;
        }
        // Page 1 replaces the adapter contents and scrolls back to the top. Later pages are
        // appended.
        if (page == 1) {
            adapter.setNewData(feedData);
            ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
        } else {
            adapter.addData(feedData);
        }
        // Pre-loading is turned back on after each non-empty page, because showEmptyState may have
        // switched it off.
        startPreLoading();
    }

    private void showEmptyState() {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        // The full-page empty or offline view appears only when page 1 is empty and the adapter
        // shows nothing. Otherwise the existing list is kept.
        if (page == 1 && adapter.isEmpty()) {
            errorPage.setVisibility(View.VISIBLE);
            // The network state picks the message. When online, the no-data image and text are
            // shown and reported through commitTabEmpty(5). When offline, a network tip is shown
            // instead.
            if (CommonUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_no_data));
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_like));
                viewModel.commitTabEmpty(5);
            } else {
                String tip = CommonUtil.getNetworkTip(AppUtil.getAppContext());
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_system_network_error));
                errorText.setText(tip);
            }
        } else {
            // An empty later page undoes the pull-up increment. For example, if page 3 is empty,
            // page goes back to 2, so the next pull-up asks for 3 again. Auto-loading is then
            // paused.
            if (page > 1) {
                page--;
            }
            recyclerView.pauseAutoLoading();
        }
    }

}
