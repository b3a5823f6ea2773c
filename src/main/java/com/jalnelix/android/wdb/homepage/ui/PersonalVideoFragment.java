/*
 * Shows one shop's videos in a two-column staggered grid, under a header with the shop's details,
 * a barrage of user sayings and a follow button. Data comes from the activity-scoped
 * VideoScrollerViewModel: loadPageData asks for the page in pageIndex, and the LiveData observers
 * bind the header, then fill the adapter or show the empty or error state. Becoming visible builds
 * the header and reloads page 1; becoming hidden clears the list and resets paging. Follow and
 * unfollow go through ShopClassifyApi after a login check, then sync the button, the header and
 * the view model. The title bar fades in as the list scrolls.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.lifecycle.app.ViewPagerFragment2;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.model.UserSayingResponse;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.homepage.util.AppContextProvider;
import com.jalnelix.android.wdb.homepage.util.GridSpacingDecoration;
import com.jalnelix.android.wdb.homepage.util.LoginChecker;
import com.jalnelix.android.wdb.homepage.util.ShopClassifyApi;
import com.jalnelix.android.wdb.homepage.view.PersonalVideosHeader;
import com.jalnelix.android.wdb.homepage.widget.SingleClickListener;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import homepage.adapter.HomeFeedAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalVideoFragment extends ViewPagerFragment2 implements PersonalVideosHeader.OnCollectClickListener, OnRefreshListener {

    private View rootView;
    private VideoScrollerViewModel viewModel;
    private WdRecyclerView recyclerView;
    private HomeFeedAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private GridSpacingDecoration itemDecoration;
    private TextView titleView;
    private ImageView rightButton;
    private PersonalVideosHeader header;
    private RelativeLayout titleBar;
    /**
     * Running sum of vertical scroll deltas, which drives the title bar fade; resetPage sets it
     * back to 0.
     */
    private int scrollOffset = 0;
    private int screenWidth;
    /**
     * Page to request next, starting at 1; on page 1 the header is bound and the adapter's data is
     * replaced instead of appended.
     */
    private int pageIndex = 1;
    /**
     * Tracks whether preloading is open so it is opened and closed only once each.
     */
    private boolean isPreLoading = false;
    /**
     * Follow state of the current shop; the right-button click and the login handler read it when
     * they run, not when they are created.
     */
    private boolean isCollected;
    private PersonalHeaderModel headerModel;

    private TextView errorText;
    private View errorImage;

    // 登录完成后继续执行关注操作
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Uses the isCollected value held at the time the message arrives, not the value that
            // was passed to toggleFollow.
            requestFollow(isCollected);
        }
    };
    private BackClickListener backListener;


    public static PersonalVideoFragment newInstance() {
        return new PersonalVideoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached view, so
        // observers and listeners are not registered again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_homepage_personal_videos, null);
            observeViewModel();
            initViews(rootView);
            // setUserVisibleHint returns early while rootView is null, so when the fragment is
            // already visible at creation the first load has to start here.
            if (getUserVisibleHint()) {
                refreshOnVisible();
            }
        }
        return rootView;
    }

    public String spm() {
        return "video_mypage";
    }

    /**
     * Attaches the view model's current shop to the page's tracking properties; it runs again on
     * every fragment resume.
     */
    private void addPageProperties() {
        Map propertyMap = new HashMap<>();
        propertyMap.put("shopId", viewModel.getCurrentShop());
        WDUT.appendPageProperty(this, propertyMap);
    }

    @Override
    public void onFragmentResume(Application context) {
        super.onFragmentResume(context);
        addPageProperties();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing to refresh or reset before the view exists; onCreateView does the first load.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            refreshOnVisible();
        } else {
            pauseOnHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshOnVisible() {
        // The header must exist before data arrives, because handleFeedList binds page 1's header
        // model into it.
        setupHeader();
        onPullDownToRefresh();
    }

    private void pauseOnHidden() {
        // Hiding clears the list and paging, so the next time the fragment is shown it starts
        // again from page 1.
        resetPage();
    }

    private void observeViewModel() {
        // Scoped to the activity, so currentShop, shopId and the LiveData are shared with anything
        // else in that activity that uses this view model.
        viewModel = ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        viewModel.getPersonalVideosLD().observe(this, new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(@Nullable List<HomeBaseFeedBean> feedList) {
                handleFeedList(feedList);
            }

            private void handleFeedList(@Nullable List<HomeBaseFeedBean> feedList) {
                //对于首页需要单独处理headerModel
                if (pageIndex == 1 && feedList != null && !feedList.isEmpty()) {
                    PersonalHeaderModel headerModel = (PersonalHeaderModel) feedList.get(0);
                    PersonalVideoFragment.this.headerModel = headerModel;
                    bindHeader(headerModel);
                }
                // A list of size 1 holds only the header, which is the empty state; null is a
                // failed request. For example, page 1 returning [header] calls showErrorState(1)
                // and shows the empty text with its image.
                if (feedList == null || feedList.size() <= 1) {
                    // feedList == null 网络错误
                    // feedList!=null，size>1 正常返回
                    // feedList!=null size ==1 正常返回，只有one page 不需要做监听分页事件
                    showErrorState(feedList == null ? 0 : feedList.size());
                } else {
                    showFeedList(feedList);
                }
            }
        });

        viewModel.getItemBarrageLD().observe(this, new Observer<List<UserSayingResponse.UserSayingItem>>() {
            @Override
            public void onChanged(@Nullable List<UserSayingResponse.UserSayingItem> userList) {
                handleBarrageList(userList);
            }

            private void handleBarrageList(@Nullable List<UserSayingResponse.UserSayingItem> userList) {
                // Empty or null sayings leave the barrage unchanged.
                if (userList != null && !userList.isEmpty()) {
                    header.setBarrageData(viewModel.currentShop, userList);
                }
            }
        });
    }

    private void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        WDImmersiveHelper.installToolbar(titleBar);
        rightButton = rootView.findViewById(R.id.right_btn);
        errorText = rootView.findViewById(R.id.error_text);
        errorImage = rootView.findViewById(R.id.error_img);
        screenWidth = AppUtil.getScreenWidth(getContext());
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.my_recycler);
        rootView.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });

        // Only pulling at the end is enabled, so onPullUpToRefresh drives paging, while
        // onPullDownToRefresh is called from refreshOnVisible.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new GridSpacingDecoration(AppUtil.getAppContext(), 10.5f);
        // GAP_HANDLING_NONE stops the staggered grid from moving items around to fill gaps while
        // the list scrolls.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        showPreLoading();
        adapter = new HomeFeedAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);

        ReportRecycleView contentView = (ReportRecycleView) recyclerView.getContentView();
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                // Alpha rises linearly over one screen width of scroll: with screenWidth 1080 and
                // scrollOffset 540, validAlpha is 127.5, so the bar is drawn with alpha 127 and
                // the title and right button at 0.5; at 0 or less all are transparent, and past
                // 1080 all are opaque.
                if (scrollOffset <= 0) {
                    titleBar.setBackgroundColor(Color.argb(0, 31, 34, 38));
                    titleView.setAlpha(0f);
                    rightButton.setAlpha(0f);
                } else if (scrollOffset > 0 && scrollOffset <= screenWidth) {
                    float validAlpha = 255f * (scrollOffset * 1f / screenWidth);
                    titleBar.setBackgroundColor(Color.argb((int) validAlpha, 31, 34, 38));
                    titleView.setAlpha(validAlpha / 255f);
                    rightButton.setAlpha(validAlpha / 255f);
                } else {
                    titleBar.setBackgroundColor(Color.argb(255, 31, 34, 38));
                    titleView.setAlpha(1f);
                    rightButton.setAlpha(1f);
                }
            }
        });
    }

    @Override
    public void onCollectStateChanged(boolean collected) {
        toggleFollow(collected, false);
    }

    private void setupHeader() {
        // The header is created and added only once; later calls just reset the title bar and
        // refresh the title text.
        if (header == null) {
            header = new PersonalVideosHeader(AppUtil.getAppContext());
            header.setOnCollectBtnClickListener(this);
            recyclerView.addHeaderView(header);
        }
        titleBar.setBackgroundColor(Color.argb(0, 31, 34, 38));
        titleView.setAlpha(0f);
        if (viewModel.currentShop != null) {
            // Shows the nickname and falls back to the shop name when the nickname is empty.
            String nickname = TextUtils.isEmpty(viewModel.currentShop.nickname) ? viewModel.currentShop.shopName : viewModel.currentShop.nickname;
            titleView.setText(nickname);
        }
    }

    private void showPreLoading() {
        if (!isPreLoading) {
            recyclerView.openPreLoading(10);
            isPreLoading = true;
        }
    }

    private void hidePreLoading() {
        if (isPreLoading) {
            recyclerView.closePreLoading();
            isPreLoading = false;
        }
    }

    private void loadPageData() {
        viewModel.getPersonalVideos(pageIndex);
        // User sayings for the barrage are fetched only together with page 1.
        if (pageIndex == 1) {
            viewModel.getUserSaying();
        }
    }

    private void resetPage() {
        // Also clears headerModel, so openShopItems does nothing until page 1 has loaded again.
        scrollOffset = 0;
        pageIndex = 1;
        headerModel = null;
        // If the adapter is null, initViews has not run and no views need restoring; otherwise
        // this undoes any error state, which may have hidden the list.
        if (adapter != null) {
            adapter.clear();
            errorText.setVisibility(View.GONE);
            errorImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (header != null) {
                header.reset();
            }
        }
    }

    public interface BackClickListener {
        void onBackClick();
    }

    public void setBackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onPullDownToRefresh() {
        // Always restarts from page 1; handleFeedList then replaces the data instead of appending
        // to it.
        pageIndex = 1;
        loadPageData();
    }

    @Override
    public void onPullUpToRefresh() {
        // The index moves forward before the request; showErrorState moves it back if the result
        // is null.
        pageIndex++;
        loadPageData();
    }

    private void showFeedList(List<HomeBaseFeedBean> feedList) {
        recyclerView.onRefreshComplete();
        errorText.setVisibility(View.GONE);
        if (feedList == null || feedList.isEmpty()) {
            hidePreLoading();
        } else {
            // Page 1 replaces the adapter contents, header model included; later pages are
            // appended.
            if (pageIndex == 1) {
                adapter.setNewData(feedList);
            } else {
                adapter.addData(feedList);
            }
            // Preloading is opened again after each non-empty page, so later pages can still be
            // loaded.
            showPreLoading();
        }
    }

    private void showErrorState(int feedSize) {
        recyclerView.onRefreshComplete();
        hidePreLoading();
        // 只在第一页显示空状态或错误文案
        if (pageIndex == 1) {
            errorText.setVisibility(View.VISIBLE);
            // Size 1 means the shop has no videos: the image is shown and the list stays visible.
            // Size 0 hides the list and picks its text from viewModel.isNetWorkError.
            if (feedSize == 1) {
                errorImage.setVisibility(View.VISIBLE);
                errorText.setText("店主还没有上传视频哦");
            } else {
                String erroString = viewModel.isNetWorkError ? "网络有点弱哦" : "系统开小差了";
                errorImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorText.setText(erroString);
            }
        }
        // Rolls back only a failed request (size 0) after page 1: if page 3 fails, pageIndex
        // returns to 2 and the next pull asks for 3 again. A page holding a single item keeps its
        // index.
        if (feedSize == 0 && pageIndex > 1) {
            pageIndex--;
        }
    }

    private void bindHeader(PersonalHeaderModel headerModel) {
        // The header receives the model even when its feed is null; the follow state and button
        // are set only when feed is present.
        header.setHeaderData(headerModel);
        if (headerModel != null && headerModel.feed != null) {
            isCollected = headerModel.feed.isCollected;
            rightButton.setSelected(isCollected);
            rightButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reads isCollected at click time, so after updateCollectState a followed
                    // shop's button opens its items and no longer follows.
                    if (isCollected) {
                        openShopItems();
                    } else {
                        toggleFollow(isCollected, true);
                    }
                }
            });
        }
    }

    private void toggleFollow(boolean collected, boolean isClickRight) {
        // When the login check fails, nothing is requested or tracked; the handler passed to
        // LoginChecker can call requestFollow later.
        if (!LoginChecker.checkLogin(getContext(), handler)) {
            return;
        }
        requestFollow(collected);
        JSONObject params = new JSONObject();
        try {
            // followType "0" marks an unfollow from the followed state and "1" a follow; clickType
            // "1" means the right title button and "0" the header.
            params.put("followType", collected ? "0" : "1");
            params.put("clickType", isClickRight ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("mypage_follow", params);
    }

    /**
     * Keeps the field, the view model, the right button and the header in agreement after a
     * successful follow or unfollow.
     */
    private void updateCollectState(boolean collectState) {
        isCollected = collectState;
        viewModel.updateCollectState(collectState);
        rightButton.setSelected(collectState);
        if (header != null) {
            header.setCollectState(collectState);
        }
    }

    private void requestFollow(boolean collected) {
        // A false state sends a follow request and a true state sends an unfollow, both for
        // viewModel.shopId.
        if (!collected) {
            UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
            request.shopId = viewModel.shopId;
            ShopClassifyApi.getInstance().followShop(request, new ThorCallback<MoveClassifyResponse>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable MoveClassifyResponse data) {
                    if (data == null) {
                        ToastManager.appDefaultToast(Globals.getApplication(), "关注失败");
                    } else if (data.hasCollect) {
                        ToastManager.appDefaultToast(AppContextProvider.getContext(), "已关注该店铺~");
                    } else if (data.success) {
                        ToastManager.appDefaultToast(Globals.getApplication(), "关注成功");
                        updateCollectState(true);
                    } else {
                        ToastManager.appDefaultToast(Globals.getApplication(), "关注失败");
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException exception) {
                    ToastManager.appDefaultToast(Globals.getApplication(), exception);
                }
            });
        } else {
            ShopClassifyApi.getInstance().unfollowShop(viewModel.shopId, new ThorCallback<SimpleResponse>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable SimpleResponse data) {
                    // A null response, or one without success, counts as a failed unfollow and
                    // keeps the state.
                    if (data != null && data.success) {
                        updateCollectState(false);
                        ToastManager.appDefaultToast(Globals.getApplication(), "取消关注成功");
                    } else {
                        ToastManager.appDefaultToast(Globals.getApplication(), "取消关注失败");
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException exception) {
                    ToastManager.appDefaultToast(Globals.getApplication(), exception);
                }
            });
        }
    }

    // 跳转到店铺商品页
    private void openShopItems() {
        // Does nothing until page 1's header model has supplied a non-empty shop items URL.
        if (headerModel == null || headerModel.feed == null || TextUtils.isEmpty(headerModel.feed.shopItemsUrl)) {
            return;
        }
        HybridClient.toStaticH5(AppUtil.getAppContext(), headerModel.feed.shopItemsUrl);
        JSONObject params = new JSONObject();
        try {
            params.put("clickType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("mypage_item", params);
    }
}
