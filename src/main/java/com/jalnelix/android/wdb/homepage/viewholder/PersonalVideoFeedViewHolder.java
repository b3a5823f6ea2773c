/*
 * Binds one video feed card in a homepage list. bindData stores the model in feedModel and fills
 * the header, the rich text (lottery, tag and mention spans), a player sized from the cover
 * image's aspect ratio, the host-only review badge, the circle entry, the goods count, the like
 * and comment counters and an optional vote block. Click handlers read feedModel when they run, so
 * they act on the model bound last. Vote requests capture the model they started with and ignore
 * results once the holder is rebound. Like toggling changes local state and the feed bean in
 * place, while delete and share go out through the FeedActionListener given at construction.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLikeView;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.model.CommentEvent;
import com.jalnelix.android.wdb.homepage.model.DeleteFeedRes;
import com.jalnelix.android.wdb.homepage.model.JoinInfo;
import com.jalnelix.android.wdb.homepage.model.LotteryInfoBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModelV2;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.model.VoteReq;
import com.jalnelix.android.wdb.homepage.model.VoteRes;
import com.jalnelix.android.wdb.homepage.ui.PersionalGoodsFragment;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.FeedLikeUtil;
import com.jalnelix.android.wdb.homepage.util.HomepageUtil;
import com.jalnelix.android.wdb.homepage.util.ImageScaleUtil;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.jalnelix.android.wdb.homepage.view.PersonMediaPanel;
import com.jalnelix.android.wdb.homepage.view.WifiOnlyPlayLogicController;
import com.jalnelix.android.wdb.homepage.view.vote.VoteClickListener;
import com.jalnelix.android.wdb.homepage.view.vote.VoteView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.api.HomeApi;
import homepage.feed.FeedActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the circle entry, comment and share buttons, and onClick
 * tells them apart by view id.
 */
public class PersonalVideoFeedViewHolder extends HomeCardViewHolder<PersonalVideoModelV2> implements View.OnClickListener {

    //投票
    private VoteView voteView;
    /**
     * Container for the whole vote block; hidden when the feed carries no vote info.
     */
    private View voteRoot;
    private TextView voteTitle;
    /**
     * Shows the participant count plus countdown built by buildVoteSummary.
     */
    private TextView voteTime;

    //头部
    private WdImageView userIcon;
    private TextView userTitle;
    private TextView time;
    private ImageView moreButton;
    private TextView viewCount;
    /**
     * Card size in pixels, computed once from 201dp and 170dp; portrait media take cardWidth as
     * their width, landscape and square media take cardHeight as their height.
     */
    int cardWidth;
    int cardHeight;
    /**
     * Receives removeFeed after a successful delete and shareFeed for the share button.
     */
    FeedActionListener callback;

    //Tag和文本
    private MoreTextView contentText;
    /**
     * Resized and given a new media panel and logic controller on every bind.
     */
    private VDPlayerView videoPlayer;

    //底部
    private View commentLayout;
    private WDLikeView likeIcon;
    private TextView likeText;
    private TextView commentCount;
    private ImageView commentButton;
    private ImageView shareButton;
    private TextView videoStatusText;
    private ImageView videoStatusIcon;
    private View videoStatusLayout;
    /**
     * Local copy of the like state, seeded in bindData and flipped by toggleLike.
     */
    private boolean liked;

    /**
     * Local like counter that toggleLike changes by one and writes back into the feed bean.
     */
    private long likeCount;
    /**
     * Player size in pixels derived in bindData from the clamped aspect ratio.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Model from the last bind whose feed was non-null; null before that. Click handlers read it,
     * and vote callbacks compare against it to detect rebinding.
     */
    private PersonalVideoModelV2 feedModel;
    private View goodsView;
    private TextView goodsDesc;
    /**
     * Shown only when the feed has a non-zero circleId.
     */
    private TextView circleEnter;

    /**
     * dip2px converts with the app's display density, so at 3x density the card base is about 603
     * by 510 pixels.
     */
    public PersonalVideoFeedViewHolder(View itemView, FeedActionListener callback) {
        super(itemView);
        try{
            cardWidth = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 201f);
            cardHeight = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 170f);
            this.callback = callback;
            bindViews(itemView);
        }finally {
            // Registering in finally subscribes the holder to message routes such as
            // EVENT_VIDEO_COMMENT even if bindViews throws, though the exception still leaves the
            // constructor.
            WDMessager.getInstance().register(this);
        }
    }

    /**
     * Looks up every child view by id; bindData assumes all of them exist in the item layout.
     */
    public void bindViews(View root) {
        voteRoot = root.findViewById(R.id.vote_root);
        voteView = root.findViewById(R.id.vote_view);
        voteTitle = root.findViewById(R.id.tv_vote_title);
        voteTime = root.findViewById(R.id.tv_vote_time);
        contentText = root.findViewById(R.id.feed_content);

        userIcon = root.findViewById(R.id.iv_user_icon);
        userTitle = root.findViewById(R.id.tv_user_title);
        time = root.findViewById(R.id.tv_time);
        viewCount = root.findViewById(R.id.tv_view_num);

        moreButton = root.findViewById(R.id.iv_more);

        commentLayout = root.findViewById(R.id.comment_tweet_layout);
        likeIcon = root.findViewById(R.id.praise_icon);
        // The icon is made non-clickable so it does not consume taps itself; liking is handled by
        // the commentLayout listener set in bindData.
        likeIcon.setClickable(false);
        likeText = root.findViewById(R.id.praise_text);
        commentCount = root.findViewById(R.id.tv_comment_num);
        commentButton = root.findViewById(R.id.iv_comment);
        shareButton = root.findViewById(R.id.iv_share);

        videoStatusLayout = root.findViewById(R.id.ll_video_status);
        videoStatusText = root.findViewById(R.id.tv_video_status);
        videoStatusIcon = root.findViewById(R.id.iv_video_status);

        videoPlayer = root.findViewById(R.id.playerView);

        goodsView = root.findViewById(R.id.view_good);
        goodsDesc = root.findViewById(R.id.tv_good_des);

        circleEnter = root.findViewById(R.id.tv_circle_enter);

    }

    /**
     * A model with a null feed returns before anything is assigned, so the views and feedModel
     * keep the previous binding.
     */
    @Override
    public void bindData(int position, View view, ViewGroup parent, final PersonalVideoModelV2 model) {
        //如果内容为空，直接返回
        if(model.feed == null){
            return;
        }
        // feedModel must be set before buildVoteSummary runs below, because that method reads the
        // vote end time from it.
        this.feedModel = model;
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        final PersonalCommonFeedBean feedBean = model.feed;
        setContent(feedBean.feedContent, feedBean.tagInfoList, feedBean.lotteryList,feedBean.authorId);

        // The ratio is treated as width over height. Example with cardWidth 603: ratio 0.75 gives
        // 603 by 804. Ratio 1.5 with cardHeight 510 gives width min(screen width minus 72dp, 765)
        // and height 510. A ratio of exactly 1 takes the else branch and gives a square of
        // cardHeight, capped by the screen width.
        float aspectRatio = getAspectRatio(feedBean.imgUrl);
        if(aspectRatio<1){
            contentWidth=cardWidth;
            contentHeight=(int)(contentWidth/aspectRatio);
        }else {
            contentWidth = Math.min(AppUtil.getScreenWidth(AppUtil.getAppContext())- AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 72), (int) (cardHeight * aspectRatio));
            contentHeight=cardHeight;
        }
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.width=contentWidth;
        layoutParams.height=contentHeight;
        videoPlayer.setLayoutParams(layoutParams);

        // A fresh panel and controller replace the previous ones each bind. The controller is set
        // to auto-play but not to auto-prepare or auto-seek.
        PersonMediaPanel mediaPanel = new PersonMediaPanel(videoPlayer.getContext());
        videoPlayer.setMediaPanel(mediaPanel);

        WifiOnlyPlayLogicController wifiOnlyPlayLogicController = new WifiOnlyPlayLogicController(videoPlayer.getContext());
        wifiOnlyPlayLogicController.setAutoPlay(true);
        wifiOnlyPlayLogicController.setAutoPrepare(false);
        wifiOnlyPlayLogicController.setAutoSeek(false);
        videoPlayer.setLogicController(wifiOnlyPlayLogicController);
        // With a video URL, the cover image becomes the thumbnail when present. Without one, the
        // cover is only a placeholder and the play icon is turned off, though tapping still runs
        // openVideoPage.
        if (!TextUtils.isEmpty(feedBean.videoUrl)) {
            Uri thumbUri = null;
            if(!TextUtils.isEmpty(feedBean.imgUrl)){
                thumbUri = Uri.parse(feedBean.imgUrl);
            }
            videoPlayer.setDataSource(Uri.parse(feedBean.videoUrl), thumbUri);
        } else {
            if (!TextUtils.isEmpty(feedBean.imgUrl)) {
                mediaPanel.setPlaceholderImage(Uri.parse(feedBean.imgUrl));
            }
            mediaPanel.setPlayIconEnable(false);
        }
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPage();
            }
        });

        // The badge appears only for the host: status 3 shows the in-review text without an icon,
        // status 5 shows the review-failed text with the icon, and every other status hides it.
        if (model.isHost) {
            if (model.feed.status == 3) {
                videoStatusLayout.setVisibility(View.VISIBLE);
                videoStatusIcon.setVisibility(View.GONE);
                videoStatusText.setText("审核中");
            } else if (model.feed.status == 5) {
                videoStatusLayout.setVisibility(View.VISIBLE);
                videoStatusIcon.setVisibility(View.VISIBLE);
                videoStatusText.setText("视频审核未通过");

            } else {
                videoStatusLayout.setVisibility(View.GONE);
            }
        } else {
            videoStatusLayout.setVisibility(View.GONE);
        }

        // A circleId of 0 means the feed belongs to no circle.
        if(feedBean.circleId != 0){
            circleEnter.setVisibility(View.VISIBLE);
            circleEnter.setText(feedBean.circleName);
            circleEnter.setOnClickListener(this);
        }else {
            circleEnter.setVisibility(View.GONE);
        }

        // The listener captures this bind's model, so the menu acts on that model even if
        // feedModel changes later.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedMenu(model);
            }
        });

        // Tapping anywhere in this layout toggles the like, after a login check.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
        // Zero or negative view counts hide the label.
        if (feedBean.viewCount > 0) {
            viewCount.setVisibility(View.VISIBLE);
            viewCount.setText(String.format("%s次浏览", CommonUtil.formatCount(feedBean.viewCount)));
        } else {
            viewCount.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // The relative time is computed once at bind time against the current clock and is not
        // refreshed while the card stays on screen. A showTime of 0 clears the text.
        if (feedBean.showTime != 0) {
            final long createTime = feedBean.showTime;
            final long curTime = System.currentTimeMillis();
            String timeStr = CommonUtil.getRelativeTime(curTime, createTime);
            time.setText(timeStr);
        } else {
            time.setText("");
        }

        userTitle.setText(model.feed.userName);

        userIcon.load(model.feed.userLogo);

        // The label shows the item count, for example three items give the count 3 with the item
        // suffix.
        if (feedBean.itemList != null && feedBean.itemList.size() > 0) {
            goodsDesc.setText(String.format("%s件商品", feedBean.itemList.size()));
            goodsView.setVisibility(View.VISIBLE);
        } else {
            goodsView.setVisibility(View.GONE);
        }
        // Set on every bind even when the goods view is hidden; the dialog is told the item count
        // of the captured model.
        goodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    params.put("feedId", model.feed.feedId);
                    params.put("cardType", model.frontType);
                    params.put("authorId", model.feed.authorInfo.authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("item_click", params);
                PersionalGoodsFragment.newInstance(model.feed).showSkuDialog(goodsView.getContext(), model.feed.itemList.size());
            }

        });
        // Both liked and likeCount must be reset here because toggleLike mutates them for the
        // previous model. Unlike toggleLike, this path formats a zero count instead of blanking
        // it.
        liked = feedBean.isLike;
        commentLayout.setSelected(feedBean.isLike);
        likeIcon.setLikeState(liked);
        likeCount = feedBean.likeCount;
        likeText.setText(String.format("%s", HomepageUtil.formatCount(feedBean.likeCount)));
        commentCount.setText(String.format("%s", HomepageUtil.formatCount(feedBean.commentCount)));

        if (model.feed.voteInfo != null) {
            final PersonalCommonFeedBean.VoteInfo voteInfo = model.feed.voteInfo;
            voteRoot.setVisibility(View.VISIBLE);
            voteTitle.setText(voteInfo.name);
            showVoteTime(buildVoteSummary(voteInfo.matchVoteNum));
            // The vote counts as over once gmtMatchEnd is earlier than now at bind time.
            voteView.setTimeOver((model.feed.voteInfo.gmtMatchEnd - System.currentTimeMillis()) < 0);
            // Only the first entry of myVoteJoinList is preselected.
            if (voteInfo.myVoteJoinList != null && voteInfo.myVoteJoinList.size() > 0) {
                voteView.setSelectId(voteInfo.myVoteJoinList.get(0));
            }
            voteView.setVoteData(voteInfo.joinList);
            // A tap with isVote false asks for confirmation before cancelling; otherwise it
            // submits a vote for the option at that position. Returning true in both cases reports
            // the click as handled.
            voteView.setVoteListener(new VoteClickListener() {
                @Override
                public boolean onVoteClick(View view, int position, boolean isVote) {
                    if (!isVote) {
                        showCancelVoteDialog(model.feed.voteInfo, voteView, view);
                    } else {
                        submitVote(view, model.feed.voteInfo.id + "", (JoinInfo) voteView.getData().get(position));
                    }
                    return true;
                }
            });
        } else {
            voteRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the ratio to the range 0.5625 to 1.78. For example, 0.4 becomes 0.5625 and 2.0
     * becomes 1.78. Values just above 1.77, such as 1.775, also snap to 1.78.
     */
    private float getAspectRatio(String imgUrl) {
        float aspectRatio = ImageScaleUtil.getAspectRatio(imgUrl);
        if(aspectRatio>1.77f){
            aspectRatio=1.78f;
        }else if(aspectRatio<0.5625f){
            aspectRatio=0.5625f;
        }
        return aspectRatio;
    }

    /**
     * An empty summary hides the label. buildVoteSummary always includes the count text, so the
     * label is visible whenever a vote block is shown.
     */
    private void showVoteTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            voteTime.setText(time);
            voteTime.setVisibility(View.VISIBLE);
        } else {
            voteTime.setVisibility(View.GONE);
        }
    }

    /**
     * Produces the formatted total with the participant suffix, then appends the countdown from
     * now to the vote end time when CommonUtil returns one. Requires feedModel.feed.voteInfo to be
     * non-null.
     */
    private String buildVoteSummary(long total) {
        StringBuffer summary = new StringBuffer();
        summary.append(CommonUtil.formatCount(total));
        summary.append("人参与 ");

        long startTime = feedModel.feed.voteInfo.gmtMatchEnd;
        long curTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(CommonUtil.getCountdownText(curTime, startTime))) {
            summary.append(CommonUtil.getCountdownText(curTime, startTime));
        }

        return summary.toString();
    }

    /**
     * Sends a single chosen option id together with the vote id as matchId.
     */
    private void submitVote(final View view, String matchId, JoinInfo joinInfo) {
        List<String> voteIds = new ArrayList<>();
        voteIds.add(joinInfo.id + "");
        VoteReq req = new VoteReq();
        req.matchJoinIds = voteIds;
        req.matchId = matchId;

        HomeApi voteApi = ThorManager.getInstance().getService(HomeApi.class);
        // The reference comparison in onSuccess drops the result if the holder was rebound to
        // another model while the request ran, so another card's vote view is not changed.
        final PersonalVideoModelV2 votedModel = feedModel;
        voteApi.voteMatch(req, new ThorCallback<VoteRes>() {
            @Override
            public void onSuccess(ThorStatus status, VoteRes data) {
                if (feedModel != votedModel) {
                    return;
                }
                handleVoteResult(status, data);
            }

            public void handleVoteResult(ThorStatus status, VoteRes res) {
                // Success needs a non-empty voteId. The view then marks the tapped child as voted,
                // and the summary is rebuilt from the view's own total, not from the server.
                if (res != null && !TextUtils.isEmpty(res.voteId)) {
                    voteView.notifyUpdateChildren(view, true);
                    showVoteTime(buildVoteSummary(voteView.getTotal()));
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "投票失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Network or server failures show the exception message as a toast, and the vote
                // view is not changed.
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }

        });
    }

    /**
     * Cancels every vote of the current user in the match identified by matchId; the same rebind
     * check as in submitVote applies.
     */
    private void cancelVote(String matchId, final VoteView voteView, final View view) {
        Map<String, String> map = new HashMap<>(1);
        map.put("matchId", matchId);

        HomeApi voteApi = ThorManager.getInstance().getService(HomeApi.class);
        final PersonalVideoModelV2 votedModel = feedModel;
        voteApi.cancelVote(map, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean data) {
                if (feedModel != votedModel) {
                    return;
                }
                handleCancelResult(status, data);
            }

            public void handleCancelResult(ThorStatus status, Boolean data) {
                // Boolean.TRUE.equals treats a null body as a failure. The parameter voteView is
                // updated, and the total is read from the holder's field through
                // PersonalVideoFeedViewHolder.this.
                if (Boolean.TRUE.equals(data)) {
                    voteView.cancelVote();
                    voteView.notifyUpdateChildren(view, false);
                    showVoteTime(buildVoteSummary(PersonalVideoFeedViewHolder.this.voteView.getTotal()));
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "取消投票失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }

        });
    }

    /**
     * Offers a one-item menu. The item's label decides whether cancelVote runs, and the dialog is
     * dismissed after any action. The item view's context must be a FragmentActivity or the cast
     * throws.
     */
    private void showCancelVoteDialog(final PersonalCommonFeedBean.VoteInfo voteInfo, final VoteView voteView, final View view) {
        final List<BottomAction> actions = new ArrayList<>();
        actions.add(new BottomAction("取消投票", 1));
        actions.add(new BottomAction("", 2));

        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        // The listener is attached after show, which works only as long as no action can fire
        // before this call.
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int pos) {
                if (action.action == "取消投票") {
                    cancelVote(voteInfo.id + "", voteView, view);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * The host gets a delete action and other viewers a report action, each alongside a second
     * entry with an empty label.
     */
    private void showFeedMenu(final PersonalVideoModelV2 model) {
        final List<BottomAction> actions = new ArrayList<>();
        if (model.isHost) {
            actions.add(new BottomAction("删除", 1));
        } else {
            actions.add(new BottomAction("举报", 1));
        }
        actions.add(new BottomAction("", 2));

        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int pos) {
                if (action.action == "删除") {
                    deleteFeed(model);
                } else if (action.action == "举报") {
                    reportFeed(model.feed.feedId,model.feed.authorId);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Opens the report page with the feed id and author id appended as query parameters, using the
     * application context for navigation.
     */
    private void reportFeed(String feedId, String authorId) {
        StringBuffer sb = new StringBuffer("https://h5.pre.app.example/m/report-center/index.html#/?businessId=8")
                .append("&feedId=")
                .append(feedId)
                .append("&feedUserId=")
                .append(authorId);

        Nav.from(AppUtil.getAppContext()).toUri(sb.toString());
    }

    /**
     * The delete callback does no rebind check. It removes the model captured when the menu
     * opened, so the right feed is removed even if this holder now shows another.
     */
    private void deleteFeed(final PersonalVideoModelV2 model) {
        Map<String, String> map = new HashMap<>(2);
        map.put("feedId", model.feed.feedId);
        map.put("authorId", model.feed.authorId);

        HomeApi deleteApi = ThorManager.getInstance().getService(HomeApi.class);
        deleteApi.deleteFeed(map, new ThorCallback<DeleteFeedRes>() {
            @Override
            public void onSuccess(ThorStatus status, DeleteFeedRes data) {
                handleDeleteResult(status, data);
            }

            public void handleDeleteResult(ThorStatus status, DeleteFeedRes res) {
                // A null body or success set to false only shows a toast; the card stays in the
                // list.
                if (res != null && res.success) {
                    callback.removeFeed(model);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "删除失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }

        });
    }

    /**
     * Requires a bound feed with a feed id. The click is tracked as type 1 even when there is no
     * video page URL to open.
     */
    private void openVideoPage() {
        if (feedModel == null || feedModel.feed == null || TextUtils.isEmpty(feedModel.feed.feedId)) {
            return;
        }
        trackVideoEvent(1);
        if (!TextUtils.isEmpty(feedModel.feed.videoFeedUrl)) {
            // The extra parameters are joined with '&', so they form valid query parameters only
            // if videoFeedUrl already contains a '?'.
            StringBuffer h5Url = new StringBuffer(feedModel.feed.videoFeedUrl)
                    .append("&videoUrl=").append(encodeUrl(feedModel.feed.videoUrl))
                    .append("&f20Url=").append(encodeUrl(feedModel.feed.videoUrlF20));
            HybridClient.toStaticH5(AppUtil.getAppContext(), h5Url.toString());
        }
    }

    /**
     * Returns null or empty input unchanged, as it also does if encoding throws. URLEncoder uses
     * form encoding, so a space becomes '+' and '&' becomes %26.
     */
    private String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }


    /**
     * Sends one parameter set to two event names. isItem is "1" when the feed has at least one
     * item and "0" otherwise, and voteId is added only when vote info exists.
     */
    private void trackVideoEvent(int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("authorId", feedModel.feed.authorId);
            params.put("feedId", feedModel.feed.feedId);
            params.put("videoId", feedModel.feed.videoId);
            params.put("entityId", "");
            params.put("type", type + "");
            params.put("cardType", feedModel.frontType);
            params.put("circleId", String.valueOf(feedModel.feed.circleId));
            if(feedModel.feed.voteInfo!=null){
                params.put("voteId",String.valueOf(feedModel.feed.voteInfo.id));
            }
            if(feedModel.feed.itemList !=null && feedModel.feed.itemList.size()>0){
                params.put("isItem","1");
            }else {
                params.put("isItem","0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("seller_tab_video", params);
        WDUT.trackClickEvent("waterfall_card", params);
    }

    /**
     * Text is built in a fixed order: lottery links, then tags, then the linkified body.
     * LinkMovementMethod is required for the ClickableSpans to receive taps.
     */
    private void setContent(String content, List<TagBean> tagBeans, List<LotteryInfoBean> lotteries,final String authorId) {
        contentText.getShowTextView().setMovementMethod(LinkMovementMethod.getInstance());
        final SpannableStringBuilder text = new SpannableStringBuilder();
        appendLotteries(text, lotteries,authorId);
        appendTags(text, tagBeans,authorId);
        if (!TextUtils.isEmpty(content)) {
            // Mentions get a MentionClickSpan carrying the author id; createSpan supplies
            // PlainSpan instances for other spans LinkifyUtil creates.
            text.append(LinkifyUtil.linkify(content, new LinkifyUtil.MentionSpanFactory() {
                @Override
                public ClickableSpan createMentionSpan(String tag, LinkifyUtil.MentionMatch mentionMatch) {
                    return new LinkifyUtil.MentionClickSpan(Color.parseColor("#4A90E2"), mentionMatch,authorId);
                }

                @Override
                public ClickableSpan createSpan() {
                    return new PlainSpan();
                }
            }));
        }
        contentText.setMoreTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));

        contentText.setText(text);
    }

    /**
     * Each tag becomes "#name" with all whitespace removed, followed by one space that lies
     * outside the span. Tags "new in" and "sale" on empty text give "#newin #sale ", with spans 0
     * to 6 and 7 to 12.
     */
    private void appendTags(SpannableStringBuilder text, List<TagBean> tagBeans,String authorId) {
        if (tagBeans == null || tagBeans.size() == 0) {
            return;
        }
        // The separating space is added only when earlier content exists, so the offset below
        // always starts at the first tag character.
        if (text.length() > 0) {
            text.append(" ");
        }
        int offset = text.length();
        for (TagBean tagBean : tagBeans) {
            String tagName = tagBean.tagName;
            String tag = String.format("#%s", tagName).replaceAll("\\s*", "");
            text.append(tag);
            text.append(" ");
            // The span keeps the original tag name, spaces included, for tracking, while the
            // visible text has them stripped.
            TagSpan tagSpan = new TagSpan(tagBean.redirectUrl,authorId,tagName);
            text.setSpan(tagSpan, offset, tag.length() + offset, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            offset += tag.length() + 1;
        }
    }

    /**
     * Each valid entry appends three spaces, the title and a trailing space. The icon covers the
     * first two spaces and the link covers the title starting after the third. For title "Win" on
     * empty text, the icon spans 0 to 2, the link 3 to 6, and the next entry starts at 7.
     */
    private void appendLotteries(SpannableStringBuilder text, List<LotteryInfoBean> lotteries,String authorId) {
        if (lotteries == null || lotteries.size() == 0) {
            return;
        }
        if (text.length() > 0) {
            text.append(" ");
        }
        int offset = text.length();
        for (LotteryInfoBean lotteryInfoBean : lotteries) {
            String txt = lotteryInfoBean.title;
            String url = lotteryInfoBean.url;
            // Entries missing a title or a URL append nothing, so skipping them leaves the offset
            // consistent.
            if (TextUtils.isEmpty(txt) || TextUtils.isEmpty(url)) {
                continue;
            }

            text.append("   ").append(txt).append(" ");
            // A new drawable is loaded per entry and bounded to its intrinsic size, which the
            // drawing code below relies on for its offset.
            Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.wdb_homepage_icon_lottery);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan anchorSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    if(mVerticalAlignment != ALIGN_BASELINE) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    } else {
                        // 基线对齐时，让图片底部贴在基线上
                        Drawable b = getDrawable();
                        canvas.save();
                        // Shifting by y minus the bounds bottom puts the image's bottom edge on
                        // the baseline. For example, baseline 40 and height 30 draw from 10 to 40.
                        // save and restore keep the translation from affecting later text.
                        int transY = y - b.getBounds().bottom;
                        canvas.translate(x, transY);
                        b.draw(canvas);
                        canvas.restore();
                    }
                }
            };
            text.setSpan(anchorSpan, offset, offset + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            LotterySpan lotterySpan = new LotterySpan(url,authorId);
            text.setSpan(lotterySpan, offset + 3, offset + 3 + txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Advances past the three spaces, the title and the trailing space, matching exactly
            // what was appended.
            offset += 3 + txt.length() + 1;
        }

    }

    /**
     * A clickable span whose click does nothing. It only forces the body text color and removes
     * the underline that ClickableSpan draws by default.
     */
    public class PlainSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#333333"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Draws tags in the link color without underline.
     */
    public class TagSpan extends ClickableSpan {
        private String redirectUrl;
        private String tagName;
        private String authorId;

        public TagSpan(String redirectUrl,String authorId,String tagName) {
            this.redirectUrl = redirectUrl;
            this.tagName = tagName;
            this.authorId = authorId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF4A90E2"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Tags without a redirect URL are inert and are not tracked.
            if (TextUtils.isEmpty(redirectUrl)) {
                return;
            }
            Map<String,String> params = new NullMap(2);
            params.put("authorId",authorId);
            params.put("tagName",tagName);
            WDUT.trackClickEvent("tag",params);
            Nav.from(AppUtil.getAppContext()).toUri(redirectUrl);

        }
    }

    /**
     * Unlike TagSpan, this span navigates with the tapped widget's context instead of the
     * application context.
     */
    class LotterySpan extends ClickableSpan {
        private String url;
        private String authorId;

        public LotterySpan(String u,String authorId) {
            url = u;
            this.authorId = authorId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF4A90E2"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url)) {
                Map<String,String> groupParams = new NullMap(2);
                groupParams.put("authorId",authorId);
                groupParams.put("url",url);
                WDUT.trackClickEvent("lottery_type",groupParams);
                Nav.from(widget.getContext()).toUri(url);
            }
        }
    }

    /**
     * The like toggles only when checkLogin returns true.
     */
    private void onLikeClick() {
        if (HomepageUtil.checkLogin(itemView.getContext(), null)) {
            toggleLike();
        }
    }

    /**
     * 点赞
     */
    public void toggleLike() {
        // Applies the change locally without waiting for a response. It flips liked, adjusts the
        // count, animates, updates the bean and sends "1" or "0" through FeedLikeUtil. feedModel
        // must already be bound, since this public method dereferences it without checks.
        int type;
        if (liked) {
            liked = false;
            likeCount--;
            cancelLikeAnimation();
            feedModel.feed.isLike = false;
            FeedLikeUtil.likeFeed(feedModel.feed, "0");
            type = 0;

        } else {
            liked = true;
            likeCount++;
            playLikeAnimation();
            feedModel.feed.isLike = true;
            FeedLikeUtil.likeFeed(feedModel.feed, "1");
            type = 1;
        }

        // Writing the count back into the bean keeps it correct when the card is rebound after
        // scrolling.
        feedModel.feed.likeCount = likeCount;

        // A count of zero or less shows empty text. For example, unliking a feed with one like
        // leaves the label blank.
        String likeCountText = likeCount <= 0 ? "" : String.format("%s", HomepageUtil.formatCount(likeCount));
        likeText.setText(likeCountText);
        JSONObject params = new JSONObject();
        try {
            params.put("feedId", feedModel.feed.feedId);
            params.put("cardType", feedModel.frontType);
            params.put("authorId", feedModel.feed.authorInfo.authorId);
            params.put("likeType",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // likeType in the event is 1 for a like and 0 for an unlike.
        WDUT.trackClickEvent("like", params);

    }

    private void playLikeAnimation() {
        likeIcon.setLikeStateAnimation(true);
    }

    private void cancelLikeAnimation() {
        likeIcon.setLikeStateAnimation(false);
    }

    /**
     * Collects share data from the bean and forwards it in a single callback. The image falls back
     * to the author's logo when the feed has no cover. loginUserId is empty when no user info is
     * available, and forwardUrl is passed as the circle URL.
     */
    private void shareFeed(PersonalCommonFeedBean feedBean, boolean isHost, long fansCount, String cardType) {
        String shareUrl = feedBean.shareUrl;
        String shareContent = feedBean.feedContent;
        String imgUrl = !TextUtils.isEmpty(feedBean.imgUrl) ? feedBean.imgUrl : feedBean.authorInfo.userLogo;
        int frontType = feedBean.frontType;
        String userLogo = feedBean.authorInfo.userLogo;
        String userName = feedBean.authorInfo.userName;
        String authorId = feedBean.authorInfo.authorId;
        String videoId = feedBean.videoId;
        String loginUserId = WdLogin.getInstance().getUserInfo() != null && WdLogin.getInstance().getUserInfo().info != null ? WdLogin.getInstance().getUserInfo().info.userId : "";
        int status = feedBean.status;
        String circleUrl = feedBean.forwardUrl;
        callback.shareFeed(shareUrl, shareContent, imgUrl, frontType, userLogo, userName, authorId, videoId, loginUserId, fansCount, status, isHost, cardType, circleUrl);
    }

    /**
     * Requires a bound feed with a feed id, like openVideoPage.
     */
    private void openComments() {
        if (feedModel == null || feedModel.feed == null || TextUtils.isEmpty(feedModel.feed.feedId)) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("feedId", feedModel.feed.feedId);
            params.put("cardType", feedModel.frontType);
            params.put("authorId", feedModel.feed.authorInfo.authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("comment", params);

        Map<String, String> map = new HashMap<>(5);
        map.put("feedId", String.valueOf(feedModel.feed.feedId));
        map.put("authorId", feedModel.feed.authorInfo.authorId);
        // autoSend is added only when the bound comment count is 0.
        if (feedModel.feed.commentCount == 0) {
            map.put("autoSend", "1");
        }
        map.put("transparent", "1");
        map.put("transitionType", "3");
        String url = RouteUtils.getRouteURL("dynamic/feed_comment_list", map);
        RouteUtils.route(commentButton.getContext(), url, 3000);
    }

    @Override
    public void onClick(View v) {
        // Only the circle entry, comment and share views register this listener, so other ids fall
        // through with no action.
        int id = v.getId();
        if (id == R.id.tv_circle_enter) {
            JSONObject params = new JSONObject();
            try {
                params.put("feedId", feedModel.feed.feedId);
                params.put("cardType", feedModel.frontType);
                params.put("circleId", feedModel.feed.circleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("circle_icon", params);
            // Navigates to circleUrl, while the label shown was set from circleName during bind.
            Nav.from(AppUtil.getAppContext()).toUri(feedModel.feed.circleUrl);

        } else if (id == R.id.iv_comment) {
            openComments();
        } else if (id == R.id.iv_share) {
            // fansCount and the card type as a string come from the model, not the feed bean.
            shareFeed(feedModel.feed, feedModel.isHost, feedModel.fansCount, feedModel.frontType + "");
        }
    }

    @WDSubscribe(route = "EVENT_VIDEO_COMMENT")
    public void comment(WDMessage message) {
        // Ignores messages whose value is not a CommentEvent and cards whose feed id differs. Only
        // the label changes; feedModel.feed.commentCount keeps the bound value.
        if (message.getValue() instanceof CommentEvent) {
            CommentEvent commentEvent = (CommentEvent) message.getValue();
            LogUtil.getLogger().d("commentEvent PersonalVideoFeedVH:"+commentEvent.toString());
            if(feedModel!=null && feedModel.feed!=null){
                if(feedModel.feed.feedId.equals(commentEvent.feedId)){
                    if(feedModel.feed.commentCount!=commentEvent.totalNum){
                        commentCount.setText(String.format("%s", HomepageUtil.formatCount(commentEvent.totalNum)));
                    }
                }
            }
        }
    }
}
