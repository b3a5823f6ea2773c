/*
 * Shows one tab of a user's follow or follower list, paging through a PersoanlFollowerVM scoped to
 * the activity, so each tab ignores responses whose tabType is not its own. Loading starts when
 * the tab first becomes visible, or whenever the list is empty. onPullDownToRefresh requests page
 * 1, onPullUpToRefresh advances the page, and both ask the view model. A response replaces or
 * extends the adapter data, or leads to an empty state that steps the page back. Errors swap the
 * list for the loading layout, whose retry reloads page 1.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDErrorIcon;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BaseFollowUsers;
import com.jalnelix.android.wdb.homepage.model.FollowUsersTitleModel;
import com.jalnelix.android.wdb.homepage.model.PersoanlFollowerVM;
import com.jalnelix.android.wdb.homepage.result.FollowUsersResponse;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.feed.FollowUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页-关注粉丝内容页
 */
public class PersonalFollowerFragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {
    /**
     * Page to request next; 1 means a fresh list that replaces the adapter data.
     */
    private int pageIndex =1;
    private int tabType; // 0: 关注，1：粉丝
    private int sourceType;
    /**
     * Whether the first load has been triggered; resetList clears it.
     */
    private boolean loaded = false;

    private View rootView;
    private WDLoadingLayout loadingLayout;
    private PersoanlFollowerVM viewModel;
    private WdRecyclerView recyclerView;
    private FollowUserAdapter adapter;


    public PersonalFollowerFragment() {
    }

    /**
     * Stores tab and source types directly in fields; initViews passes them to the adapter, and
     * tabType also filters responses.
     */
    public static PersonalFollowerFragment newInstance(int tabType,int sourceType){
        PersonalFollowerFragment f = new PersonalFollowerFragment();
        f.tabType = tabType;
        f.sourceType = sourceType;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates and wires the views only once; later calls return the same root until
        // onDestroyView clears it.
        if (rootView==null){
            rootView = inflater.inflate(R.layout.wdb_homepage_follow_users_tab,container,false);
            observeViewModel();
            initViews();
        }
        return rootView;
    }

    private void observeViewModel() {
        // Scoped to the activity, so every tab fragment shares the same instance and LiveData.
        viewModel =
                ViewModelProviders.of(this.getActivity()).get(
                        PersoanlFollowerVM.class);
        viewModel.getExceptionLD().observe(getViewLifecycleOwner(), new Observer<ThorException>()
        {
            @Override
            public void onChanged(ThorException exception)
            {
                loadingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Network errors show the configured network text; other failures show the server
                // description with the not-found icon.
                if (exception.isNetworkError()) {
                    loadingLayout.showError(EmptyViewConfig.getConfig().networkErrorText);
                    return;
                }
                loadingLayout.showError(exception.getDescription(), com.fenvolin.weidian.buyer.R.drawable.wdb_not_found);
            }
        });
        viewModel.getFollowUsersLD().observe(getViewLifecycleOwner(), new Observer<FollowUsersResponse>()
        {
            @Override
            public void onChanged(FollowUsersResponse response)
            {
                // Drops null responses and responses for the other tab, since the LiveData is
                // shared.
                if (response!= null&& response.tabType == tabType){
                    if (response.feedDataList ==null || response.feedDataList.isEmpty()) {
                        showEmptyState();
                    } else {
                        List<BaseFollowUsers> list = new ArrayList<>();
                        // Only the first page of the follow tab (type 0) gets the "全部关注" header
                        // row.
                        if (pageIndex==1 && tabType==0){// title item
                            list.add(new FollowUsersTitleModel("全部关注"));
                        }
                        list.addAll(response.feedDataList);
                        showList(list);
                    }
                }
            }
        });
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.my_recycler);
        loadingLayout = rootView.findViewById(R.id.empty_view);
        ((ReportRecycleView) this.recyclerView.getContentView()).setClipToPadding(false);
        // Only pull-up loading is enabled; page 1 is requested through onVisible or retry instead.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        recyclerView.openPreLoading(5);
        adapter = new FollowUserAdapter(AppUtil.getAppContext(),tabType,sourceType);
        recyclerView.setAdapter(adapter);

        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisiblePosition, int lastVisiblePosition) {
                reportExposure(firstVisiblePosition,lastVisiblePosition);
            }
        },500);

        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView)recyclerView.getContentView());
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.removeDefaultItemDecoration();
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener()
        {
            @Override
            public void onRetry(Object o)
            {
                onPullDownToRefresh();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return recyclerView==null?null:(View) recyclerView.getContentView();
    }

    private void hideLoading() {
        recyclerView.closePreLoading();
    }

    private void requestFollowers() {
        viewModel.getFollowUsers(pageIndex,tabType);
    }

    /**
     * Resets paging so the next onVisible reloads; the view steps are skipped when the views were
     * never created.
     */
    public void resetList(){
        pageIndex = 1;
        loaded = false;
        if(adapter==null){
            return;
        }
        recyclerView.setSelection(0);
        adapter.clearItems();
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisible()
    {
        super.onVisible();
        // Loads on first visibility and again whenever the list is empty, so an earlier empty or
        // failed load is tried again.
        boolean isEmpty = adapter == null || adapter.isEmpty();
        if(!loaded || isEmpty){
            onPullDownToRefresh();
            loaded = true;
        }
    }

    @Override
    public void onPullDownToRefresh() {
        this.pageIndex = 1;
        requestFollowers();
    }

    @Override
    public void onPullUpToRefresh() {
        this.pageIndex++;
        requestFollowers();
    }

    private void showList(List<BaseFollowUsers> list) {
        recyclerView.onRefreshComplete();
        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            hideLoading();
        } else {
            // Page 1 replaces the data and scrolls to the top; later pages append.
            if (pageIndex==1){
                adapter.setNewData(list);
                ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
            }else{
                adapter.addData(list);
            }
        }
    }

    private void showEmptyState() {
        recyclerView.onRefreshComplete();
        hideLoading();
        // An empty first page with no existing data shows the empty state; otherwise the empty
        // page is undone, e.g. pageIndex 3 goes back to 2 so the next pull-up asks for page 3
        // again, and auto loading pauses.
        if (pageIndex == 1 && adapter.isEmpty()) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingLayout.updateLoadingState(
                    WDLoadingLayout.LoadingState.empty().setErrorIconId(WDErrorIcon.empty)
                            .setErrorContent(getEmptyText()));
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            recyclerView.pauseAutoLoading();
        }
    }

    private String getEmptyText() {
        // Picks the text by tab and by whether the viewed user is the logged-in user.
        String userId = viewModel.userId;
        if (AuthorityManager.isLogin(getContext())){
            String loginUserId = WdLogin.getInstance().getUserInfo().info.userId;
            if (userId.equals(loginUserId)){
                return tabType==0?"有趣的灵魂，万里挑一":"你若盛开，粉丝自来～";
            }
        }
        return tabType==0?"对方很高冷，一个人都没关注":"ta还没有粉丝，当粉头的机会来了～";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetList();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detaches the cached root from its parent and drops it, so the next onCreateView inflates
        // a new one.
        if (rootView != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }

    private void reportExposure(int firstVisiblePosition, int lastVisiblePosition){
    }
}
