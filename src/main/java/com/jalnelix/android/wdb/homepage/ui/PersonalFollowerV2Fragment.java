/*
 * Shows one tab of a paged user list (following or followers) whose data comes from a ViewModel
 * scoped to the activity, so every observer first discards responses whose tabType is not this
 * fragment's. A refresh always starts with the "special follow" pages; once a special page comes
 * back empty or shorter than 20 rows, specialFinished flips and later requests go to the ordinary
 * pages. Pull-up and preloading call loadNextPage, which picks the phase from specialFinished. The
 * two page counters and the showTitle flag decide whether a result replaces the adapter contents
 * or is appended, and whether a section title row is added first.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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
 * 关注和粉丝
 */
public class PersonalFollowerV2Fragment extends ScrollAbleFragment implements IForbidPage, OnRefreshListener {

    /**
     * Next ordinary page to request; refreshData and resetList set it back to 1, and it only grows
     * after a non-empty ordinary page is shown.
     */
    private int pageNo = 1;
    /**
     * Next special page to request; while it is still 1, the next special result is treated as the
     * first page, gets the title row and replaces the list.
     */
    private int specialPageNo = 1;
    /**
     * Set only through newInstance; it goes with every request and is matched against
     * response.tabType, and the value 0 picks the "following" empty texts in getEmptyText.
     */
    private int tabType;
    private View rootView;
    private WdRecyclerView recyclerView;
    private FollowUserAdapter adapter;
    private WDLoadingLayout loadingLayout;
    /**
     * Once true, onVisible skips reloading as long as the adapter still holds items; resetList
     * clears it.
     */
    private boolean hasLoaded = false;
    private PersoanlFollowerVM viewModel;
    /**
     * While false, loadNextPage requests special pages; it is set when a special page is empty or
     * shorter than 20 rows.
     */
    private boolean specialFinished = false;      // 特别关注结束
    private int source;
    /**
     * Reset by refreshData and cleared by the first non-empty ordinary page, so that title is
     * added once per refresh.
     */
    private boolean showTitle = true;             // 是否添加“全部关注”标题

    /**
     * Both values are written straight into fields instead of an arguments Bundle.
     */
    public static PersonalFollowerV2Fragment newInstance(int tabType, int source) {
        PersonalFollowerV2Fragment fragment = new PersonalFollowerV2Fragment();
        fragment.tabType = tabType;
        fragment.source = source;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onDestroyView detaches and drops rootView, so a view is inflated again each time the
        // fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_follow_users_tab, container , false);
            // Observers are registered only once per fragment instance, because viewModel stays
            // set afterwards; their lifecycle owner is the fragment, not its view, and they reach
            // the current views through the fields that initViews reassigns.
            if (viewModel == null) {
                observeData();
            }
            initViews();
        }

        return rootView;
    }

    private void observeData() {
        // Scoped to the activity, so sibling tabs share the same LiveData objects, which is why
        // each observer checks tabType.
        viewModel = ViewModelProviders.of(getActivity()).get(PersoanlFollowerVM.class);
        viewModel.getExceptionLD().observe(this, new Observer<ThorException>() {
            @Override
            public void onChanged(ThorException exception) {
                handleError(exception);
            }

            // Hides the list and shows the error page: a fixed network-error text for network
            // failures, otherwise the exception's own description with the not-found drawable.
            private void handleError(ThorException exception) {
                loadingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (exception.isNetworkError()) {
                    loadingLayout.showError(EmptyViewConfig.getConfig().networkErrorText);
                } else {
                    loadingLayout.showError(exception.getDescription(), com.fenvolin.weidian.buyer.R.drawable.wdb_not_found);
                }
            }
        });
        viewModel.getFollowUsersLD().observe(this, new Observer<FollowUsersResponse>() {
            @Override
            public void onChanged(FollowUsersResponse response) {
                if (response != null && response.tabType == tabType) {
                    if (response.feedDataList != null && !response.feedDataList.isEmpty()) {
                        List<BaseFollowUsers> usersList = new ArrayList<>();
                        // Example: after a refresh where special page 1 was empty, the first
                        // ordinary page of 20 users becomes 21 rows (title plus 20), and page 2
                        // adds only its users.
                        if (showTitle) {
                            showTitle = false;
                            usersList.add(new FollowUsersTitleModel("全部关注"));
                        }
                        usersList.addAll(response.feedDataList);
                        showFollowUsers(usersList);
                    } else {
                        // An empty ordinary page either shows the empty state or stops loading
                        // more, depending on whether the adapter already has rows.
                        showEmpty();
                    }
                }
            }
        });
        viewModel.getSpecialFollowUsersLD().observe(this, new Observer<FollowUsersResponse>() {
            @Override
            public void onChanged(FollowUsersResponse response) {
                if (response != null && response.tabType == tabType) {
                    if (response.feedDataList != null && !response.feedDataList.isEmpty()) {
                        List<BaseFollowUsers> usersList = new ArrayList<>();
                        // Only the first special page gets its title, so later pages append under
                        // the same header.
                        if (specialPageNo == 1) {
                            usersList.add(new FollowUsersTitleModel("特别关注"));
                        }
                        usersList.addAll(response.feedDataList);
                        showSpecialFollowUsers(usersList);
                    } else {
                        // An empty special page ends that phase and asks at once for ordinary page
                        // pageNo.
                        specialFinished = true;
                        switchToNormalList();
                    }
                }
            }
        });
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.my_recycler);
        loadingLayout = rootView.findViewById(R.id.empty_view);
        ((ReportRecycleView)recyclerView.getContentView()).setClipToPadding(false);
        // Only pull-from-end is enabled, so onPullDownToRefresh runs from onVisible and the retry
        // button, not from a gesture.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        recyclerView.openPreLoading(5);
        adapter = new FollowUserAdapter(AppUtil.getAppContext(), tabType, source);
        recyclerView.setAdapter(adapter);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisible, int lastVisible) {
                reportExposure(firstVisible, lastVisible);
            }
        }, 500);
        recyclerView.getOnScrollListener().closeExpouseFilter();
        FrescoPauseHelper.RecycleViewHelper frescoHelper = new FrescoPauseHelper.RecycleViewHelper(
                (RecyclerView) recyclerView.getContentView());
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.removeDefaultItemDecoration();
        // Retrying after an error restarts from the first special page.
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object v) {
                onPullDownToRefresh();
            }
        });
    }

    @Nullable
    @Override
    public View getScrollableView() {
        // Returns null before the view has been created.
        if (recyclerView == null){
            return null;
        }
        return recyclerView.getContentView();
    }

    private void reportExposure(int firstVisible, int lastVisible) {
        // 曝光，暂无
    }

    private void stopPreLoading() {
        recyclerView.closePreLoading();
    }

    private void loadFollowUsers() {
        viewModel.getFollowUsers(pageNo, tabType);
    }

    private void loadSpecialFollowUsers() {
        viewModel.getSpecialCollectUser(specialPageNo, tabType);
    }

    /**
     * Starts every refresh from the special list; ordinary pages are requested only after that
     * phase ends.
     */
    private void refreshData() {
        pageNo = 1;
        specialPageNo = 1;
        specialFinished = false;
        showTitle = true;
        loadSpecialFollowUsers();
    }

    /**
     * Called by pull-up and by showSpecialFollowUsers when a short special page ends that phase.
     */
    private void loadNextPage() {
        if (specialFinished) {
            loadFollowUsers();
        } else {
            loadSpecialFollowUsers();
        }
    }

    /**
     * Public reset that clears the rows and the ordinary counter and allows onVisible to reload;
     * the view steps are skipped when the adapter was never created.
     */
    public void resetList() {
        pageNo = 1;
        hasLoaded = false;
        if (adapter == null) {
            return;
        }
        recyclerView.setSelection(0);
        adapter.clearItems();
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads on every visit until data has been loaded once and the adapter still holds rows.
        if (hasLoaded && adapter != null && !adapter.isEmpty()) {
            return;
        }
        onPullDownToRefresh();
        hasLoaded = true;
    }

    @Override
    public void onPullDownToRefresh() {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh() {
        loadNextPage();
    }

    /**
     * Replaces the rows only when no special page was shown in this refresh. Example: special page
     * 1 empty leaves specialPageNo at 1, so ordinary page 1 replaces; special page 1 with 5 users
     * makes it 2, so ordinary page 1 is appended below them.
     */
    private void showFollowUsers(List<BaseFollowUsers> list) {
        recyclerView.onRefreshComplete();
        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            stopPreLoading();
        } else {
            if (pageNo == 1 && specialPageNo == 1) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            pageNo ++;
        }
    }

    private void showSpecialFollowUsers(List<BaseFollowUsers> list) {
        recyclerView.onRefreshComplete();
        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            specialFinished = true;
            stopPreLoading();
        } else {
            // The first special page replaces any old rows and scrolls back to the top.
            if (specialPageNo == 1) {
                adapter.setNewData(list);
                ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
            } else {
                adapter.addData(list);
            }
            specialPageNo ++;
            // The size includes the title row on the first page. Example: 12 rows is under 20, so
            // the phase ends and loadNextPage fetches ordinary page pageNo straight away.
            if (list.size() < 20) {
                // 特别关注分页小于20条直接切换为全部关注
                specialFinished = true;
                loadNextPage();
            }
        }
    }

    /**
     * With no rows at all the empty page is shown with a text for this tab; otherwise the list
     * keeps its rows and auto-loading is paused because the end was reached.
     */
    private void showEmpty() {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        if (adapter.isEmpty()) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty()
                    .setErrorIconId(WDErrorIcon.empty)
                    .setErrorContent(getEmptyText()));
        } else {
            recyclerView.pauseAutoLoading();
        }
    }

    /**
     * Closes the refresh and preloading of the special phase before requesting the current
     * ordinary page.
     */
    private void switchToNormalList() {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        loadFollowUsers();
    }

    /**
     * Uses the "own profile" texts only when logged in and viewModel.userId equals the logged-in
     * user id; tab 0 gets the following text, any other tab the followers text.
     */
    private String getEmptyText() {
        String currentUserId = viewModel.userId;
        if (AuthorityManager.isLogin(getContext()) &&
                currentUserId.equals(WdLogin.getInstance().getUserInfo().info.userId)) {
            if (tabType == 0) {
                return "有趣的灵魂，万里挑一";
            } else {
                return "你若盛开，粉丝自来～";
            }
        } else {
            if (tabType == 0) {
                return "对方很高冷，一个人都没关注";
            } else {
                return "ta还没有粉丝，当粉头的机会来了～";
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rows and flags when the fragment itself is destroyed.
        resetList();
    }

    @Override
    public void onDestroyView() {
        // Removes the cached view from its parent and drops it, so the next onCreateView builds
        // and binds a new one.
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }
}
