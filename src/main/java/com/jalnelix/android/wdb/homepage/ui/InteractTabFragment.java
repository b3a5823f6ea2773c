/*
 * Shows a paged list of interaction cards inside a scrollable tab, loading more when pulled from
 * the end. Data comes from the activity-scoped VideoScrollerViewModel: requestInteract asks for
 * page pageIndex, and the observer renders the result only while the refreshing flag is set. Each
 * time the tab becomes visible it asks for page 1; a pull-up asks for the next page and appends
 * it. The vertical scroll distance is summed and passed to the view model, and visible cards are
 * reported once each as exposures.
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
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.PersonalFeedAdapter;

import java.util.List;

public class InteractTabFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {

    public static InteractTabFragment newInstance() {
        return new InteractTabFragment();
    }

    /**
     * Shared with the activity, so other parts of the screen see the same interaction list, host
     * flag and user id.
     */
    private VideoScrollerViewModel viewModel;
    /**
     * Inflated once; later onCreateView calls return the same view without observing or binding
     * again.
     */
    private View rootView;
    private WdRecyclerView recyclerView;
    private PersonalFeedAdapter adapter;
    private LinearLayoutItemDecoration itemDecoration;
    private View emptyView;
    private ImageView errorImage;
    private TextView errorText;
    /**
     * One-based page number: reset to 1 on pull-down, raised on pull-up and lowered again when a
     * later page fails.
     */
    private int pageIndex = 1;
    /**
     * Tracks whether preloading is open, so open and close are each called only on a real change.
     */
    private boolean preLoading = false;

    /**
     * Set once a pull-down request is sent; the observer ignores results while it is false and
     * further pull-downs are dropped while it is true.
     */
    private boolean refreshing = false;
    /**
     * Running sum of vertical scroll deltas, e.g. scrolling 30 down then 10 up gives 20.
     */
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_seller_tab_layout, container, false);
            // observeData assigns viewModel, which the scroll listener set up in initViews uses.
            observeData();
            initViews();
        }
        return rootView;
    }

    private void observeData() {
        viewModel = ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        // Bound to this fragment's lifecycle, so updates stop when the fragment is destroyed.
        viewModel.getPersonalInteractLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(List<HomeBaseFeedBean> homeBaseFeedBeans) {
                if (!refreshing) {
                    return;
                }
                if (homeBaseFeedBeans == null || homeBaseFeedBeans.isEmpty()) {
                    // A null list is shown as a network error and an empty list as having no data.
                    showError(homeBaseFeedBeans == null);
                    return;
                }
                renderList(homeBaseFeedBeans);
            }
        });
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.my_recycler);
        errorText = rootView.findViewById(R.id.error_text);
        errorImage = rootView.findViewById(R.id.error_img);
        emptyView = rootView.findViewById(R.id.page_error);
        // Only loading from the end is enabled; page 1 is requested through onPullDownToRefresh.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        ((ReportRecycleView) recyclerView.getContentView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (itemDecoration == null) {
            itemDecoration = new LinearLayoutItemDecoration(getActivity());
            itemDecoration.setDivideHeight(0);
        }
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        startPreLoading();
        adapter = new PersonalFeedAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);
        // Visible ranges are reported with a 500 ms delay.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstPosition, int lastPosition) {
                reportExposure(firstPosition, lastPosition);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView)recyclerView.getContentView());
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero deltas are skipped so the view model is called only when the position
                // really changes.
                if (dy != 0) {
                    scrollOffset += dy;
                    viewModel.onTabScrolled(scrollOffset);
                }
            }
        });
    }

    /**
     * Marks each reported card, so it is sent once; a range ending past the data, e.g. last 10
     * with 10 items, is skipped whole.
     */
    private void reportExposure(int first, int last) {
        NullMap<String, String> map = new NullMap<>();
        if (adapter.getData().size() <= last) {
            return;
        }
        for (int i = first; i <= last; i++) {
            HomeBaseFeedBean bean = adapter.getFeed(i);
            if (bean == null || bean.hasExposure) {
                continue;
            }
            bean.position = i;
            map = FeedParamBuilder.buildFeedMap(map, bean);
            bean.hasExposure = true;
            WDUT.trackExposure(map, WDUT.getCurPage(), "interact_card");
        }
    }

    @Override
    public View getScrollableView() {
        // Null until the view has been created.
        if (recyclerView == null) return null;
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

    private void requestInteract() {
        viewModel.getPersonalInteract(pageIndex);
    }

    /**
     * Jumps to the first item without animating.
     */
    public void scrollToTop() {
        ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
    }

    public void autoRefresh() {
        onPullDownToRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the tab becomes visible it requests page 1.
        autoRefresh();
    }

    @Override
    public void onPullDownToRefresh() {
        if (refreshing) {
            return;
        }
        // Resets to page 1 so the next result replaces the list instead of appending.
        pageIndex = 1;
        scrollToTop();
        requestInteract();
        refreshing = true;
    }

    @Override
    public void onPullUpToRefresh() {
        // Requests the page after the last one loaded; showError lowers the number again if it
        // fails.
        pageIndex++;
        requestInteract();
    }

    private void renderList(List<HomeBaseFeedBean> feedBeans) {
        recyclerView.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
        // Host flag and user id are read from the view model on each render.
        adapter.setEditable(viewModel.isHost);
        adapter.setUserId(viewModel.userId);
        // An empty page ends preloading, since there is nothing more to load.
        if (feedBeans == null || feedBeans.isEmpty()) {
            stopPreLoading();
            return;
        }
        // Page 1 replaces the list and returns to the top; later pages append.
        if (pageIndex == 1) {
            ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
            adapter.setNewData(feedBeans);
        } else {
            adapter.addData(feedBeans);
        }
        startPreLoading();
    }

    private void showError(boolean isNetWorkError) {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        // The empty view is shown only when the first page failed and no cards are shown; no-data
        // also reports an empty tab with code 6.
        if (pageIndex == 1 && adapter.isDataEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            if (!isNetWorkError) {
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_no_data));
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_interact));
                viewModel.commitTabEmpty(6);
            } else {
                String netWorkError = CommonUtil.getNetworkTip(AppUtil.getAppContext());
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.weidian.buyer.R.drawable.wdb_system_network_error));
                errorText.setText(netWorkError);
            }
            return;
        }
        // Rolls back the page so the next pull-up retries it, e.g. a failed page 3 sets pageIndex
        // to 2 and the next pull-up asks for 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        recyclerView.pauseAutoLoading();
    }
}
