/*
 * Shows a full-screen vertical video feed, one video per page, using a RecyclerView with a
 * pager-style snap helper, fed by an activity-scoped FeedVideoViewModel. LiveData results either
 * go on the tail of the adapter (direction 1) or are inserted at its head (any other direction).
 * onCreateView must run initViewModel before initViews and then requests the first page, but the
 * adapter is only built on the first global layout, once the list has a measured size. Each snap
 * moves currentPosition and, through onPageChanged, updates currentVideo, sends analytics, fetches
 * older items near the top and may show guide overlays. The popup menu and activity results act on
 * currentVideo or on the holder at currentPosition.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.fenvolin.weidian.buyer.appconfig.ConfigUtil;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.lifecycle.app.ViewPagerFragment2;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.util.NetWorkChangeUtil;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CommonVideoBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoListBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoViewModel;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.util.MediaUtil;
import com.jalnelix.android.wdb.homepage.view.ForbidSlideLayoutManager;
import com.jalnelix.android.wdb.homepage.view.FullScreenVideo;
import com.jalnelix.android.wdb.homepage.view.GuideView;
import com.jalnelix.android.wdb.homepage.view.VideoGuideView;
import com.jalnelix.android.wdb.homepage.view.VideoGuideViewTwo;
import com.jalnelix.android.wdb.homepage.viewholder.FeedVideoViewHolder;
import com.jalnelix.android.wdb.vdlive.floatwindow.LiveFloatUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;

import homepage.api.HomeApi;
import homepage.feed.VideoScrollerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Pull-to-refresh gestures arrive through OnRefreshListener, and per-item callbacks from the
 * adapter arrive through ItemActionListener.
 */
public class VideoDetailFragment extends ViewPagerFragment2 implements OnRefreshListener,
        VideoScrollerAdapter.ItemActionListener {

    /**
     * Cached root view: onCreateView inflates and initialises only while this is null, so a
     * recreated view reuses the same tree and state.
     */
    private View rootView;
    /**
     * Set by showVideoGuide and dismissed 300 ms after each fling snap; it stays null until the
     * first guide is built.
     */
    GuideView guideView;
    private WdRecyclerView recyclerView = null;
    private VideoScrollerAdapter adapter = null;
    /**
     * Adapter index of the page currently snapped to; onVideosLoaded shifts it forward when items
     * are prepended, so it keeps pointing at the same video.
     */
    private int currentPosition = 0;
    private WDLoadingLayout loadingLayout;
    /**
     * Set true when a drag starts, when a guide or the author page is shown, or when the feed has
     * one item; reset to false whenever a snap lands on a different page.
     */
    private boolean guideShown = false;
    /**
     * Width divided by height plus 0.5, computed in initAdapter; for example 1080 x 1920 gives
     * 1080 / 1920.5 ≈ 0.562, and the 0.5 keeps the division finite when the height is still 0.
     */
    private float ratio = 1;
    private FeedVideoViewModel viewModel;
    /**
     * The video the menu, report, delete, pin and user-icon tracking act on; set by onPageChanged
     * and when the first page loads.
     */
    private FeedVideoBean currentVideo;
    /**
     * Videos handed in before the view exists; they are replayed into onVideosLoaded once the
     * adapter has been built.
     */
    private List<FeedVideoBean> pendingVideos = null;
    private CommonDialog commonDialog;
    private PopupWindow popupWindow;
    /**
     * When non-null, activity results seek or pause through this holder directly; otherwise the
     * holder at currentPosition, or the first bound one, is looked up.
     */
    private FeedVideoViewHolder videoHolder;
    private PagerSnapHelper snapHelper;
    /**
     * Public set of feed ids, emptied when the fragment is destroyed.
     */
    public Set<Long> feedIds = new HashSet<>();

    /**
     * Null or empty lists are ignored, so an earlier non-empty pendingVideos survives a later
     * empty call.
     */
    public void setInitialVideos(FeedVideoListBean videoBeans) {
        if (videoBeans != null && videoBeans.videoList != null && videoBeans.videoList.size() > 0) {
            Log.i("VideoDetailFragment", " from intent data");
            pendingVideos = videoBeans.videoList;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        feedIds.clear();
    }

    /**
     * Page identifier, the same value used as the page key in reportGuideExposure.
     */
    public String spm() {
        return "video_flow";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs setup only on the first call; later calls return the cached view untouched.
        if (rootView == null) {
            // Inflated without a parent, so attaching the view is left to the fragment machinery.
            rootView = inflater.inflate(R.layout.wdb_homepage_video_detail, null);
            initViewModel();
            initViews(rootView);
            // The adapter does not exist yet, so this call only ends any refresh and returns
            // early; the videos are bound later by the global layout listener.
            if (pendingVideos != null) {
                onVideosLoaded(pendingVideos, 1);
            }
            // With no adapter yet, the cursor feed id and author id are both null, which asks the
            // view model for the first page.
            loadMoreVideos();
            // On Wi-Fi the guide shows at once; otherwise a non-Wi-Fi toast is shown when on
            // mobile data, and the guide is delayed 1500 ms.
            if (NetWorkChangeUtil.isWifi()) {
                showVideoGuide();
            } else {
                if (NetWorkChangeUtil.isFlow()) {
                    MediaUtil.showNonWifiToast(AppUtil.getAppContext());
                }
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideoGuide();
                    }
                }, 1500);
            }
        }
        return rootView;
    }

    private void initViewModel() {
        // Scoped to the activity, so every fragment of that activity shares the same loading
        // state, including videoPage and params.
        viewModel = new ViewModelProvider(getActivity()).get(FeedVideoViewModel.class);
        // The pair's first value is the load direction: onVideosLoaded appends for 1 and prepends
        // for anything else, while -1 with no results switches the list to PULL_FROM_END so
        // pulling down stops asking for older items.
        viewModel.videoListMutableLiveData.observe(getViewLifecycleOwner(),
                new Observer<Pair<Integer, FeedVideoListBean>>() {
                    @Override
                    public void onChanged(Pair<Integer, FeedVideoListBean> integerFeedVideoListBeanPair) {
                        Integer pre = integerFeedVideoListBeanPair.first;
                        FeedVideoListBean result = integerFeedVideoListBeanPair.second;
                        // A null result ends the refresh spinner, and shows the empty state only
                        // when the first page (videoPage 0) produced nothing.
                        if (result == null) {
                            if (pre == -1) {
                                recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            recyclerView.onRefreshComplete();
                            if (viewModel.videoPage == 0) {
                                loadingLayout.showEmpty();
                            }
                            return;
                        }
                        // Non-empty results and any first-page result go to onVideosLoaded, which
                        // also handles an empty first page; an empty later page only ends the
                        // refresh.
                        if ((result.videoList != null && result.videoList.size() != 0) || viewModel.videoPage == 0) {
                            onVideosLoaded(result.videoList, pre);
                            // After the first page, if the feed did not begin at its start, older
                            // items are fetched at once so the user can also swipe backwards.
                            if (viewModel.videoPage == 0 && !viewModel.isFromStart()) {
                                loadPreviousVideos();
                            }
                        } else {
                            recyclerView.onRefreshComplete();
                            if (pre == -1) {
                                recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        }
                    }
                });
        viewModel.errorMutableLiveData.observe(getViewLifecycleOwner(), new Observer<FeedVideoViewModel.Error>() {
            @Override
            public void onChanged(FeedVideoViewModel.Error error) {
                // Grade 4 shows the exception text and closes the activity when its code is 1624;
                // grade 1 shows the load error; every other grade is only logged.
                Log.e("VideoDetailFragment",
                        "error:" + error.errorGrade + "  exception:" + error.exception.getMessage());
                if (error.errorGrade == 4) {
                    ToastManager.appDefaultToast(getActivity(), error.exception.getDescription());
                    if (error.exception.getCode() == 1624) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else if (error.errorGrade == 1) {
                    showLoadError(error.exception);
                }
            }
        });
    }

    /**
     * Sends exposure event 2201 named slide_more on the video_flow page each time the first guide
     * is about to show.
     */
    private void reportGuideExposure() {
        HashMap<String, String> args = new HashMap<>();
        args.put("name", "slide_more");
        UTUtil.commitItemExposure(2201, args, "video_flow");
    }

    /**
     * Only clickType 1 is reported; liveId is added only when non-zero.
     */
    public void trackUserIcon(int clickType) {
        if (currentVideo != null && clickType == 1) {
            Map map = new NullMap(5);
            map.put("videoId", currentVideo.getVideoId());
            map.put("spoor", currentVideo.getSpoor());
            map.put("clickType", String.valueOf(clickType));
            map.put("feedId", currentVideo.getFeedId());
            map.put("authorId", currentVideo.getAuthorId());
            if (currentVideo.getLiveId() != 0) {
                map.put("liveId", currentVideo.getLiveId());
            }
            WDUT.trackClickEvent("video_user_icon", map);
        }
    }

    @Override
    public void onItemSecondary(int index) {
        guideShown = true;
    }

    @Override
    public void onItemPrimary(int index) {

    }

    @Override
    public void onFragmentResume(@NonNull Application application) {
        super.onFragmentResume(application);
    }

    private void initViews(View rootView) {
        WDImmersiveHelper.installToolbar(rootView.findViewById(R.id.title_bar));
        rootView.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerview);
        loadingLayout = rootView.findViewById(R.id.full_video_loading);
        // Retry from the error layout behaves exactly like a pull-down refresh.
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object tag) {
                onPullDownToRefresh();
            }
        });

        // Called on each fling: the target page comes from the stock pager logic, and the side
        // effects below run before it is returned.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (guideView != null) {
                    guideView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideView.dismiss();
                        }
                    }, 300);
                }
                // Landing on the second page schedules the left-slide guide 300 ms later;
                // showLeftSlideGuide returns at once if that guide was already seen.
                if (position == 1) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLeftSlideGuide(1);
                        }
                    }, 300);
                }
                // guideShown is cleared only when the page really changes; a fling that lands on
                // the same page keeps it.
                if (currentPosition != position) {
                    guideShown = false;
                }
                // Runs before currentPosition is updated, so it receives the old and new index,
                // for example 2 and 3 for a forward swipe.
                onPageChanged(currentPosition, position);
                currentPosition = position;
                // Within the first three pages older items are fetched ahead of time; for example
                // snapping to index 2 triggers loadPreviousVideos.
                if (position < 3) {
                    loadPreviousVideos();
                }
                return position;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                // The stock snap view is returned unchanged; a failed cast or missing child is
                // caught and ignored.
                View snapView = super.findSnapView(layoutManager);
                try {
                    FrameLayout frameLayout = (FrameLayout) snapView;
                    View view = frameLayout.getChildAt(0);
                    if (view instanceof FullScreenVideo) {
                        FullScreenVideo fullScreenVideo = (FullScreenVideo) view;
                        String url = fullScreenVideo.getThumbUrl();
                    }
                } catch (Exception e) {
                }

                return snapView;
            }
        };
        // Items are laid out vertically, so each page fills the list and swipes go up and down.
        ForbidSlideLayoutManager layoutManager = new ForbidSlideLayoutManager(AppUtil.getAppContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // BOTH lets pull-down call onPullDownToRefresh and pull-up call onPullUpToRefresh; the
        // observer narrows this to PULL_FROM_END when no older items remain.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.removeDefaultItemDecoration();
        // The adapter needs the list's measured width and height, so it is built on the first
        // global layout; the listener removes itself first so it runs once, using the older method
        // name below JELLY_BEAN.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        initAdapter();
                        // Now that the adapter exists, the videos handed in through
                        // setInitialVideos are actually bound.
                        if (pendingVideos != null) {
                            onVideosLoaded(pendingVideos, 1);
                        }
                    }
                });
        recyclerView.getOnScrollListener().closeExpouseFilter();
        // Loading starts three items before the end, and up to six off-screen item views are
        // cached so swiping back does not rebind them.
        recyclerView.openPreLoading(3);
        recyclerView.getContentView().setItemViewCacheSize(6);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.getContentView().setHasFixedSize(true);
        // Starting a manual drag counts as having seen the swipe guidance.
        recyclerView.getContentView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !guideShown) {
                    guideShown = true;
                }
            }
        });
        // Attached to the inner RecyclerView from getContentView, because that view does the
        // scrolling inside the pull-to-refresh wrapper.
        snapHelper.attachToRecyclerView(recyclerView.getContentView());

        // Tracks a "more" click and resumes playback on the holder at currentPosition, falling
        // back to the first bound holder when that position has no view.
        rootView.findViewById(R.id.dync_detail_more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.trackClickEvent("more");
                RecyclerView.ViewHolder firstViewHolder =
                        recyclerView.getContentView().findViewHolderForAdapterPosition(currentPosition);
                if (firstViewHolder == null) {
                    firstViewHolder = findFirstViewHolder();
                }
                if (firstViewHolder instanceof FeedVideoViewHolder) {
                    ((FeedVideoViewHolder) firstViewHolder).resumePlayback();
                }
            }
        });
        // The floating live window is dismissed whenever this page sets up its views.
        LiveFloatUtil.getInstance().dismiss();
    }

    private void initAdapter() {
        this.ratio = 1.0f * recyclerView.getWidth() / (recyclerView.getHeight() + 0.5f);
        // Each item is sized to the list's measured size and built with the shared view model's
        // params.
        adapter = new VideoScrollerAdapter(recyclerView.getWidth(), recyclerView.getHeight(),
                viewModel.params);
        adapter.setFragment(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing when the adapter has no bean at currentPosition; otherwise it updates
     * currentVideo, tells the shared scroller view model about the new author, and sends the
     * analytics below.
     */
    private void onPageChanged(int lastPosition, int currentPosition) {

        FeedVideoBean feedVideoBean = adapter.getFeedBean(currentPosition);
        if (feedVideoBean == null) {
            return;
        }
        currentVideo = feedVideoBean;

        CommonVideoBean commonVideoBean = new CommonVideoBean();
        commonVideoBean.videoAuthorId = currentVideo.getAuthorId();
        VideoScrollerViewModel videoScrollerViewModel =
                ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
        videoScrollerViewModel.changeCurrentShop(commonVideoBean);

        // The slide event is sent only for videos with a non-zero feed id; clickType is "1" when
        // moving forward (for example 2 to 3) and "0" otherwise.
        if (feedVideoBean.getFeedId() != 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("videoId", feedVideoBean.getVideoId());
                jsonObject.put("clickType", lastPosition < currentPosition ? "1" : "0");
                jsonObject.put("spoor", feedVideoBean.getSpoor());
                jsonObject.put("feedId", feedVideoBean.getFeedId());
                jsonObject.put("adsk", feedVideoBean.getAdsk());
            } catch (Exception e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("video_slide", jsonObject);
        }
        // The page just left is announced as exposed with its feed id and index; nothing is sent
        // when the position did not change or the old bean is missing.
        if (lastPosition != currentPosition) {
            FeedVideoBean last = adapter.getFeedBean(lastPosition);
            if (last == null) {
                return;
            }
            Map<String, String> args = new HashMap<>(2);
            args.put("feedId", String.valueOf(last.getFeedId()));
            args.put("index", String.valueOf(lastPosition));
            WDMessager.getInstance().post("video_flow_exposure", args);
        }
    }

    /**
     * 外层 ViewPager 切页：0 视频页，1 作者个人页
     */
    public void onPageChanged(int position) {
        // Looks up the current video holder, falling back to the first bound holder when
        // currentPosition has no view.
        FullScreenVideo video = null;
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getContentView().findViewHolderForAdapterPosition(currentPosition);
            if (holder == null) {
                holder = findFirstViewHolder();
            }
            if (holder instanceof FeedVideoViewHolder) {
                video = ((FeedVideoViewHolder) holder).fullScreenVideo;
            }
        }
        // Opening the author page pauses the video and records a user-icon click; returning to
        // page 0 restarts the video.
        if (position == 1) {
            guideShown = true;
            trackUserIcon(1);
            if (video != null) {
                video.pause();
            }
        } else if (video != null) {
            video.start();
        }
    }

    /**
     * 当前视频的"更多"菜单（由视频面板打开）：作者本人可置顶 / 删除，其他人可举报；都可进入我的关注
     */
    public void showMoreMenu() {
        // Does nothing without a current video, a context or a root view.
        if (currentVideo == null || getContext() == null || rootView == null) {
            return;
        }
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.parseColor("#E6222222"));
        // The author of the video sees a pin item (only when userTop is 1 or 2, labelled by that
        // value) and a delete item; everyone else sees report; both see the follow item.
        if (TextUtils.equals(currentVideo.getAuthorId(), WdLogin.getInstance().getUserId())) {
            if (currentVideo.getUserTop() == 1 || currentVideo.getUserTop() == 2) {
                addMenuItem(menu, currentVideo.getUserTop() == 1 ? "置顶" : "取消置顶", topListener);
            }
            addMenuItem(menu, "删除", deleteListener);
        } else {
            addMenuItem(menu, "举报", reportListener);
        }
        addMenuItem(menu, "我的关注", followListener);
        // A focusable popup with a non-null transparent background, so a touch outside or the back
        // key dismisses it.
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Anchored just below the "more" button in the title bar.
        popupWindow.showAsDropDown(rootView.findViewById(R.id.dync_detail_more_layout));
    }

    private void addMenuItem(LinearLayout menu, String text, View.OnClickListener listener) {
        TextView item = new TextView(menu.getContext());
        // Each item gets 12 dp of vertical padding and 24 dp of horizontal padding, converted to
        // pixels for the menu's context.
        int padding = AppUtil.DensityUtil.dip2px(menu.getContext(), 12);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setTextColor(Color.WHITE);
        item.setTextSize(15);
        item.setText(text);
        item.setOnClickListener(listener);
        menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Uses the first adapter item as the cursor for older videos; with an empty or missing adapter
     * both values stay null.
     */
    private void loadPreviousVideos() {
        String nextId = null;
        String auhorId = null;
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            nextId = String.valueOf(adapter.getData().get(0).getFeedId());
            auhorId = adapter.getData().get(0).getAuthorId();
        }
        viewModel.loadFeedVideoList(false, nextId, auhorId);
    }

    /**
     * Uses the last adapter item as the cursor for newer videos; with an empty or missing adapter
     * both values stay null.
     */
    private void loadMoreVideos() {
        String nextId = null;
        String auhorId = null;
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            nextId = String.valueOf(adapter.getData().get(adapter.getData().size() - 1).getFeedId());
            auhorId = adapter.getData().get(adapter.getData().size() - 1).getAuthorId();
        }
        viewModel.loadFeedVideoList(true, nextId, auhorId);
    }

    @Override
    public void onPullDownToRefresh() {
        // Resets to page 0, then reloads forward when the feed starts at its beginning, or
        // backward from the current head otherwise.
        this.currentPosition = 0;
        viewModel.videoPage = 0;
        if (viewModel.isFromStart()) {
            loadMoreVideos();
        } else {
            loadPreviousVideos();
        }
    }

    @Override
    public void onPullUpToRefresh() {
        loadMoreVideos();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Ends any refresh first, so every exit path below stops the spinner.
     */
    private void onVideosLoaded(List<FeedVideoBean> data, Integer pre) {
        recyclerView.onRefreshComplete();
        // An empty list shows the empty state only on the first page; on later pages it is
        // silently ignored.
        if (data == null || data.isEmpty()) {
            if (viewModel.videoPage == 0) {
                loadingLayout.showEmpty();
            }
            return;
        }
        // Results arriving before the global-layout setup are dropped here; the initial videos are
        // replayed once the adapter exists.
        if (adapter == null) {
            return;
        }
        // Direction 1 fills the tail: the first page either merges with a single preloaded item or
        // replaces the data, and later pages are appended.
        if (pre == 1) {
            if (viewModel.videoPage == 0) {
                // With one video or none there is nothing to swipe to, so the swipe guidance is
                // treated as seen.
                if (data.size() <= 1) {
                    guideShown = true;
                }
                // One existing item is treated as a preloaded head: for example adapter [A'] and
                // data [A, B, C] replace A' with A and pass [B, C] to appendFeeds, and the visible
                // view is rebound instead of the list being reset. This also removes the head from
                // the caller's list.
                if (adapter.getData().size() == 1) {
                    //use preloads
                    FeedVideoBean head = data.remove(0);
                    adapter.getData().set(0, head);
                    currentVideo = head;
                    adapter.appendFeeds(data);

                    Log.i("VideoDetailFragment", " use preload success!!!!!!");
                    // The rebind happens only if position 0 currently has a laid-out view.
                    if (recyclerView != null
                            && recyclerView.getContentView().getLayoutManager().findViewByPosition(0) != null) {
                        BaseViewHolder holder = (BaseViewHolder) recyclerView.getContentView().getChildViewHolder(
                                recyclerView.getContentView().getLayoutManager().findViewByPosition(0));
                        adapter.bindHeadVideo(holder, adapter.getData().get(0));
                    }
                    loadingLayout.showNormal();
                    return;
                } else {
                    // Otherwise the whole list is replaced, page properties and the current author
                    // are updated, and the view jumps to the first item.
                    currentVideo = data.get(0);
                    reportTrackInfo(currentVideo);
                    Log.i("VideoDetailFragment", " use preload setData");
                    CommonVideoBean commonVideoBean = new CommonVideoBean();
                    commonVideoBean.videoAuthorId = currentVideo.getAuthorId();
                    VideoScrollerViewModel videoScrollerViewModel =
                            ViewModelProviders.of(getActivity()).get(VideoScrollerViewModel.class);
                    videoScrollerViewModel.changeCurrentShop(commonVideoBean);

                    adapter.setNewData(data);
                    recyclerView.setSelection(0);
                    if (data.get(0) != null && data.get(0) != null) {
                        isAdded();
                    }
                }
            } else {
                adapter.addData(data);
            }
        } else {
            // Any other direction prepends: items are inserted at index 0 and currentPosition is
            // shifted by the count, so the same video stays current (for example 2 becomes 7 after
            // 5 inserts).
            List<FeedVideoBean> videoBeans = adapter.getData();
            try {
                if (videoBeans == null) {
                    videoBeans = new ArrayList<>();
                }
                if (data.size() == 0) {
                    loadingLayout.showEmpty();
                    return;
                }
                videoBeans.addAll(0, data);
                adapter.notifyItemRangeInserted(0, data.size());
                currentPosition += data.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingLayout.showNormal();
    }

    /**
     * circleId comes from the first tag whose type is "1" and whose id is not empty; the map is
     * attached as page properties, not sent as an event.
     */
    private void reportTrackInfo(FeedVideoBean feedVideoBean) {
        Map<String, String> args = new HashMap<>();
        args.put("authorId", String.valueOf(feedVideoBean.getAuthorId()));
        args.put("feedId", String.valueOf(feedVideoBean.getFeedId()));
        args.put("isVideo", "1");
        args.put("videoUrl", feedVideoBean.getVideoUrl());
        args.put("spoor", feedVideoBean.getSpoor());
        List<FeedVideoBean.TagList> tagLists = feedVideoBean.getTagList();
        if (tagLists != null && tagLists.size() > 0) {
            for (FeedVideoBean.TagList list : tagLists) {
                if ("1".equals(list.getTagType()) && !TextUtils.isEmpty(list.getTagId())) {
                    args.put("circleId", list.getTagId());
                    break;
                }
            }
        }
        WDUT.appendPageProperty(this, args);
    }

    /**
     * A first-page failure shows the error layout with a white retry button; later failures only
     * show a toast.
     */
    private void showLoadError(ThorException e) {
        recyclerView.onRefreshComplete();
        if (viewModel.videoPage == 0) {
            loadingLayout.showError(e);
            loadingLayout.getErrorLayout().getButtonView().setTextColor(Color.WHITE);
        } else {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
        }
    }

    /**
     * The first guide shows once, gated by the stored boolean "video_guide_show2"; once it has
     * been seen, this falls through to the left-slide guide.
     */
    private void showVideoGuide() {
        boolean videoGuideshow = FileUtil.loadBoolean(AppUtil.getAppContext(), "video_guide_show2", false);
        if (!videoGuideshow) {
            reportGuideExposure();
            int h = AppUtil.getNavigationBarHeight(AppUtil.getAppContext());
            final VideoGuideView videoGuideView = new VideoGuideView(AppUtil.getAppContext());
            // Returns without showing anything when the fragment has no context, even though the
            // content view was already created with the application context.
            if (getContext() == null) {
                return;
            }
            guideShown = true;
            guideView = new GuideView.GuideViewBuilder(getContext()).setCustomContent(videoGuideView)
                    .setDirection2(GuideView.Direction.CENTER)
                    .setBgColor2(getResources().getColor(R.color.wdb_homepage_video_bg))
                    .setNavigationHeight2(h)
                    .build();
            guideView.show("video_guide_show2");
            // The guide content starts its own animation 600 ms after the overlay appears.
            videoGuideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoGuideView.showGuide();
                }
            }, 600);
        } else {
            showLeftSlideGuide(0);
        }
    }

    /**
     * Same once-only pattern as showVideoGuide, gated by "left_slide_guide_show2"; it can be
     * reached from the first guide path or from the second-page snap.
     */
    private void showLeftSlideGuide(int state) {
        boolean videoGuideshow = FileUtil.loadBoolean(AppUtil.getAppContext(), "left_slide_guide_show2", false);
        if (videoGuideshow) {
            return;
        }
        int h = AppUtil.getNavigationBarHeight(AppUtil.getAppContext());
        final VideoGuideViewTwo videoGuideView = new VideoGuideViewTwo(AppUtil.getAppContext());
        if (getContext() == null) {
            return;
        }
        guideShown = true;
        new GuideView.GuideViewBuilder(getContext()).setCustomContent(videoGuideView)
                .setDirection2(GuideView.Direction.CENTER)
                .setBgColor2(getResources().getColor(R.color.wdb_homepage_video_bg))
                .setNavigationHeight2(h)
                .build()
                .show("left_slide_guide_show2");
        videoGuideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoGuideView.showGuide();
            }
        }, 600);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the three request codes acts only on RESULT_OK, targeting videoHolder or else
        // the holder at currentPosition or the first bound one.
        if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            try {
                // The returned position is a string parsed as a long; an empty value returns
                // early, and a parse failure is caught and printed.
                String time = data.getStringExtra("community_video_position");
                if (TextUtils.isEmpty(time)) {
                    return;
                }
                if (videoHolder != null) {

                    videoHolder.seekTo(Long.parseLong(time));
                } else {
                    RecyclerView.ViewHolder firstViewHolder = recyclerView.getContentView()
                            .findViewHolderForAdapterPosition(currentPosition);
                    if (firstViewHolder == null) {
                        firstViewHolder = findFirstViewHolder();
                    }
                    if (firstViewHolder instanceof FeedVideoViewHolder) {
                        ((FeedVideoViewHolder) firstViewHolder).seekTo(Long.parseLong(time));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            try {
                if (data.getExtras() == null) {
                    return;
                }
                // The result map must hold an Integer under "totalNum", which becomes a relative
                // seek; any cast failure is caught.
                Serializable o = data.getExtras().getSerializable("arg_flutter_result");
                if (o instanceof Map) {
                    int totalNum = (Integer) ((Map) o).get("totalNum");
                    if (videoHolder != null) {
                        videoHolder.seekBy((long) totalNum);
                    } else {
                        RecyclerView.ViewHolder firstViewHolder = recyclerView.getContentView()
                                .findViewHolderForAdapterPosition(currentPosition);
                        if (firstViewHolder == null) {
                            firstViewHolder = findFirstViewHolder();
                        }
                        if (firstViewHolder instanceof FeedVideoViewHolder) {
                            ((FeedVideoViewHolder) firstViewHolder).seekBy((long) totalNum);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            try {
                if (videoHolder != null) {
                    videoHolder.pausePlayback();
                } else {
                    RecyclerView.ViewHolder firstViewHolder = recyclerView.getContentView()
                            .findViewHolderForAdapterPosition(currentPosition);
                    if (firstViewHolder == null) {
                        firstViewHolder = findFirstViewHolder();
                    }
                    if (firstViewHolder instanceof FeedVideoViewHolder) {
                        ((FeedVideoViewHolder) firstViewHolder).pausePlayback();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans adapter positions from 0 and returns the first one that has a bound holder, or null;
     * the cost grows with the item count, not the number of visible views.
     */
    private RecyclerView.ViewHolder findFirstViewHolder() {
        int count = recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder firstViewHolder = recyclerView.getContentView().findViewHolderForAdapterPosition(i);
            if (firstViewHolder != null) {
                return firstViewHolder;
            }
        }
        return null;
    }

    /**
     * Closes the menu, then opens the report page for the current video.
     */
    private View.OnClickListener reportListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            openReport(v.getContext());
        }

        private void openReport(Context context) {
            if (currentVideo == null) {
                return;
            }

            // A "report" click with video and feed ids is tracked before navigation.
            Map args = new HashMap<>();
            args.put("videoId", currentVideo.getVideoId());
            args.put("feedId", currentVideo.getFeedId());
            WDUT.trackClickEvent("report", args);

            String url;
            // The video's own report URL wins; otherwise the configured URL, or the built-in
            // default when the config is empty, gets feedId and feedUserId appended with "&".
            if (!TextUtils.isEmpty(currentVideo.getReportUrl())) {
                url = currentVideo.getReportUrl();
            } else {
                String feedUrl = ConfigUtil.getConfig("jubao_new", "feedUrl",
                        "https://h5.shop.example/m/report-center/index.html#/?businessId=8");
                if (TextUtils.isEmpty(feedUrl)) {
                    feedUrl = "https://h5.shop.example/m/report-center/index.html#/?businessId=8";
                }
                url = feedUrl
                        + "&" + String.format("feedId=%s", currentVideo.getFeedId())
                        + "&" + String.format("feedUserId=%s", currentVideo.getAuthorId());
            }
            Nav.from(context)
                    .toUri(url);
        }
    };

    /**
     * Closes the menu and asks for confirmation; the cancel button only dismisses the dialog.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            commonDialog = CommonDialog.newInstance()
                    .isShowLeftButton(true)
                    .isShowTitle(true)
                    .setTitleText("提示")
                    .setBodyText("确认要删除吗？")
                    .setLeftButtonText("取消")
                    .setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commonDialog == null) {
                                return;
                            }
                            commonDialog.dismiss();
                        }

                    })
                    .setCommonButtonText("确定")
                    .setCommonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming tracks "delete" and asks the view model to delete by feed
                            // id and author id; the result is handled outside this listener.
                            WDUT.trackClickEvent("delete");
                            viewModel.doFeedDelete(currentVideo.getFeedId(),
                                    currentVideo.getAuthorId());
                        }
                    })
                    //设置点击 CommonDialog 外部 Dialog 消失
                    .setCanQuitClickOut(true);
            // The dialog needs a host activity, so nothing appears once the fragment is detached.
            if (getActivity() != null) {
                commonDialog.showDialog(getActivity());
            }
        }
    };

    /**
     * Sends the pin toggle request first, then closes the menu without waiting for the reply.
     */
    private View.OnClickListener topListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleUserTop(currentVideo);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    private View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Closes the menu and opens the follow list through its app route.
            Nav.from(v.getContext()).toUri("shopbuyer://wdb/follow");
        }
    };

    /**
     * userTop 1 means not pinned, so the request asks to pin; any other value asks to unpin.
     */
    private void toggleUserTop(final FeedVideoBean feedVideoBean) {
        final boolean isTop;
        if (feedVideoBean.getUserTop() == 1) {
            isTop = true;
        } else {
            isTop = false;
        }
        Map<String, String> map = new HashMap<>(3);
        map.put("authorId", currentVideo.getAuthorId());
        map.put("feedId", String.valueOf(currentVideo.getFeedId()));
        map.put("top", String.valueOf(isTop));
        ThorManager.getInstance()
                .getService(HomeApi.class)
                .topFeed(map, new ThorCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, final Map<String, Object> data) {
                        // Success requires the "success" entry to be the Boolean.TRUE instance;
                        // then userTop flips between 1 and 2, and user_top_refresh is posted with
                        // the author id.
                        if (data != null && data.get("success") != null && data.get(
                                "success") == Boolean.TRUE) {
                            if (isTop) {
                                ToastManager.appDefaultToast(getActivity(), "已在「个人主页」置顶");
                                feedVideoBean.setUserTop(2);
                            } else {
                                ToastManager.appDefaultToast(getActivity(), "已在「个人主页」取消置顶");
                                feedVideoBean.setUserTop(1);
                            }
                            WDMessager.getInstance().post("user_top_refresh", currentVideo.getAuthorId());
                        }
                    }

                    @Override
                    public void onFailure(ThorException ex) {
                        // On failure the server's description is shown and userTop is left
                        // unchanged.
                        ToastManager.appDefaultToast(getActivity(), ex.getDescription());
                    }
                });
    }

}
