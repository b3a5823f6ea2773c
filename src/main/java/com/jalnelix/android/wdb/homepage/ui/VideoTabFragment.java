/*
 * Shows one user's videos in a two-column staggered grid with pull-up paging, backed by the
 * activity-scoped VideoScrollerViewModel that VideoScrollerActivity also uses. Becoming visible, a
 * pull-down, or a "user_top_refresh" message for the current user requests page 1; a pull-up
 * requests the next page. Results from the personal-videos LiveData are applied only once
 * isRefreshing has been set. Page 1 replaces the list, later pages are appended, and empty results
 * show an error page or roll back the page counter. Scroll offsets go to the view model, and
 * visible items are reported for exposure once each.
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
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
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

/**
 * 个人视频Tab
 */


public class VideoTabFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {

    private View rootView;
    private WdRecyclerView recyclerView;

    private PersonalFeedAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * 1-based page number; 1 means replace the list, anything higher means append.
     */
    private int pageIndex = 1;
    private VideoScrollerViewModel viewModel;

    private StaggeredGridSpacingDecoration itemDecoration;
    /**
     * Tracks whether preloading is open so the open and close calls are not repeated.
     */
    private boolean isPreLoading = false;
    private boolean isRefreshing = false;
    private int totalScrollY = 0;

    private TextView errorText;
    private ImageView errorImage;
    private View errorPageView;


    {
        // Instance initializer: every instance registers with WDMessager at construction so
        // onUserTopRefresh can receive messages.
        WDMessager.getInstance().register(this);
    }

    public static VideoTabFragment newInstance() {
        return new VideoTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is cached, so a recreated view reuses it and does not observe the
        // LiveData or set up the list a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_seller_tab_layout, container, false);
            observeViewModel();
            setupRecyclerView();
        }
        return rootView;
    }

    private void observeViewModel() {
        // Uses the activity as scope, so this is the same view model instance as the host
        // activity's.
        viewModel = ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        viewModel.getPersonalVideosLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override public void onChanged(List<HomeBaseFeedBean> sellerBaseCardItems) {
                // Updates are ignored until onPullDownToRefresh has set isRefreshing.
                if (!isRefreshing) return;
                if (sellerBaseCardItems == null || sellerBaseCardItems.isEmpty()) {
                    showEmptyOrError();
                } else {
                    showVideoList(sellerBaseCardItems);
                }

            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.my_recycler);
        errorText = rootView.findViewById(R.id.error_text);
        errorImage = rootView.findViewById(R.id.error_img);
        errorPageView = rootView.findViewById(R.id.page_error);

        // 10dp top padding with clipping off lets items scroll through the padding area.
        int height = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10.0F);
        ((ReportRecycleView) recyclerView.getContentView()).setPadding(0, height, 0, 0);
        ((ReportRecycleView) recyclerView.getContentView()).setClipToPadding(false);
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items to fill
        // column gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridSpacingDecoration(AppUtil.getAppContext(), 7.5f);

        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        ((ReportRecycleView) recyclerView.getContentView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnRefreshListener(this);
        startPreLoading();
        adapter = new PersonalFeedAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override public void triggerReport(int i, int i1) {
                reportExposure(i, i1);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        // 处理FrescoPauseHelp辅助类
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero-dy callbacks are skipped so only real vertical movement changes the running
                // total.
                if (dy == 0) return;
                totalScrollY += dy;
                viewModel.onTabScrolled(totalScrollY);
            }
        });
    }

    private void reportExposure(int i, int i1) {
        NullMap<String, String> map = new NullMap<>();
        int startPosition = i;
        // Walks positions i through i1 inclusive, but only while the adapter holds more than i1
        // items. For i=2, i1=5 with 4 items nothing is reported; with 10 items positions 2 to 5
        // are reported. hasExposure makes each item report once, and the same map is passed back
        // into buildCardMap each time.
        while (adapter.getData().size() > i1 && startPosition <= i1) {
            HomeBaseFeedBean item = adapter.getFeed(startPosition);
            if (item != null) {
                if (!item.hasExposure) {
                    item.position = startPosition;
                    map = FeedParamBuilder.buildCardMap(map, item);
                    item.hasExposure = true;
                    UTUtil.commitItemExposure(2201, map, "seller_profile_page");
                }
            }
            startPosition += 1;
        }
    }

    @Override
    public View getScrollableView() {
        if (recyclerView == null) return null;
        return recyclerView.getContentView();
    }

    /**
     * 开启预加载
     */
    private void startPreLoading() {
        if (isPreLoading) return;
        // Preloading is opened with an argument of 5, and the flag records that it is on.
        recyclerView.openPreLoading(5);
        isPreLoading = true;
    }

    /**
     * 关闭预加载
     */
    private void stopPreLoading() {
        if (!isPreLoading) return;
        recyclerView.closePreLoading();
        isPreLoading = false;
    }

    private void requestVideos() {
        viewModel.getPersonalVideos(pageIndex, false);
    }

    @Override protected void onVisible() {
        super.onVisible();
        // Each time the tab becomes visible it attempts a page-1 refresh.
        onPullDownToRefresh();
    }

    @Override
    public void onPullDownToRefresh() {
        // Returns early once isRefreshing is set, so a repeated call does not issue another
        // request.
        if (isRefreshing) return;
        isRefreshing = true;
        pageIndex = 1;
        requestVideos();
    }

    public void reload() {
        // Unlike onPullDownToRefresh, this requests page 1 without checking isRefreshing.
        pageIndex = 1;
        requestVideos();
    }

    @Override
    public void onPullUpToRefresh() {
        // Incremented before the request; showEmptyOrError undoes it if that page comes back
        // empty.
        pageIndex++;
        requestVideos();
    }

    @WDSubscribe(route = "user_top_refresh")
    public void onUserTopRefresh(WDMessage message) {
        String userId = (String) message.getValue();
        // Reloads only when the message's user id matches the user this tab is showing.
        if (viewModel != null && viewModel.getCurrentUserId().equals(userId)) {
            reload();
        }
    }

    private void showVideoList(List<HomeBaseFeedBean> sellerBaseCardItems) {
        recyclerView.onRefreshComplete();
        errorPageView.setVisibility(View.GONE);
        // 设置权限
        adapter.setEditable(viewModel.isHost);
        adapter.setUserId(viewModel.userId);
        if (sellerBaseCardItems == null || sellerBaseCardItems.isEmpty()) {
            stopPreLoading();
            return;
        }
        // Page 1 replaces the data and jumps to the top; later pages append below the current
        // list.
        if (pageIndex == 1) {
            adapter.setNewData(sellerBaseCardItems);
            ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
        } else {
            adapter.addData(sellerBaseCardItems);
        }
        startPreLoading();
    }

    private void showEmptyOrError() {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        // The full error page appears only for an empty first page with nothing already shown;
        // network availability chooses between the empty-data and network-error visuals.
        if (pageIndex == 1 && adapter.isEmpty()) {
            errorPageView.setVisibility(View.VISIBLE);
            if (CommonUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_no_data));
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_video));
                viewModel.commitTabEmpty(3);
            } else {
                String text = CommonUtil.getNetworkTip(AppUtil.getAppContext());
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_system_network_error));
                errorText.setText(text);
            }
        } else {
            // A later page that came back empty rolls the counter back. For example, a failed page
            // 3 returns it to 2, so the next pull-up asks for page 3 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            recyclerView.pauseAutoLoading();
        }
    }


}
