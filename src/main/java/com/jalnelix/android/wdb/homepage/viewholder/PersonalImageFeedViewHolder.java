/*
 * Binds one image-and-text feed card in a scrolling list: the author header, a relative time, up
 * to nine images, a rich-text body with lottery and tag links, and the like, comment, share,
 * circle, goods and vote sections. bindItem stores the model in feedModel, which the later click
 * handlers, network callbacks and the comment-count subscriber all read. The liked and likeCount
 * fields mirror the feed's like state so toggles can update it locally. Vote, cancel-vote and
 * delete requests go through HomeApi from ThorManager. Vote replies are dropped when the holder
 * has been rebound to another model since the request was sent.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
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
import com.jalnelix.android.wdb.homepage.model.PersonalImageFeedModel;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.model.VoteReq;
import com.jalnelix.android.wdb.homepage.model.VoteRes;
import com.jalnelix.android.wdb.homepage.ui.PersionalGoodsFragment;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.FeedLikeUtil;
import com.jalnelix.android.wdb.homepage.util.HomepageUtil;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.jalnelix.android.wdb.homepage.view.ImageGridLayout;
import com.jalnelix.android.wdb.homepage.view.vote.VoteClickListener;
import com.jalnelix.android.wdb.homepage.view.vote.VoteView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import homepage.api.HomeApi;
import homepage.feed.FeedActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PersonalCommonFeedBean 之 图文类型feed的viewholder
 */

public class PersonalImageFeedViewHolder extends HomeCardViewHolder<PersonalImageFeedModel> implements View.OnClickListener {

    private WdImageView userIcon;
    private TextView userTitle;
    private TextView timeText;
    private ImageView moreButton;
    private View goodsView;
    private TextView goodsDesc;
    private TextView viewNumText;
    private View commentLayout;
    private WDLikeView likeIcon;
    private TextView likeText;
    private TextView commentNumText;
    private ImageView commentIcon;
    private ImageView shareIcon;
    private MoreTextView feedContent;
    private ImageGridLayout imageGrid;
    private TextView circleEnter;
    /**
     * Model from the latest bindItem with a non-null feed; null until then and replaced whenever
     * the holder is rebound, which is why the async vote callbacks compare it with a copy captured
     * at request time.
     */
    private PersonalImageFeedModel feedModel;
    /**
     * Local copy of the like flag and count, seeded in bindItem and flipped by toggleLike, which
     * writes both back into feedModel.feed.
     */
    private boolean liked;
    private long likeCount;
    private VoteView voteView;
    private View voteRoot;
    private TextView voteTitle;
    private TextView voteTime;

    /**
     * Receives removeFeed after a successful delete and shareFeed with every share field; set once
     * in the constructor.
     */
    FeedActionListener callback;

    public PersonalImageFeedViewHolder(View itemView, FeedActionListener callback) {
        super(itemView);
        // Subscription sits in finally so the holder registers for comment events even if storing
        // the callback or looking up views throws.
        try {
            this.callback = callback;
            bindViews(itemView);
        } finally {
            // 注册消息订阅
            WDMessager.getInstance().register(this);
        }
    }

    /**
     * Resolves every child view once per holder. The like icon is made non-clickable so it does
     * not consume taps itself.
     */
    public void bindViews(View view) {
        voteRoot = view.findViewById(R.id.vote_root);
        voteView = view.findViewById(R.id.vote_view);
        voteTitle=view.findViewById(R.id.tv_vote_title);
        voteTime=view.findViewById(R.id.tv_vote_time);
        userIcon = view.findViewById(R.id.iv_user_icon);
        userTitle = view.findViewById(R.id.tv_user_title);
        timeText = view.findViewById(R.id.tv_time);
        moreButton = view.findViewById(R.id.iv_more);
        goodsView = view.findViewById(R.id.view_good);
        goodsDesc = view.findViewById(R.id.tv_good_des);
        circleEnter = view.findViewById(R.id.tv_circle_enter);
        viewNumText = view.findViewById(R.id.tv_view_num);
        commentLayout = view.findViewById(R.id.comment_tweet_layout);
        likeIcon = view.findViewById(R.id.praise_icon);
        likeIcon.setClickable(false);
        likeText = view.findViewById(R.id.praise_text);
        commentNumText = view.findViewById(R.id.tv_comment_num);
        commentIcon = view.findViewById(R.id.iv_comment);
        shareIcon = view.findViewById(R.id.iv_share);
        feedContent = view.findViewById(R.id.feed_content);
        imageGrid = view.findViewById(R.id.image_grid);
        // A tap on a grid image opens the image viewer route with the full URL list and the tapped
        // index, under the keys listUrl and position.
        imageGrid.setOnImageClickListener(new ImageGridLayout.ImageClickListener() {

            @Override
            public void onImageClick(ArrayList<String> listUrl, int position) {
                Bundle b = new Bundle();
                b.putStringArrayList("listUrl", listUrl);
                b.putInt("position", position);
                WDBRoute.commentImage(imageGrid.getContext(), b);
            }
        });
    }

    @Override
    public void bindItem(int position, View view, ViewGroup parent, final PersonalImageFeedModel model) {
        // A model without a feed is skipped entirely, so views and feedModel keep whatever was
        // bound before.
        if (model.feed == null) {
            return;
        }
        // Stored first so that listeners, network callbacks and the comment subscriber all see the
        // model now on screen.
        feedModel = model;
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        final PersonalCommonFeedBean itemBean = model.feed;
        bindContent(itemBean.feedContent, itemBean.tagInfoList, itemBean.lotteryList, itemBean.authorId);
        ArrayList<String> imgList = new ArrayList<>();
        if (itemBean.detailImgList != null && !itemBean.detailImgList.isEmpty()) {
            // Caps the grid at nine images: a list of 12 URLs shows its first 9. A null or empty
            // list hides the grid instead.
            int count = Math.min(9, itemBean.detailImgList.size());
            for (int i = 0; i < count; i++) {
                imgList.add(itemBean.detailImgList.get(i));
            }
            imageGrid.setImageUrls(imgList);
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so the anonymous ones capture the current model
        // rather than one from an earlier bind.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedMenu(model);
            }
        });
        // Taps on this container go through onLikeClicked, which checks login before toggling the
        // like.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked();
            }
        });
        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        // The view count shows only when positive, formatted by CommonUtil.formatCount with the
        // views suffix; zero or a negative value hides the label.
        if (itemBean.viewCount > 0) {
            viewNumText.setVisibility(View.VISIBLE);
            viewNumText.setText(String.format("%s次浏览", CommonUtil.formatCount(itemBean.viewCount)));
        } else {
            viewNumText.setVisibility(View.GONE);
        }

        // A showTime of 0 clears the label, so text from a previously bound feed does not linger.
        // Otherwise the time is shown relative to the device clock.
        if (itemBean.showTime != 0) {
            long timeStamp = itemBean.showTime;
            long nowTime = System.currentTimeMillis();
            timeText.setText(CommonUtil.getRelativeTime(nowTime, timeStamp));
        } else {
            timeText.setText("");
        }

        userTitle.setText(itemBean.userName);
        userIcon.load(itemBean.userLogo);
        // Seeds the local like state from the bean so toggleLike starts from the server's value.
        // The container's selected state and the icon follow the same flag.
        liked = itemBean.isLike;
        commentLayout.setSelected(itemBean.isLike);
        likeIcon.setLikeState(liked);
        likeCount = itemBean.likeCount;
        // Here the formatted count is always shown, zero included, whereas toggleLike blanks
        // counts at or below zero.
        likeText.setText(String.format("%s", HomepageUtil.formatCount(itemBean.likeCount)));

        commentNumText.setText(String.format("%s", HomepageUtil.formatCount(itemBean.commentCount)));

        // A circleId of 0 means no circle. The label and its click routing through onClick are
        // only set otherwise.
        if (itemBean.circleId != 0) {
            circleEnter.setVisibility(View.VISIBLE);
            circleEnter.setText(itemBean.circleName);
            circleEnter.setOnClickListener(this);
        } else {
            circleEnter.setVisibility(View.GONE);
        }

        // Shows the goods count, for example three items gives "3件商品"; a null or empty list hides
        // the entry.
        if (itemBean.itemList != null && itemBean.itemList.size() > 0) {
            goodsDesc.setText(String.format("%s件商品", itemBean.itemList.size()));
            goodsView.setVisibility(View.VISIBLE);
        } else {
            goodsView.setVisibility(View.GONE);
        }
        // Reports feedId, cardType and authorId, then opens the goods dialog with the item count.
        // It reads authorInfo and itemList from the feed, so both must be non-null when tapped.
        // The listener is attached even while the entry is hidden.
        goodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject ext = new JSONObject();
                try {
                    ext.put("feedId", model.feed.feedId);
                    ext.put("cardType", model.frontType);
                    ext.put("authorId", model.feed.authorInfo.authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("item_click", ext);
                PersionalGoodsFragment.newInstance(model.feed).showSkuDialog(goodsView.getContext(), model.feed.itemList.size());
            }
        });

        // The vote block appears only when the feed carries voteInfo; otherwise the whole block is
        // hidden.
        if (model.feed.voteInfo != null) {
            PersonalCommonFeedBean.VoteInfo vote = model.feed.voteInfo;
            voteRoot.setVisibility(View.VISIBLE);
            //展示标题和名称
            voteTitle.setText(vote.name);
            // The header starts from the server's matchVoteNum at bind time; after a vote or a
            // cancel it is rebuilt from voteView's own total.
            String voteTimeStr = buildVoteText(vote.matchVoteNum);
            setVoteTime(voteTimeStr);
            // Voting counts as over once gmtMatchEnd is earlier than the device clock's current
            // time.
            voteView.setTimeOver(model.feed.voteInfo.gmtMatchEnd - System.currentTimeMillis() < 0);
            // Only the first entry of myVoteJoinList is applied as the preselected option.
            if(vote.myVoteJoinList!=null&&vote.myVoteJoinList.size()>0){
                voteView.setSelectId(vote.myVoteJoinList.get(0));
            }
            voteView.setVoteData(vote.joinList);
            // Both branches return true. When isSelect is false, the cancel-vote menu opens. When
            // it is true, the option at that position in voteView's data is submitted as a vote.
            voteView.setVoteListener(new VoteClickListener() {
                @Override
                public boolean onVoteClick(final View v, int position, boolean isSelect) {
                    if (!isSelect) {
                        showVoteMenu(model.feed.voteInfo, voteView, v);
                    } else {
                        //投票
                        submitVote(v, model.feed.voteInfo.id + "", (JoinInfo) voteView.getData().get(position));
                    }
                    return true;
                }
            });
        } else {
            voteRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 设置投票 文案
     */
    private void setVoteTime(String voteTimeStr){
        // An empty string hides the label rather than leaving a blank line.
        if (!TextUtils.isEmpty(voteTimeStr)) {
            voteTime.setText(voteTimeStr);
            voteTime.setVisibility(View.VISIBLE);
        } else {
            voteTime.setVisibility(View.GONE);
        }
    }

    /**
     * 构造投票 文案
     */
    private String buildVoteText(long joinNum){
        // Reads gmtMatchEnd through feedModel, so it must run after bindItem has stored a model
        // whose feed has voteInfo. For joinNum 1200 the result is formatCount(1200), the
        // participants suffix and a space, followed by the countdown text when that is not empty.
        StringBuffer sb = new StringBuffer();
        sb.append(CommonUtil.formatCount(joinNum));
        sb.append("人参与 ");
        //加剩余时间
        long time = feedModel.feed.voteInfo.gmtMatchEnd;
        long now = System.currentTimeMillis();
        // The countdown is computed once for the emptiness test and again for the append. When it
        // is empty, only the count and its trailing space remain.
        if(!TextUtils.isEmpty(CommonUtil.getCountdownText(now, time))){
            sb.append(CommonUtil.getCountdownText(now, time));
        }
        return sb.toString();
    }

    /**
     * 投票
     *
     * @param voteV    点击的view
     * @param joinItem 给投的对象
     */
    private void submitVote(final View voteV, String activeId, JoinInfo joinItem) {
        // The request carries the single chosen join id, as a one-element string list, plus the
        // match id.
        List<String> voteIds = new ArrayList<>();
        voteIds.add(joinItem.id + "");
        VoteReq req=new VoteReq();
        req.matchJoinIds=voteIds;
        req.matchId=activeId;
        HomeApi mApi = ThorManager.getInstance().getService(HomeApi.class);
        // Captures the model at send time; if the holder is rebound before the reply arrives, the
        // success path returns early and leaves the vote view alone.
        final PersonalImageFeedModel votedModel = feedModel;
        mApi.voteMatch(req, new ThorCallback<VoteRes>() {
            @Override
            public void onSuccess(ThorStatus status, VoteRes result) {
                if (feedModel != votedModel) {
                    return;
                }
                // Success requires a non-empty voteId. The tapped child is then marked as voted
                // and the header is rebuilt from voteView's running total.
                if (result != null && !TextUtils.isEmpty(result.voteId)) {
                    //投票完成后需要刷新
                    voteView.notifyUpdateChildren(voteV, true);
                    String voteTimeStr = buildVoteText(voteView.getTotal());
                    setVoteTime(voteTimeStr);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "投票失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // The failure toast shows the exception message whether or not the holder has been
                // rebound in the meantime.
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }
        });
    }

    /**
     * Follows the same pattern as submitVote but sends only matchId, and it needs a TRUE body to
     * count as success. It clears the selection, marks the tapped child as not voted and rebuilds
     * the header from the field's total. The voteView parameter comes from showVoteMenu, which
     * passes the field, so both names refer to the same view.
     */
    private void cancelVote(String activeId, final VoteView voteView, final View voteV) {
        Map<String, String> params = new HashMap<>(1);
        params.put("matchId", activeId);
        HomeApi mApi = ThorManager.getInstance().getService(HomeApi.class);
        final PersonalImageFeedModel votedModel = feedModel;
        mApi.cancelVote(params, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                if (feedModel != votedModel) {
                    return;
                }
                if (Boolean.TRUE.equals(result)) {
                    voteView.cancelVote();
                    voteView.notifyUpdateChildren(voteV, false);
                    String voteTimeStr = buildVoteText(PersonalImageFeedViewHolder.this.voteView.getTotal());
                    setVoteTime(voteTimeStr);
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
     * Builds a two-entry bottom sheet: a cancel-vote action with id 1 and an entry with an empty
     * label and id 2. Only the cancel label leads to cancelVote, and any click dismisses the
     * dialog.
     */
    private void showVoteMenu(final PersonalCommonFeedBean.VoteInfo voteInfo, final VoteView voteView, final View voteV) {
        List<BottomAction> actions = new ArrayList<>();
        BottomAction deleteA = new BottomAction("取消投票", 1);
        actions.add(deleteA);
        BottomAction cancelA = new BottomAction("", 2);
        actions.add(cancelA);
        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        // Casts the item's context to FragmentActivity, so the list must be hosted in one for the
        // dialog to show.
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int position) {
                // Picks the branch by comparing the clicked action's label with the same literal
                // used to build it above.
                if (action.action == "取消投票") {
                    cancelVote(voteInfo.id + "", voteView, voteV);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    /**
     * 删除feed
     */
    private void deleteFeed(final PersonalImageFeedModel model) {
        // Acts on the model passed from the menu, not on feedModel. Only a non-null result with
        // success set asks the listener to remove that model; anything else shows a toast.
        Map<String, String> params = new HashMap<>(2);
        params.put("feedId", model.feed.feedId);
        params.put("authorId", model.feed.authorId);
        HomeApi mApi = ThorManager.getInstance().getService(HomeApi.class);
        mApi.deleteFeed(params, new ThorCallback<DeleteFeedRes>() {
            @Override
            public void onSuccess(ThorStatus status, DeleteFeedRes result) {
                if (result != null && result.success) {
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
     * The first action reads "删除" (delete) when the viewer is the host and "举报" (report)
     * otherwise, both with id 1. The second entry has an empty label. The click handler dispatches
     * by label to deleteFeed or reportFeed, then dismisses the dialog.
     */
    private void showFeedMenu(final PersonalImageFeedModel model) {
        List<BottomAction> actions = new ArrayList<>();
        final BottomAction deleteA;
        if (model.isHost) {
            deleteA = new BottomAction("删除", 1);
        } else {
            deleteA = new BottomAction("举报", 1);
        }
        actions.add(deleteA);
        BottomAction cancelA = new BottomAction("", 2);
        actions.add(cancelA);
        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int position) {
                if (action.action == "删除") {
                    deleteFeed(model);
                } else if (action.action == "举报") {
                    reportFeed(model.feed.feedId, model.feed.authorId);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {

            }
        });

    }

    /**
     * Appends feedId and, as feedUserId, the author id as query parameters to the fixed report
     * page address, then navigates from the application context.
     */
    private void reportFeed(String feedId, String authorId) {
        //业务id为8
        String report ="https://h5.shop.example/m/report-center/index.html#/?businessId=8";
        StringBuffer sb = new StringBuffer(report);
        sb.append("&feedId=").append(feedId).append("&feedUserId=").append(authorId);
        Nav.from(AppUtil.getAppContext()).toUri(sb.toString());
    }

    /**
     * 打上游活动>话题>纯文本 标签
     */
    private void bindContent(String feedText, List<TagBean> tagInfoList, List<LotteryInfoBean> lotteryInfos, final String authorId) {

        // Link movement is needed so the ClickableSpans set below receive taps.
        feedContent.getShowTextView().setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        // Text order is lotteries, then tags, then the linkified body. Each appender adds one
        // separating space only when text already precedes it.
        appendLotteries(spanBuilder, lotteryInfos, authorId);

        appendTags(spanBuilder, tagInfoList, authorId);

        if (!TextUtils.isEmpty(feedText)) {
            // Mentions become blue clickable spans tied to the author. All other linkified text
            // gets PlainTextSpan, which paints dark grey and ignores clicks.
            LinkifyUtil.MentionSpanFactory inviteSpan = new LinkifyUtil.MentionSpanFactory() {
                @Override
                public ClickableSpan createMentionSpan(String text, LinkifyUtil.MentionMatch match) {
                    return new LinkifyUtil.MentionClickSpan(Color.parseColor("#4A90E2"), match, authorId);
                }

                @Override
                public ClickableSpan createSpan() {
                    return new PlainTextSpan();
                }
            };
            spanBuilder.append(
                    LinkifyUtil.linkify(feedText, inviteSpan));
        }
        // The expand/collapse text of the MoreTextView is drawn bold.
        feedContent.setMoreTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
        feedContent.setText(spanBuilder);
    }

    /**
     * Each tag is written as '#name' with all whitespace removed, followed by one space, and only
     * the '#name' part gets a TagSpan. Example: starting at 0 with tags "a b" and "c", the text
     * becomes "#ab #c ", with spans on 0–3 and 4–6.
     */
    private void appendTags(SpannableStringBuilder spanBuilder, List<TagBean> tagInfoList, final String authorId) {
        if (tagInfoList == null || tagInfoList.size() == 0) {
            return;
        }
        if (spanBuilder.length() > 0) {
            spanBuilder.append(" ");
        }
        int startIndex = spanBuilder.length();
        for (TagBean itemTag : tagInfoList) {
            final String tagName = itemTag.tagName;
            // Only the displayed text loses its whitespace; the TagSpan keeps the original tagName
            // for tracking.
            String text = String.format("#%s", tagName).replaceAll("\\s*", "");
            spanBuilder.append(text);
            spanBuilder.append(" ");
            spanBuilder.setSpan(new TagSpan(itemTag.redirectUrl, authorId, tagName), startIndex, startIndex + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Advances by the tag length plus its trailing space, so the next span starts exactly
            // at the next '#'.
            startIndex += text.length() + 1;
        }
    }

    /**
     * Each valid lottery appends three spaces, its title and one space. The icon ImageSpan covers
     * the first two spaces and LotterySpan covers the title. Example: the title "Win" at
     * startIndex 0 fills 0–7, the icon covers 0–2, the link covers 3–6, and the next start is 0 +
     * 3 + 4 = 7.
     */
    private void appendLotteries(SpannableStringBuilder spanBuilder, List<LotteryInfoBean> lotteryInfos, final String authorId) {
        if (lotteryInfos == null || lotteryInfos.size() == 0) {
            return;
        }
        if (spanBuilder.length() > 0) {
            spanBuilder.append(" ");
        }
        int startIndex = spanBuilder.length();
        for (LotteryInfoBean lotteryInfoBean : lotteryInfos) {
            final String lotteryTitle = lotteryInfoBean.title;
            final String lotteryUrl = lotteryInfoBean.url;
            // Entries missing a title or a URL are skipped before anything is appended, so
            // startIndex stays aligned with the text.
            if (TextUtils.isEmpty(lotteryTitle) || TextUtils.isEmpty(lotteryUrl)) {
                continue;
            }
            spanBuilder.append("   ").append(lotteryTitle).append(" ");
            // A fresh drawable is loaded for each entry and given its intrinsic bounds so the
            // ImageSpan can measure and draw it.
            Drawable imageDrawable = itemView.getContext().getResources().getDrawable(R.drawable.wdb_homepage_icon_lottery);
            imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
            spanBuilder.setSpan(new ImageSpan(imageDrawable, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                    // With baseline alignment, the icon is drawn with its bottom on the text
                    // baseline y and its left edge at x, inside a save/restore so the translate
                    // does not leak. Other alignments use the default drawing.
                    if (mVerticalAlignment != ALIGN_BASELINE) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    } else {
                        Drawable b = getDrawable();
                        canvas.save();
                        canvas.translate(x, y - b.getBounds().bottom);
                        b.draw(canvas);
                        canvas.restore();
                    }
                }
            }, startIndex, startIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new LotterySpan(lotteryUrl, authorId), startIndex + 3, startIndex + 3 + lotteryTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex += lotteryTitle.length() + 4;
        }
    }

    private void onLikeClicked() {
        // Toggling happens only when HomepageUtil.checkLogin returns true for this item's context.
        boolean enableClick = HomepageUtil.checkLogin(itemView.getContext(), null);
        if (enableClick) {
            toggleLike();
        }
    }

    /**
     * Applies the change optimistically: it flips liked and likeCount, animates the icon, writes
     * both values into feedModel.feed and sends "1" to like or "0" to unlike through FeedLikeUtil,
     * then reports a like event with likeType. It needs a bound feedModel.
     */
    public void toggleLike() {
        int likeType;

        if (liked) {
            liked = false;
            likeCount--;
            stopLikeAnimation();
            feedModel.feed.isLike = false;
            FeedLikeUtil.likeFeed(feedModel.feed, "0");
            likeType = 0;
        } else {
            liked = true;
            likeCount++;
            playLikeAnimation();
            feedModel.feed.isLike = true;
            FeedLikeUtil.likeFeed(feedModel.feed, "1");
            likeType = 1;
        }
        feedModel.feed.likeCount = likeCount;
        String countText;
        // A count at or below zero shows empty text; for example, unliking from 1 leaves 0 and
        // blanks the label.
        if (likeCount <= 0) {
            countText = "";
        } else {
            countText = String.format("%s", HomepageUtil.formatCount(likeCount));
        }
        likeText.setText(countText);

        JSONObject ext = new JSONObject();
        try {
            ext.put("feedId", feedModel.feed.feedId);
            ext.put("cardType", feedModel.frontType);
            // Reads authorInfo from the feed, so authorInfo must be non-null for the tracking
            // step.
            ext.put("authorId", feedModel.feed.authorInfo.authorId);
            ext.put("likeType", likeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("like", ext);
    }

    //点赞动画
    private void playLikeAnimation() {
        likeIcon.setLikeStateAnimation(true);
    }

    private void stopLikeAnimation() {
        likeIcon.setLikeStateAnimation(false);
    }

    /**
     * Blue, non-underlined link for a lottery title. On a tap it records a lottery_type event with
     * the author and URL, then navigates using the tapped widget's context; an empty URL does
     * nothing.
     */
    class LotterySpan extends ClickableSpan {

        private String url;
        private String authorId;

        public LotterySpan(String url, String authorId) {
            this.url = url;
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
                NullMap ext = new NullMap(2);
                ext.put("authorId", authorId);
                ext.put("url", url);
                WDUT.trackClickEvent("lottery_type", ext);
                Nav.from(widget.getContext()).toUri(url);
            }
        }
    }

    /**
     * Blue, non-underlined link for one tag. An empty redirectUrl makes the tap a no-op. Otherwise
     * it records a tag event with the author and the original tag name, then navigates from the
     * application context.
     */
    public class TagSpan extends ClickableSpan {

        private String redirectUrl;
        private String tagName;
        private String authorId;

        public TagSpan(String redirectUrl, String authorId, String tagName) {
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
            if (TextUtils.isEmpty(redirectUrl)) {
                return;
            }
            NullMap ext = new NullMap(2);
            ext.put("authorId", authorId);
            ext.put("tagName", tagName);
            WDUT.trackClickEvent("tag", ext);
            Nav.from(AppUtil.getAppContext()).toUri(redirectUrl);
        }
    }

    /**
     * Default span for body text that is not a mention: it paints #333333 without underline and
     * ignores taps.
     */
    public class PlainTextSpan extends ClickableSpan {

        public PlainTextSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#" + "333333"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }


    /**
     * Collects the share fields from the bean and forwards them to the listener in one call. The
     * image is the first detail image or, when there are none, the author's logo. userId stays
     * empty when no logged-in user info is available, and authorInfo must be non-null.
     */
    private void shareFeed(PersonalCommonFeedBean itemBean, boolean isSelf, long fansCount, String resourceType) {
        String shareUrl = itemBean.shareUrl;
        String feedText = itemBean.feedContent;
        String imgUrl = (itemBean.detailImgList != null && itemBean.detailImgList.size() > 0) ? itemBean.detailImgList.get(0) : itemBean.authorInfo.userLogo;
        int frontType = itemBean.frontType;
        String userLogo = itemBean.authorInfo.userLogo;
        String userName = itemBean.authorInfo.userName;
        String authorId = itemBean.authorInfo.authorId;
        String videoId = itemBean.videoId;
        String userId = "";
        if (WdLogin.getInstance().getUserInfo() != null && WdLogin.getInstance().getUserInfo().info != null) {
            userId = WdLogin.getInstance().getUserInfo().info.userId;
        }
        int status = itemBean.status;
        String forwardUrl = itemBean.forwardUrl;
        callback.shareFeed(shareUrl, feedText, imgUrl, frontType, userLogo, userName, authorId, videoId, userId, fansCount, status, isSelf, resourceType, forwardUrl);
    }

    private void openComments() {
        // Returns early when no model, feed or feedId is bound, so neither the event nor the route
        // fires for an incomplete feed.
        if (feedModel == null || feedModel.feed == null) {
            return;
        }

        if (feedModel == null || TextUtils.isEmpty(feedModel.feed.feedId)) {
            return;
        }

        JSONObject ext = new JSONObject();
        try {
            ext.put("feedId", feedModel.feed.feedId);
            ext.put("cardType", feedModel.frontType);
            ext.put("authorId", feedModel.feed.authorInfo.authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("comment", ext);
        Map<String, String> params = new HashMap<>(5);
        params.put("feedId", String.valueOf(feedModel.feed.feedId));
        params.put("authorId", feedModel.feed.authorInfo.authorId);
        // autoSend=1 is added only when the feed has no comments yet; for example, a commentCount
        // of 0 opens the list with that flag while 5 does not.
        if (feedModel.feed.commentCount == 0) {
            params.put("autoSend", "1");
        }
        params.put("transparent", "1");
        params.put("transitionType", "3");
        // Opens the comment list route with the collected parameters and request code 3000.
        RouteUtils.route(commentIcon.getContext(), RouteUtils.getRouteURL("dynamic/feed_comment_list", params), 3000);
    }

    //接收评论数量变化
    @WDSubscribe(route = "EVENT_VIDEO_COMMENT")
    public void comment(WDMessage message) {
        // Only CommentEvent payloads are handled, and only for the bound feedId; the label changes
        // when totalNum differs from the bound commentCount. The stored commentCount is left as it
        // is, and the bound feedId must be non-null for the comparison.
        if (message.getValue() instanceof CommentEvent) {
            CommentEvent commentEvent = (CommentEvent) message.getValue();
            LogUtil.getLogger().d("commentEvent PersonalVideoFeedVH:" + commentEvent.toString());
            if (feedModel != null && feedModel.feed != null && feedModel.feed.feedId.equals(commentEvent.feedId)) {
                if (feedModel.feed.commentCount != commentEvent.totalNum) {
                    commentNumText.setText(String.format("%s", HomepageUtil.formatCount(commentEvent.totalNum)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the circle label, comment icon and share icon, dispatched by view id.
        // A circle tap reports circle_icon and navigates to circleUrl. A share tap passes isHost
        // as isSelf and frontType, as a string, as the resource type.
        int id = v.getId();
        if (id == R.id.tv_circle_enter) {
            JSONObject ext = new JSONObject();
            try {
                ext.put("feedId", feedModel.feed.feedId);
                ext.put("cardType", feedModel.frontType);
                ext.put("circleId", feedModel.feed.circleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("circle_icon", ext);
            Nav.from(AppUtil.getAppContext()).toUri(feedModel.feed.circleUrl);
        } else if (id == R.id.iv_comment) {
            openComments();
        } else if (id == R.id.iv_share) {
            shareFeed(feedModel.feed, feedModel.isHost, feedModel.fansCount, feedModel.frontType + "");
        }

    }

}
