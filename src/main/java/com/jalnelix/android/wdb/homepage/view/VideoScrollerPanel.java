/*
 * Builds, in code, a full-screen overlay for one video of a vertical feed and serves as the
 * IMediaPanel of a VDPlayerView. The player comes in through setPlayerView, and a state listener
 * keeps the play icon and the played time up to date. setFeedData binds a FeedVideoBean and a list
 * position. The action handlers read that bean, update it and the views, call the server or a
 * helper, and report changes to the FeedItemListener with the same position. While attached to a
 * window the panel is registered with WDMessager, whose routes deliver exposure reports, pause
 * requests from other players and the title-bar more menu. Actions that need a signed-in user run
 * again after login through checkLogin.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.IMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.listener.FeedItemListener;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.ui.VideoCommentFragment;
import com.jalnelix.android.wdb.homepage.ui.VideoDetailFragment;
import com.jalnelix.android.wdb.homepage.ui.VideoGoodsFragment;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.FavorHelper;
import com.jalnelix.android.wdb.homepage.util.LoginHelper2;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.api.HomeApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频流（VideoDetailFragment）每页视频上的面板：封面、播放/暂停、作者头像与关注、点赞（双击或按钮）、
 * 评论、商品、分享，以及标题栏"更多"菜单（交给 VideoDetailFragment）
 */
public class VideoScrollerPanel extends FrameLayout implements IMediaPanel {

    private VDPlayerView playerView;
    /**
     * Kept only so getPlaceholderImageUri can return what setPlaceholderImage was last given.
     */
    private Uri placeholderUri;

    private WdImageView placeholderImage;
    private ImageView playImage;
    private WdImageView avatarImage;
    private TextView followText;
    private ThumbsUpView likeView;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView nameText;
    private TextView goodsText;

    /**
     * The list holding the panel; isCurrent compares the visible height against its height.
     */
    private ViewGroup parentGroup;
    private Fragment fragment;
    private Map<String, String> params;
    private FeedItemListener tweetedListener;
    private FeedVideoBean itemData;
    /**
     * List position of the bound item, passed back in every FeedItemListener call; it is -1 until
     * setFeedData runs.
     */
    private int position = -1;

    /**
     * True while a follow request is in flight, so repeated taps send only one request.
     */
    private boolean following;
    /**
     * elapsedRealtime at which the current playing stretch began, or 0 when not playing.
     */
    private long playStartTime;
    /**
     * Milliseconds played in earlier stretches since the last exposure report or the last bind of
     * a different bean.
     */
    private long playDuration;
    /**
     * Reused for getGlobalVisibleRect so no Rect is allocated on each check.
     */
    private final Rect shownRect = new Rect();
    private GestureDetector gestureDetector;

    public VideoScrollerPanel(Context context, ViewGroup parent) {
        super(context);
        this.parentGroup = parent;
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions last only while the panel is attached, so detached panels do not react to
        // messages.
        WDMessager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        WDMessager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        placeholderImage = new WdImageView(context);
        placeholderImage.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(placeholderImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playImage = new ImageView(context);
        playImage.setImageResource(android.R.drawable.ic_media_play);
        playImage.setVisibility(GONE);
        addView(playImage, new LayoutParams(dp(64), dp(64), Gravity.CENTER));

        // 右侧：头像(+关注)、点赞、评论、分享
        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.VERTICAL);
        actionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        actionParams.rightMargin = dp(12);
        actionParams.bottomMargin = dp(80);
        addView(actionLayout, actionParams);

        FrameLayout avatarLayout = new FrameLayout(context);
        avatarImage = new WdImageView(context);
        avatarImage.setRoundAsCircle(Color.WHITE, dp(1));
        avatarLayout.addView(avatarImage, new LayoutParams(dp(48), dp(48), Gravity.CENTER_HORIZONTAL));
        followText = createText(context, "+", 14);
        followText.setGravity(Gravity.CENTER);
        followText.setBackgroundColor(Color.parseColor("#F2263F"));
        LayoutParams followParams = new LayoutParams(dp(20), dp(20), Gravity.CENTER_HORIZONTAL);
        // With a 48 dp avatar, the 38 dp top margin makes the 20 dp plus badge overlap the
        // avatar's lower edge by 10 dp.
        followParams.topMargin = dp(38);
        avatarLayout.addView(followText, followParams);
        actionLayout.addView(avatarLayout, new LinearLayout.LayoutParams(dp(48), dp(60)));

        // showFavor sets its liked field and invalidates it to redraw the liked state.
        likeView = new ThumbsUpView(context, null);
        actionLayout.addView(likeView, actionItemParams(dp(40)));
        likeCountText = createText(context, "", 12);
        actionLayout.addView(likeCountText);

        commentCountText = createText(context, "评论", 12);
        actionLayout.addView(commentCountText, actionItemParams(LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView shareText = createText(context, "分享", 12);
        shareText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wdb_homepage_focus_detial_share, 0, 0);
        actionLayout.addView(shareText, actionItemParams(LinearLayout.LayoutParams.WRAP_CONTENT));

        // 左下：商品入口、作者昵称
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        infoParams.leftMargin = dp(12);
        infoParams.bottomMargin = dp(40);
        addView(infoLayout, infoParams);

        goodsText = createText(context, "", 13);
        goodsText.setBackgroundColor(Color.parseColor("#66000000"));
        goodsText.setPadding(dp(8), dp(4), dp(8), dp(4));
        goodsText.setVisibility(GONE);
        infoLayout.addView(goodsText);
        nameText = createText(context, "", 16);
        infoLayout.addView(nameText, actionItemParams(LinearLayout.LayoutParams.WRAP_CONTENT));

        // Both the avatar and the nickname open the author page.
        OnClickListener authorClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorPage();
            }
        };
        avatarImage.setOnClickListener(authorClick);
        nameText.setOnClickListener(authorClick);
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followAuthor();
            }
        });
        // The heart and its count share the same toggle.
        OnClickListener likeClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavor();
            }
        };
        likeView.setOnClickListener(likeClick);
        likeCountText.setOnClickListener(likeClick);
        commentCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });
        shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        goodsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoods();
            }
        });

        // 单击暂停/继续；双击点赞由外层 BezierTweetLayout 处理
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Fires only after the double-tap timeout passes without a second tap, so a double tap
            // does not also pause or resume playback.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlay();
                return true;
            }
        });
    }

    private TextView createText(Context context, String text, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setShadowLayer(2, 0, 1, Color.parseColor("#66000000"));
        return textView;
    }

    /**
     * Square item size with a 16 dp gap above it; WRAP_CONTENT passes through for both dimensions.
     */
    private LinearLayout.LayoutParams actionItemParams(int size) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.topMargin = dp(16);
        return lp;
    }

    private int dp(float dp) {
        return AppUtil.DensityUtil.dip2px(getContext(), dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the whole gesture in this panel, so the detector sees both the down
        // and the up of taps on empty space.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTweetedListener(FeedItemListener tweetedListener) {
        this.tweetedListener = tweetedListener;
    }

    public FeedVideoBean getItemData() {
        return itemData;
    }

    public void setFeedData(int position, FeedVideoBean data) {
        // Play time is reset only when a different bean is bound; rebinding the same bean at a new
        // position keeps the running count. If the player is already playing, timing restarts from
        // now.
        if (data != itemData) {
            playDuration = 0;
            playStartTime = playerView != null && playerView.isPlaying() ? SystemClock.elapsedRealtime() : 0;
        }
        this.position = position;
        this.itemData = data;
        // With null data the views keep their previous content.
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getHeadUrl())) {
            avatarImage.load(data.getHeadUrl());
        } else {
            avatarImage.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
        }
        nameText.setText(TextUtils.isEmpty(data.getSellerNickName()) ? "" : "@" + data.getSellerNickName());
        // A new bind clears the in-flight follow guard; the follow callback still checks which
        // bean it was sent for.
        following = false;
        showFollow();
        showFavor();
        showCommentCount();
        // For example, a list of 3 items shows the goods entry with the number 3; an empty or null
        // list hides it.
        int goodsCount = data.getItemInfoList() == null ? 0 : data.getItemInfoList().size();
        if (goodsCount > 0) {
            goodsText.setText(String.format("视频同款 · %s件商品", goodsCount));
            goodsText.setVisibility(VISIBLE);
        } else {
            goodsText.setVisibility(GONE);
        }
    }

    private void showFollow() {
        // The follow badge is hidden for the user's own videos, for an empty author id and for an
        // author already followed.
        boolean self = TextUtils.equals(itemData.getAuthorId(), WdLogin.getInstance().getUserId());
        boolean canFollow = !TextUtils.isEmpty(itemData.getAuthorId()) && !self && !itemData.getIsCollected();
        followText.setVisibility(canFollow ? VISIBLE : GONE);
    }

    private void showFavor() {
        likeView.liked = itemData.getIsFavorVideo();
        likeView.invalidate();
        long count = itemData.getFavorCount();
        // A count of zero or less shows the label instead of a number.
        likeCountText.setText(count > 0 ? CommonUtil.formatCount(count) : "赞");
    }

    private void showCommentCount() {
        long count = itemData.getCommentCount();
        commentCountText.setText(count > 0 ? CommonUtil.formatCount(count) : "评论");
    }

    /**
     * 评论数变化（评论页返回时）
     */
    public void setCommentCount(long count) {
        // Ignored when nothing is bound.
        if (itemData == null) {
            return;
        }
        // The bean is updated as well, so binding the same bean again shows the new count.
        itemData.commentCount = count;
        showCommentCount();
    }

    /**
     * 双击点赞：只点赞，不取消
     */
    public void favorVideo() {
        // An already liked video is left alone, so a double tap never unlikes it.
        if (itemData == null || itemData.getIsFavorVideo()) {
            return;
        }
        // When login is needed the method stops here; after login the runnable calls favorVideo
        // again, which checks the state again.
        if (!checkLogin(new Runnable() {
            @Override
            public void run() {
                favorVideo();
            }
        })) {
            return;
        }
        setFavor(true);
    }

    private void toggleFavor() {
        if (itemData == null) {
            return;
        }
        // The click is tracked with the state before the toggle, and it is tracked even when login
        // then interrupts the action.
        trackClick(itemData.getIsFavorVideo() ? "video_unpraise" : "video_praise");
        if (!checkLogin(new Runnable() {
            @Override
            public void run() {
                toggleFavor();
            }
        })) {
            return;
        }
        // The new state is computed after any login, so the toggle uses the state current at that
        // time.
        setFavor(!itemData.getIsFavorVideo());
    }

    private void setFavor(boolean favor) {
        itemData.setIsFavorVideo(favor);
        // Clamped at zero: unliking with a count of 0 leaves 0 rather than -1.
        itemData.setFavorCount(Math.max(0, itemData.getFavorCount() + (favor ? 1 : -1)));
        showFavor();
        // The view already shows the new state before FavorHelper is called.
        FavorHelper.getInstance().favorVideo(favor, itemData.getVideoId(), itemData.getAuthorId());
        if (tweetedListener != null) {
            tweetedListener.updateFavor(position, favor, itemData.getFavorCount());
        }
    }

    private void followAuthor() {
        // Stops for a null bean, a request already in flight or an author already followed.
        if (itemData == null || following || itemData.getIsCollected()) {
            return;
        }
        if (!checkLogin(new Runnable() {
            @Override
            public void run() {
                followAuthor();
            }
        })) {
            return;
        }
        trackClick("video_follow");
        following = true;
        // The bean is captured because the panel may be bound to another video before the reply
        // arrives.
        final FeedVideoBean video = itemData;
        Map<String, String> request = new HashMap<>(1);
        request.put("followedUser", video.getAuthorId());
        ThorManager.getInstance().getService(HomeApi.class).collectUserByMap(request, new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject result) {
                following = false;
                // Only an explicit success of true counts; a null result or a missing flag shows
                // the failure toast.
                Boolean success = result == null ? null : result.getBoolean("success");
                if (success == null || !success) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注失败");
                    return;
                }
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注成功");
                // The captured bean is marked as followed even if the panel now shows another
                // video.
                video.setIsCollected(true);
                // If the panel was bound again, its views belong to another video and are left
                // alone.
                if (video != itemData) {
                    return;
                }
                showFollow();
                if (tweetedListener != null) {
                    tweetedListener.markCollected(position);
                }
                VideoScrollerViewModel viewModel = getScrollerViewModel();
                if (viewModel != null) {
                    // The follow state is also pushed to the activity-scoped view model.
                    viewModel.updateCollectState(true);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                following = false;
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e);
            }
        });
    }

    /**
     * 去作者个人页（视频流右侧一页）
     */
    private void openAuthorPage() {
        if (itemData == null) {
            return;
        }
        VideoScrollerViewModel viewModel = getScrollerViewModel();
        if (viewModel != null) {
            // The activity-scoped view model performs the tab switch, and the list's listener is
            // then told through triggerSecondary.
            viewModel.changeTab(1, 0);
        }
        if (tweetedListener != null) {
            tweetedListener.triggerSecondary(position);
        }
    }

    private void openComments() {
        if (itemData == null) {
            return;
        }
        trackClick("comment");
        // The fragment gets a count listener so the count shown here follows the changes it
        // reports.
        VideoCommentFragment commentFragment = VideoCommentFragment.newInstance(itemData);
        commentFragment.setCountListener(new VideoCommentFragment.CommentCountListener() {
            @Override
            public void onCommentCountChanged(long count) {
                setCommentCount(count);
            }
        });
        commentFragment.reportCommentExpose(getContext());
    }

    private void openGoods() {
        // Returns unless at least one goods item is attached.
        if (itemData == null || itemData.getItemInfoList() == null || itemData.getItemInfoList().isEmpty()) {
            return;
        }
        trackClick("itemcard");
        // 商品数作为面板高度依据：3件及以上时面板更高
        VideoGoodsFragment.newInstance(itemData).trackSkuExpose(getContext(), itemData.getItemInfoList().size());
    }

    private void shareVideo() {
        if (itemData == null) {
            return;
        }
        String url = itemData.getVideoUrl();
        // Falls back to the URI the player holds when the bean has no video URL; with neither,
        // sharing is skipped.
        if (TextUtils.isEmpty(url) && playerView != null && playerView.getVideoUri() != null) {
            url = playerView.getVideoUri().toString();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        trackClick("share");
        ShareLinkPanelBean.LinkPanel link = new ShareLinkPanelBean.LinkPanel();
        link.title = TextUtils.isEmpty(itemData.getSellerNickName()) ? "分享一个视频" : itemData.getSellerNickName() + "的视频";
        link.content = "为你准备了一个精彩视频！快戳！";
        link.imageUrl = itemData.getVideoCoverUrl();
        link.url = url;
        link.scene = "1_2_3_4_5_15_102_6";
        // The share request carries a single link panel inside a JSON array.
        ShareLinkPanelBean linkPanel = new ShareLinkPanelBean();
        linkPanel.content = link;
        linkPanel.panelType = 1;
        JSONArray panelList = new JSONArray();
        panelList.add(linkPanel);
        ShareDO shareDO = new ShareDO();
        shareDO.panelList = panelList;
        shareDO.panelStyle = 1;
        WDBShareManager.jumpToSharePanel(getContext(), shareDO);
    }

    /**
     * 标题栏"更多"：视频流里打开当前视频的更多菜单（置顶/删除/举报/关注），别处直接分享
     */
    public void share() {
        // Inside the video detail flow the fragment's more menu opens; anywhere else the video is
        // shared directly.
        if (fragment instanceof VideoDetailFragment) {
            ((VideoDetailFragment) fragment).showMoreMenu();
        } else {
            shareVideo();
        }
    }

    public void seekToProgress(long progress) {
        if (playerView == null) {
            return;
        }
        // The progress is narrowed to int for seekTo, and playback starts after the seek whether
        // or not it was playing before.
        playerView.seekTo((int) progress);
        playerView.start();
    }

    public void resumePlayback() {
        // Starts only if the player is not already playing.
        if (playerView != null && !playerView.isPlaying()) {
            playerView.start();
        }
    }

    private void togglePlay() {
        if (playerView == null) {
            return;
        }
        // Preparing counts as playing, so a tap while the video is loading pauses it.
        if (playerView.isPlaying() || playerView.isPreparing()) {
            playerView.pause();
        } else {
            playerView.start();
        }
        if (tweetedListener != null) {
            // The listener is told after every toggle, whichever way it went.
            tweetedListener.triggerPrimary(position);
        }
    }

    /**
     * 视频流翻页后，上一条视频的曝光（带播放时长）
     */
    @WDSubscribe(route = "video_flow_exposure")
    public void commitVideoExposureEvent(WDMessage message) {
        // Messages whose value is not a Map are ignored.
        if (itemData == null || !(message.getValue() instanceof Map)) {
            return;
        }
        Map<?, ?> args = (Map<?, ?>) message.getValue();
        // Every attached panel receives this route, and only the one whose bean has this feedId
        // reports. The feedId is compared as a string, so a non-String value never matches.
        if (!String.valueOf(itemData.getFeedId()).equals(args.get("feedId"))) {
            return;
        }
        long duration = playDuration;
        // Adds the running stretch when playing: 4000 ms stored plus 2000 ms since playStartTime
        // gives 6000; the stretch then restarts from now so it is not counted twice.
        if (playStartTime > 0) {
            duration += SystemClock.elapsedRealtime() - playStartTime;
            playStartTime = SystemClock.elapsedRealtime();
        }
        // Cleared so the next report for this bean counts only play after this one.
        playDuration = 0;
        NullMap<String, String> exposure = new NullMap<>();
        exposure.put("feedId", String.valueOf(itemData.getFeedId()));
        exposure.put("videoId", itemData.getVideoId());
        exposure.put("authorId", itemData.getAuthorId());
        exposure.put("spoor", itemData.getSpoor());
        exposure.put("adsk", itemData.getAdsk());
        // The index is sent as text, or null when the sender gave none.
        exposure.put("index", args.get("index") == null ? null : String.valueOf(args.get("index")));
        exposure.put("playDuration", String.valueOf(duration));
        exposure.put("isVideo", "1");
        if (params != null) {
            // The source comes from the params set by the host screen, when present.
            exposure.put("source", params.get("source"));
        }
        UTUtil.commitItemExposure(2201, exposure, "video_flow");
    }

    /**
     * 别处的沉浸式视频开始播放时，暂停这里的视频
     */
    @WDSubscribe(route = "kImmersiveVideoFirstPlayNotification")
    public void onPauseVideoFromOuter(WDMessage message) {
        // Pauses a video that is still preparing as well as one that is playing.
        if (playerView != null && (playerView.isPlaying() || playerView.isPreparing())) {
            playerView.pause();
        }
    }

    /**
     * 分享面板只展示功能项（更多菜单）时，由当前展示的视频打开它的更多菜单
     */
    @WDSubscribe(route = "WDBShareOnlyDisplayFunction")
    public void onShareFun(WDMessage message) {
        // Every attached panel receives this route, so only the one mostly on screen opens its
        // menu.
        if (isCurrent()) {
            share();
        }
    }

    /**
     * 是否是视频流当前展示的一页（露出超过列表一半高度）
     */
    private boolean isCurrent() {
        if (itemData == null || !isShown() || !getGlobalVisibleRect(shownRect)) {
            return false;
        }
        // Uses the list height, falling back to the panel's own height when there is no parent or
        // the parent is not laid out yet.
        int height = parentGroup != null && parentGroup.getHeight() > 0 ? parentGroup.getHeight() : getHeight();
        // At least half visible: with a 1920 px list, 960 px shown passes (1920 >= 1920) and 959
        // px does not.
        return shownRect.height() * 2 >= height;
    }

    private VideoScrollerViewModel getScrollerViewModel() {
        // Null when no fragment was set or it is not attached to an activity.
        if (fragment == null || fragment.getActivity() == null) {
            return null;
        }
        // Scoped to the activity, so panels and fragments of that activity get the same instance.
        return ViewModelProviders.of(fragment.getActivity()).get(VideoScrollerViewModel.class);
    }

    private boolean checkLogin(final Runnable afterLogin) {
        // The handler runs afterLogin on the main thread for any message it receives; a false
        // return tells the caller to stop for now.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                afterLogin.run();
            }
        };
        return LoginHelper2.checkLoginOrRedirect(getContext(), handler);
    }

    /**
     * Callers have already checked itemData, which this reads without a null check.
     */
    private void trackClick(String name) {
        Map<String, String> args = new NullMap<>();
        args.put("videoId", itemData.getVideoId());
        args.put("feedId", String.valueOf(itemData.getFeedId()));
        args.put("authorId", itemData.getAuthorId());
        args.put("spoor", itemData.getSpoor());
        WDUT.trackClickEvent(name, args);
    }

    private VDVideoView.OnStateListener stateListener = new VDVideoView.OnStateListener() {
        @Override
        public void beforeStateChange(VDVideoView.PlayStateParams oldState, VDVideoView.PlayStateParams newState) {
        }

        @Override
        public void onStateChange(VDVideoView.PlayStateParams oldState, VDVideoView.PlayStateParams newState) {
            // Entering PLAYING starts a stretch and leaving PLAYING adds it to playDuration:
            // playing at 10000 ms and pausing at 13500 ms adds 3500 ms.
            if (newState == VDVideoView.PlayStateParams.PLAYING) {
                playStartTime = SystemClock.elapsedRealtime();
            } else if (oldState == VDVideoView.PlayStateParams.PLAYING && playStartTime > 0) {
                playDuration += SystemClock.elapsedRealtime() - playStartTime;
                playStartTime = 0;
            }
            // Every state change updates the play icon.
            refreshState();
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onError(int what, int extra) {
            // Player errors use the same toast logic as errors reported through IMediaPanel.
            error(null, null);
        }
    };

    private void refreshState() {
        if (playerView == null) {
            return;
        }
        // The play icon shows only while the player reports paused, not in other states.
        playImage.setVisibility(playerView.isPaused() ? VISIBLE : GONE);
    }

    @Override
    public void setPlayerView(VDPlayerView playerView) {
        // The listener is removed from the old player first, so state changes of a player that is
        // no longer attached do not reach this panel.
        if (this.playerView != null) {
            this.playerView.removeStateListener(stateListener);
        }
        this.playerView = playerView;
        if (playerView != null) {
            playerView.addStateListener(stateListener);
            // Syncs the icon with the new player's current state right away.
            refreshState();
        }
    }

    @Override
    public VDPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public View getControllerView() {
        // The panel itself serves as the control overlay.
        return this;
    }

    @Override
    public void setPlaceholderImage(Uri uri) {
        placeholderUri = uri;
        // A null URI clears the cover.
        if (uri == null) {
            placeholderImage.clear();
        } else {
            placeholderImage.load(uri);
        }
    }

    @Override
    public Uri getPlaceholderImageUri() {
        return placeholderUri;
    }

    @Override
    public void showPlaceholderImage() {
        placeholderImage.setVisibility(VISIBLE);
    }

    @Override
    public void hidePlaceholderImage() {
        placeholderImage.setVisibility(GONE);
    }

    @Override
    public void setDefaultDuration(long duration) {
    }

    @Override
    public void error(String message, Throwable throwable) {
        // The message depends only on network state: no network gives the weak-network toast,
        // otherwise the load-failure toast; message and throwable are not used.
        if (!AppUtil.hasNetWork(getContext())) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "网络有点弱");
        } else {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "视频加载失败");
        }
    }
}
