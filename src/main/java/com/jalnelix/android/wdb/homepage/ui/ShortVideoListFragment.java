/*
 * Shows one tab's short videos in a two-column staggered grid with pull-down refresh and pull-up
 * paging, using the activity's shared ViewModel. Requests go out with the current page and tab
 * type; results return on LiveData shared by every tab, so each observer drops values for other
 * tab types. Loading starts when the tab becomes visible and nothing is loaded yet, with the
 * follow tab (type 0) checking login first. Scroll deltas are summed and passed to the ViewModel,
 * and each card is exposure-reported at most once.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BatchVideoUrlBean;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.ShortVideoListVM;
import com.jalnelix.android.wdb.homepage.result.ShortVideoListResult;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.StaggeredGridSpacingDecoration;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.ShortVideoAdapter;

import java.util.List;

public class ShortVideoListFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {
    /**
     * Created lazily on the first login retry; any message it gets starts a first-page refresh.
     */
    private Handler loginHandler;

    private int tabType;
    private View rootView;
    /**
     * One-based page to request: pull-down resets it to 1, pull-up adds one, and a failed later
     * page takes one back.
     */
    private int pageIndex = 1;
    /**
     * Whether preloading is open, so open and close run once per change.
     */
    private boolean loading = false;
    /**
     * Set as soon as a first-page request is sent, so later visits skip reloading; reset clears
     * it.
     */
    private boolean dataLoaded = false;

    private WdRecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private StaggeredGridSpacingDecoration itemDecoration;
    private ShortVideoAdapter adapter;
    private TextView errorText;
    private TextView errorButton;

    private ShortVideoListVM viewModel;
    private View errorPage;
    private View loadingView;

    /**
     * 滚动距离
     */
    private int scrollOffset = 0;

    public static ShortVideoListFragment newInstance(int type) {
        ShortVideoListFragment fragment = new ShortVideoListFragment();
        // Also stored in the arguments, which survive fragment recreation, while this field does
        // not.
        fragment.tabType = type;
        Bundle args = new Bundle();
        args.putInt("tabType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (null != getArguments()) {
            // The argument wins; the field is only the default when the key is missing.
            tabType = getArguments().getInt("tabType", tabType);
        }
        // A view is inflated only when none is held; onDestroyView clears it, so a recreated view
        // inflates again.
        if(null == rootView) {
            rootView = inflater.inflate(R.layout.wdb_homepage_short_video_tab, container, false);

            // Observers attach once per fragment instance, bound to this fragment's lifecycle.
            if (null == viewModel) {
                observeData();
            }
            initRecyclerView();
        }
        return rootView;
    }

    private void observeData() {
        viewModel = ViewModelProviders.of(getActivity()).get(ShortVideoListVM.class);

        //监听列表
        viewModel.getVideoListLiveData().observe(this, new Observer<ShortVideoListResult>() {
            @Override
            public void onChanged(ShortVideoListResult result) {
                handleResult(result);
            }

            private void handleResult(ShortVideoListResult result) {
                if (null == result || result.tabType != tabType) {
                    return;
                }
                if (null == result.videoList || result.videoList.isEmpty()) {
                    // A null list is reported as a request error (0), an empty one as no data (1).
                    showError(null == result.videoList ? 0 : 1);
                } else {
                    onVideoListLoaded(result.videoList);
                    // Playback URLs for the newly loaded items are requested in one batch and
                    // arrive through the URL observer below.
                    viewModel.requestVideoUrl(result.videoList, tabType);
                }
            }
        });

        //监听视频地址
        viewModel.getVideoUrlsLD().observe(this, new Observer<BatchVideoUrlBean>() {
            @Override
            public void onChanged(BatchVideoUrlBean bean) {
                handleVideoUrls(bean);
            }

            private void handleVideoUrls(BatchVideoUrlBean bean) {
                // URL batches for other tabs, or arriving before the adapter exists, are ignored.
                if(bean.tabType != tabType || null == adapter) {
                    return;
                }
                adapter.updateVideoUrls(bean);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.my_recycler);
        errorText = rootView.findViewById(R.id.error_text);
        errorButton = rootView.findViewById(R.id.error_btn);
        errorPage = rootView.findViewById(R.id.error_page);
        loadingView = rootView.findViewById(R.id.loading);

        {
            // A top padding of 10 dp with clipping off lets items scroll up through the padding.
            int topPadding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10);
            recyclerView.getContentView().setPadding(0, topPadding, 0, 0);
            recyclerView.getContentView().setClipToPadding(false);
        }

        // Both directions are enabled; they call onPullDownToRefresh and onPullUpToRefresh.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.removeDefaultItemDecoration();

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridSpacingDecoration(AppUtil.getAppContext(), 10.5f);
        // 在休眠恢复后，防止瀑布流的布局错位
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);

        recyclerView.setOnRefreshListener(this);
        startPreLoading();

        adapter = new ShortVideoAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);

        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int headPos, int tailPos) {
                reportExposure(headPos, tailPos);
            }
        }, 500);

        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper(recyclerView.getContentView());

        recyclerView.getContentView().addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Deltas are summed into an absolute offset: down 30 then up 12 gives 18.
                if(dy!=0){
                    scrollOffset += dy;
                    viewModel.onTabScrolled(scrollOffset);
                }
            }
        });

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 曝光点外埋
     */
    private void reportExposure(int headPos, int tailPos){
        // Walks positions head to tail, skipping null or already exposed feeds, then stamps the
        // position, builds the tracking map and marks the feed exposed before committing.
        NullMap<String,String> pTrack = new NullMap<>();
        int size = adapter.getData().size();
        int index = headPos;
        // Nothing is reported unless tailPos is inside the data: with 10 items, a range of 8 to 12
        // reports none.
        while(size > tailPos && index <= tailPos) {
            HomeBaseFeedBean item = adapter.getFeed(index);
            if(null == item || item.hasExposure){
                index++;
                continue;
            }
            item.position = index;
            pTrack = FeedParamBuilder.buildCardMap(pTrack, item);
            item.hasExposure = true;
            UTUtil.commitItemExposure(2201, pTrack, "seller_profile_page");
            index++;
        }
    }

    public View getScrollableView() {
        // Null until onCreateView has built the list.
        if (null == recyclerView) {
            return null;
        }
        return recyclerView.getContentView();
    }

    private void startPreLoading() {
        if (loading) {
            return;
        }
        recyclerView.openPreLoading(5);
        loading = true;
    }

    private void stopPreLoading() {
        if (!loading) {
            return;
        }
        recyclerView.closePreLoading();
        loading = false;
    }

    private void requestVideoList() {
        viewModel.getVideoList(pageIndex, tabType);
    }

    /**
     * Paging, scroll offset and the loaded flag are always reset; the view part runs only once the
     * adapter exists.
     */
    public void reset() {
        pageIndex = 1;
        scrollOffset = 0;//滑动距离重置
        dataLoaded = false;//数据重置
        if (null == adapter) {
            return;
        }
        recyclerView.setSelection(0);
        adapter.clear();
        errorPage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        viewModel.onTabScrolled(scrollOffset); //结合滑动场景，告诉VM进入列表（顶部|非顶部），然后面悬浮
        if (dataLoaded && null != adapter && !adapter.isEmpty()) { //有数据不加载
            return;
        }

        // The follow tab goes through a login check; other tabs request page 1 and mark themselves
        // loaded before any result arrives.
        if(tabType == 0) {
            //关注tab首次，检查登录
            loadFirstPage();
        } else {
            onPullDownToRefresh();
            dataLoaded = true;
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // With page 1, onVideoListLoaded replaces the data instead of appending.
        pageIndex = 1;
        requestVideoList();
    }

    @Override
    public void onPullUpToRefresh() {
        // The page moves forward before the request; showError takes it back if a request error
        // comes.
        pageIndex ++;
        requestVideoList();
    }

    private void onVideoListLoaded(List<HomeBaseFeedBean> videoList) {
        recyclerView.onRefreshComplete();
        hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        if (videoList == null || videoList.isEmpty()) {
            stopPreLoading();
            return;
        }
        // The first page replaces the data and scrolls to the top; later pages are appended.
        if (pageIndex == 1) {
            adapter.setNewData(videoList);
            ((ReportRecycleView)recyclerView.getContentView()).scrollToPosition(0);
        } else {
            adapter.addData(videoList);
        }
        startPreLoading();
    }

    /**
     * @param type 0接口异常 1空数据 2未登录
     */
    private void showError(int type) {
        recyclerView.onRefreshComplete();
        hideLoading();
        stopPreLoading();
        // The full error page shows only when page 1 fails with nothing on screen; otherwise the
        // list stays and auto loading pauses.
        if (pageIndex == 1 && adapter.isEmpty()) {
            errorPage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if(type == 2) {
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_video_error_unlogin));
                errorButton.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_video_btn_login));
                errorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLoginAndRefresh();
                    }
                });
            } else if(type == 1) {
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_video_error_empty));
                errorButton.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_video_btn_shopping));
                errorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the ViewModel to switch to tab type 1, which the activity observes
                        // and maps to a pager position.
                        viewModel.switchTab(1);
                    }
                });
            } else {
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_video_error_network));
                errorButton.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_video_btn_refresh));
                errorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPullDownToRefresh();
                        // showLoading also hides the button label by making it transparent while
                        // the loading view shows.
                        showLoading();
                    }
                });
            }
            return;
        }

        // Only request errors roll back: if page 3 fails with type 0, the next pull-up asks for
        // page 3 again.
        if (type == 0 && pageIndex > 1) {
            pageIndex--;
        }
        recyclerView.pauseAutoLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears paging state and the adapter when the fragment itself is destroyed.
        reset();
    }

    private void loadFirstPage() {
        if (!AuthorityManager.isLogin(AppUtil.getAppContext())) {
            //未登录，尝试提示登录
            showError(2);
            return;
        }

        //已登录，直接获取列表
        onPullDownToRefresh();
        dataLoaded = true;
    }

    private void checkLoginAndRefresh() {
        if(null == loginHandler) {
            // The no-argument Handler binds to the looper of the thread creating it.
            loginHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    onPullDownToRefresh();
                    dataLoaded = true;
                }
            };
        }
        // When checkLogin returns false, the refresh is left to the handler message.
        if (!LoginHelper.checkLogin(AppUtil.getAppContext(), loginHandler)) {
            return;
        }
        onPullDownToRefresh();
        dataLoaded = true;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        errorButton.setTextColor(Color.WHITE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorButton.setTextColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null != rootView) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }
}
