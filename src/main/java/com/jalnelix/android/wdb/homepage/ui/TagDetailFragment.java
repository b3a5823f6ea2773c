/*
 * Shows the tag's feed in a pull-to-refresh recycler view, backed by the TagDetailViewModel it
 * shares with the host activity. It asks the view model for a page by request type: 1 on first
 * load, 2 when pulling up for more, and 3 on retry. Whatever arrives through getFeedListLD is
 * rendered as a loading, empty, error or list state. Each item that scrolls into view is reported
 * once for exposure tracking, and the inflated root view is cached across view recreation until
 * onDestroy.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.TagDetailViewModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.TrackParamUtil;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.FeedAdapter;

import java.util.List;

public class TagDetailFragment extends ScrollAbleFragment implements OnRefreshListener {

    private WdRecyclerView recyclerView;
    private WDLoadingLayout loadingLayout;
    private View rootView;
    private FeedAdapter feedAdapter;
    private LinearLayoutItemDecoration itemDecoration;

    /**
     * Obtained from the activity scope, so it is the same instance the host activity created and
     * loaded.
     */
    private TagDetailViewModel viewModel;

    public static TagDetailFragment newInstance() {
        return new TagDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(TagDetailViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is built and the first load started only once; later calls return the cached
        // root, which onDestroyView detaches from its old parent.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.wdb_homepage_tagdetail_fragment, null);
            recyclerView = (WdRecyclerView) rootView.findViewById(R.id.recyclerview);
            loadingLayout = (WDLoadingLayout) rootView.findViewById(R.id.loading);
            loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
                @Override
                public void onRetry(Object o) {
                    // Retry calls requestFeedList directly with type 3 rather than going through
                    // loadPage.
                    requestFeedList(3);
                }
            });
            initRecyclerView();
            observeFeedList();
            loadPage(1);
        }
        return rootView;
    }


    public void observeFeedList() {
        viewModel.getFeedListLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(List<HomeBaseFeedBean> feedList) {

                // A null list is how a failed request arrives; it becomes a default ThorException
                // so the shared error path runs.
                if (feedList == null) {
                    ThorException exception = new ThorException(ThorCode.DEFAULT_ERROR);
                    handleLoadError(exception);
                } else {
                    showFeedList(feedList);
                }
            }
        });
    }


    /**
     * Shows the loading layout, then requests the page; the result comes back through the LiveData
     * observed in observeFeedList.
     */
    public void loadPage(int type) {
        showLoading();
        requestFeedList(type);
    }

    private void initRecyclerView() {
        // Only pulling from the end is enabled, so pull-up loads more and onPullDownToRefresh has
        // nothing to do.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        feedAdapter = new FeedAdapter(CommonUtil.getContext());

        if (itemDecoration == null) {
            itemDecoration = new LinearLayoutItemDecoration(getActivity());
            itemDecoration.setDivideHeight(0);
        }
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setOnRefreshListener(this);
        // Visible ranges are passed to reportExposure; 500 is the value handed over with the
        // listener.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startPosition, int endPosition) {
                reportExposure(startPosition, endPosition);
            }
        }, 500);

        //曝光上报
        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        recyclerView.openPreLoading(5);
    }

    /**
     * 上报曝光
     */
    private void reportExposure(int startPosition, int endPosition) {
        NullMap<String, String> utParams = new NullMap<>();
        int endIndex = endPosition;
        // The city id is the city name when getCityWide() is 1 and "-1" otherwise.
        String cityId = viewModel.getCityWide() == 1 ? viewModel.getCityName() : "-1";
        // The loop covers startPosition through endPosition only while the adapter holds more
        // items than endPosition. Example: with 10 items and the range 3 to 6, items 3, 4, 5 and 6
        // are checked.
        for (int i = startPosition; feedAdapter.getData().size() > endPosition && i <= endIndex; i++) {
            HomeBaseFeedBean feedBean = feedAdapter.getFeedItem(i);
            // hasExposure makes each item report at most once, even when it scrolls into view
            // again; the item's position is recorded before building the parameters.
            if (feedBean != null && !feedBean.hasExposure) {
                feedBean.position = i;
                utParams.put("tagId", viewModel.getTagId());
                utParams = TrackParamUtil.buildExposureMap(utParams, feedBean, viewModel.getFrom(), cityId);
                feedBean.hasExposure = true;
                UTUtil.commitItemExposure(2201, utParams, "tag");
            }
        }
    }


    public void requestFeedList(int type) {
        viewModel.getFeedListData(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null && recyclerView.getOnScrollListener() != null) {
            // Ends exposure reporting on the scroll listener. rootView is cleared so no later
            // onCreateView reuses it.
            recyclerView.getOnScrollListener().destroyReport();
        }
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        hideLoading();

        // Detaching the cached root here lets onCreateView hand it out again without it still
        // having a parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }


    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // Pull-up requests type 2, which showFeedList treats as an append.
        requestFeedList(2);
    }



    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showLoading();
    }

    private void hideLoading() {
        loadingLayout.endLoadingAnim();
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Reached only when a refresh returns no items.
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showImageMessage("很遗憾，该标签已删除", R.drawable.wdb_homepage_tag_detail_empty);
    }


    public void showError(ThorException exception) {
        hideLoading();
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Network errors get their own message; every other error uses the layout's default.
        if (exception.isNetworkError()) {
            loadingLayout.showError("网络不太顺畅哦");
        } else {
            loadingLayout.showError();
        }
    }


    private void showFeedList(List<HomeBaseFeedBean> feedList) {
        hideLoading();
        // The type is read back from the view model, so every type except 2 (here 1 and 3)
        // replaces the list instead of appending to it.
        int feedType = viewModel.getRequestType();
        // 2 为加载更多，其余为刷新
        boolean isRefresh = feedType != 2;
        boolean isFeedListEmpty = (feedList == null || feedList.size() == 0);
        // An empty refresh ends the refresh state and shows the deleted-tag view; an empty append
        // falls through and adds nothing.
        if (isRefresh && isFeedListEmpty) {//页面空数据
            recyclerView.onRefreshComplete();
            showEmptyView();
            return;
        }
        if (isRefresh) {
            feedAdapter.clearFeed();
        }
        recyclerView.onRefreshComplete();
        // A new session id from the current time is set on every batch, whether it is appended or
        // not.
        feedAdapter.setSessionId(String.valueOf(System.currentTimeMillis()));
        feedAdapter.setChannel(viewModel.getCityName());
        // The compact layout is used when the tag type equals 3.
        feedAdapter.setCompact(3 == viewModel.getTagType());
        feedAdapter.addFeedItems(feedList);

        //第一次加载,选取第一条
        if (isRefresh) {
            recyclerView.setSelection(0);
            // After a refresh with two or fewer items, auto-loading is paused.
            if (feedAdapter.getContentCount() <= 2) {
                recyclerView.pauseAutoLoading();
            }
        }

        // Auto-loading is also paused whenever the view model reports no next page, for refreshes
        // and appends alike.
        if (!viewModel.getHasNext()) {//没有更多了,禁用自动加载
            this.recyclerView.pauseAutoLoading();
        }

        //刷新数据上报
        if (isRefresh) {
            // Posted so the report runs after this method returns and the adapter already holds
            // the new items.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.callReport();
                }
            });
        }
    }


    private void handleLoadError(ThorException exception) {
        hideLoading();
        // With nothing on screen, the full error view replaces the list; otherwise a toast appears
        // and the existing items stay visible.
        if (feedAdapter == null || feedAdapter.getContentCount() == 0) {//页面空数据
            showError(exception);
        } else {
            ToastManager.appDefaultToast(CommonUtil.getContext(), exception);
            int feedType = viewModel.getRequestType();
            // Types 1 and 3 are refreshes, so the refresh state is ended and the list returns to
            // the top; a failed type 2 request only pauses auto-loading.
            if (feedType == 1 || feedType == 3) {
                recyclerView.onRefreshComplete();
                if (feedAdapter != null && feedAdapter.getContentCount() > 0) {
                    recyclerView.setSelection(0);
                }
            }
            // Any failure with items present pauses auto-loading, so no further request follows
            // automatically.
            recyclerView.pauseAutoLoading();
        }
    }


    @Override
    public View getScrollableView() {
        // Null until onCreateView has built the recycler view.
        return recyclerView == null ? null : recyclerView.getContentView();
    }
}
