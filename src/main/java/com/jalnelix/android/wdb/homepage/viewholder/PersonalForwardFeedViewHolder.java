/*
 * Renders one forwarded-feed card in a home feed list and handles its taps. The constructor finds
 * the child views and registers the holder with WDMessager, so it can receive comment-count
 * events. bindData fills the card from a PersonalForwardFeedModel: author, time, view count, like
 * and comment counts, text with tag and mention spans, and the nested forwarded feed, which is
 * handed to FeedForwardView. It also stores the model and like state in fields. Those fields are
 * later read and changed by the like toggle, the delete dialog, sharing, opening comments and the
 * message subscriber.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.Globals;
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
import com.jalnelix.android.wdb.business.ui.WDLikeView;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.model.CommentEvent;
import com.jalnelix.android.wdb.homepage.model.DeleteFeedRes;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalForwardFeedModel;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.FeedLikeUtil;
import com.jalnelix.android.wdb.homepage.util.HomepageUtil;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.jalnelix.android.wdb.homepage.view.feed.FeedForwardView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import homepage.feed.FeedActionListener;
import homepage.api.HomeApi;
import homepage.links.TagLinkSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the card's view holder and the click listener for the share and comment buttons;
 * onClick tells them apart by view id.
 */
public class PersonalForwardFeedViewHolder extends HomeCardViewHolder<PersonalForwardFeedModel> implements View.OnClickListener {

    private WdImageView avatarView;
    private TextView userNameView;
    private TextView timeView;
    private ImageView moreButton;
    private MoreTextView contentView;
    private FeedForwardView forwardView;

    private TextView viewCountView;

    private View commentLayout;
    private WDLikeView likeView;
    private TextView likeCountView;
    private ImageView shareButton;
    private ImageView commentButton;
    private TextView commentCountView;

    /**
     * Displayed like state, copied from the feed in bindData and then changed locally by
     * toggleLike without waiting for any server reply.
     */
    private boolean liked;
    private long likeCount;
    FeedActionListener listener;
    /**
     * Last successfully bound data; it stays null until bindData gets a non-null feed, and click
     * handlers and the event subscriber read it.
     */
    private PersonalForwardFeedModel model;
    public PersonalForwardFeedViewHolder(View itemView, FeedActionListener listener) {
        super(itemView);
        try {
            this.listener = listener;
            this.bindViews(itemView);
        } finally {
            // Registration sits in finally, so the holder is subscribed to messages even if
            // finding or casting a view throws.
            WDMessager.getInstance().register(this);
        }
    }

    public void bindViews(View itemView) {
        avatarView = (WdImageView) itemView.findViewById(R.id.iv_user_icon);
        userNameView = (TextView) itemView.findViewById(R.id.tv_user_title);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
        contentView = itemView.findViewById(R.id.feed_content);
        forwardView = itemView.findViewById(R.id.layout_child_feed);

        viewCountView = itemView.findViewById(R.id.tv_view_num);

        commentLayout = itemView.findViewById(R.id.comment_tweet_layout);
        likeView = itemView.findViewById(R.id.praise_icon);
        // The like icon does not take taps itself; liking is driven by the click listener that
        // bindData puts on commentLayout.
        likeView.setClickable(false);
        likeCountView = itemView.findViewById(R.id.praise_text);
        shareButton = itemView.findViewById(R.id.iv_share);
        commentButton = itemView.findViewById(R.id.iv_comment);
        commentCountView = itemView.findViewById(R.id.tv_comment_num);
    }

    @Override
    public void bindData(int position, View childView, ViewGroup parent, final PersonalForwardFeedModel data) {
        // On null data or feed the method returns before touching any view, so the holder keeps
        // showing and acting on whatever was bound before.
        if (data == null||data.feed == null){
            return;
        }
        model = data;
        final PersonalCommonFeedBean forwardFeedModel;
        final PersonalCommonFeedBean feed = data.feed;
        setPositionIndex(position);
        setTabIdAndCardType(data.frontType,data.cardId);
        // The inner feed is passed to forwardView as JSON, together with the outer feed id; with
        // no forwarded feed it gets null.
        if (data.feed != null && data.feed.forwardFeed != null) {
            forwardView.setOutFeedId(feed.feedId);
            forwardView.bindFeedJson(data.feed.forwardFeed.toJSONString());

        }else {
            forwardView.bindFeedJson(null);
        }
        // Read back from forwardView after binding, so mention spans see the forwarded feed
        // exactly as forwardView parsed it, or null.
        forwardFeedModel = forwardView.getFeedModel();

        //设置动态内容
        if (!TextUtils.isEmpty(feed.feedContent)) {
            // Tags are appended before the content, so tag links come first; the builder is empty
            // here, so appendTags adds no leading space.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            appendTags(spanBuilder, data.feed.tagInfoList, data.feed.authorId);
            spanBuilder.append(LinkifyUtil.linkify(feed.feedContent, new LinkifyUtil.MentionSpanFactory() {
                @Override
                public ClickableSpan createMentionSpan(String mention, LinkifyUtil.MentionMatch mentionMatch) {
                    // When there is no forwarded feed model, the mention span gets an empty
                    // forwarded-feed id.
                    String forwardFeedId = forwardFeedModel != null ? forwardFeedModel.feedId : "";
                    return new LinkifyUtil.MentionClickSpan(Color.parseColor("#4A90E2"), mentionMatch, data.feed.authorId, data.feed.feedId, forwardFeedId);
                }

                @Override
                public ClickableSpan createSpan() {
                    // Non-mention links from linkify get NoUnderlineSpan, which is drawn without
                    // an underline and does nothing on tap.
                    return new NoUnderlineSpan();
                }
            }));
            contentView.setMoreTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
            contentView.setText(spanBuilder);
        } else {
            contentView.setText("");
        }
        userNameView.setText(feed.userName);
        avatarView.load(feed.userLogo);
        //设置更多按键事件
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(data);
            }
        });

        // Tapping commentLayout toggles the like after a login check; comments are opened only
        // from commentButton.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked();
            }
        });
        //浏览数
        if (feed.viewCount > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            viewCountView.setText(String.format("%s次浏览", CommonUtil.formatCount(feed.viewCount)));
        } else {
            viewCountView.setVisibility(View.GONE);
        }
        //时间
        if (feed.showTime != 0) {
            long showTime = feed.showTime;
            long systemTime = System.currentTimeMillis();
            timeView.setText(CommonUtil.getRelativeTime(systemTime, showTime));
        } else {
            timeView.setText("");
        }
        liked = feed.isLike;
        commentLayout.setSelected(feed.isLike);
        likeView.setLikeState(liked);
        likeCount = feed.likeCount;
        // Unlike toggleLike, this always sets the formatted count, even when it is zero.
        likeCountView.setText(String.format("%s", HomepageUtil.formatCount(feed.likeCount)));
        commentCountView.setText(String.format("%s", HomepageUtil.formatCount(feed.commentCount)));
        //设置分享事件
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    /**
     * Builds a two-entry bottom sheet; only the entry labelled "删除" triggers deletion, and the
     * dialog is dismissed after any entry is chosen.
     */
    private void showMoreDialog(final PersonalForwardFeedModel feedModel) {
        List<BottomAction> actions = new ArrayList<>();
        actions.add(new BottomAction("删除",1));
        actions.add(new BottomAction("",2));
        BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        // The item view's context must be a FragmentActivity, or this cast throws.
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int position) {
                // Deletion needs a listener, because a successful delete hands the model to
                // listener.removeFeed.
                if (action.action == "删除"&&listener!=null){
                    deleteFeed(feedModel);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private void deleteFeed(final PersonalForwardFeedModel feedModel) {
        Map<String,String> map = new HashMap<>(2);
        map.put("feedId",feedModel.feed.feedId);
        map.put("authorId",feedModel.feed.authorId);
        // The request carries the outer feed's id and author id; the card is removed only through
        // the listener once the server reports success.
        ThorManager.getInstance().getService(HomeApi.class).deleteFeed(map, new ThorCallback<DeleteFeedRes>() {
            @Override
            public void onSuccess(ThorStatus status, DeleteFeedRes deleteFeedRes) {
                handleResult(status, deleteFeedRes);
            }

            public void handleResult(ThorStatus thorStatus, DeleteFeedRes deleteFeedRes) {
                // A null response or success=false shows a generic failure toast and leaves the
                // card in place.
                if (deleteFeedRes != null && deleteFeedRes.success){
                    listener.removeFeed(feedModel);
                }else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "删除失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Transport or parse failures show the exception's own message as the toast text.
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }
        });
    }

    /**
     * Appends each tag as "#name " and makes "#name" clickable. For example, with ["new
     * arrival","sale"] on an empty builder, "#newarrival" gets span [0,11), startIndex moves to
     * 12, and "#sale" gets span [12,17).
     */
    private void appendTags(SpannableStringBuilder spanBuilder, List<TagBean> tagInfoList, String authorId) {
        if (tagInfoList == null || tagInfoList.size() == 0){
            return;
        }
        // Separates tags from text that is already there; it does not apply when bindData calls
        // this on an empty builder.
        if (spanBuilder.length() > 0) {
            spanBuilder.append(" ");
        }
        int startIndex = spanBuilder.length();
        for (TagBean tagBean : tagInfoList) {
            String tag = tagBean.tagName;
            // The regex removes all whitespace, including whitespace inside the name; the span
            // below still gets the original tagName.
            tag = String.format("#%s", tag).replaceAll("\\s*", "");
            spanBuilder.append(tag);
            spanBuilder.append(" ");
            spanBuilder.setSpan(new TagLinkSpan(tagBean.redirectUrl, authorId, tagBean.tagName, true), startIndex, startIndex + tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Skips the tag plus its trailing space so the next span starts on the next '#'.
            startIndex = startIndex + tag.length() + 1;
        }
    }

    /**
     * Link span whose tap does nothing; it only paints the text in a fixed color with no
     * underline.
     */
    private class NoUnderlineSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            /*去除连接下划线*/
            ds.setColor(Color.parseColor("#FF333333"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * A like is toggled only when checkLogin returns true.
     */
    private void onLikeClicked() {
        if (HomepageUtil.checkLogin(itemView.getContext(), null)) {
            toggleLike();
        }
    }

    /**
     * Optimistic toggle. If liked=false and likeCount=4, it becomes liked=true with likeCount=5,
     * plays the animation and sends "1". Unliking from 1 gives 0, and the count text is blanked.
     * The new state is written back to model.feed so a later rebind shows it.
     */
    public void toggleLike() {
        if (model == null) {
            return;
        }
        if (model.feed == null) {
            return;
        }
        // likeType matches the "0"/"1" flag sent with the like request and is reported in the
        // tracking event.
        int likeType = 0;
        if (liked) {
            liked = false;
            likeCount--;
            stopLikeAnimation();
            model.feed.isLike = false;
            FeedLikeUtil.likeFeedByIds(model.feed.feedId + "", model.feed.authorId, "0");
            likeType = 0;
        } else {
            liked = true;
            likeCount++;
            playLikeAnimation();
            model.feed.isLike = true;
            FeedLikeUtil.likeFeedByIds(model.feed.feedId + "", model.feed.authorId, "1");
            likeType = 1;
        }
        model.feed.likeCount = likeCount;
        String likeText = "";
        if (likeCount > 0) {
            likeText = String.format("%s", HomepageUtil.formatCount(likeCount));
        }
        // A count of 0 or below shows an empty label, not a zero.
        likeCountView.setText(likeText);

        JSONObject data = new JSONObject();
        try {
            data.put("feedId", model.feed.feedId);
            data.put("cardType", model.frontType);
            // model.feed.authorInfo must be non-null here; a JSONException only skips the
            // remaining puts, and the event is still sent.
            data.put("authorId", model.feed.authorInfo.authorId);
            data.put("likeType", likeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("like", data);
    }

    private void playLikeAnimation() {
        likeView.setLikeStateAnimation(true);
    }

    private void stopLikeAnimation() {
        likeView.setLikeStateAnimation(false);
    }

    /**
     * Pulls the share fields from the feed and its authorInfo, which must be non-null.
     * fansAuthorId is the logged-in user's id, or empty when there is no user info. The listener's
     * cardId slot gets the feed's status.
     */
    private void shareFeed(PersonalCommonFeedBean model, boolean followed, long fansCount, String cardType) {
        String url = model.shareUrl;
        String bannerDesc = model.feedContent;
        String bannerUrl = model.authorInfo.userLogo;
        int  tabId = model.frontType;
        String iconUrl = model.authorInfo.userLogo;
        String shopName = model.authorInfo.userName;
        String sellerId = model.authorInfo.authorId;
        String fansAuthorId = WdLogin.getInstance().getUserInfo()!=null&&
                WdLogin.getInstance().getUserInfo().info != null ? WdLogin.getInstance().getUserInfo().info.userId : "";
        String forwardUrl = model.forwardUrl;
        int  cardId = model.status;
        listener.shareFeed(url, bannerDesc, bannerUrl, tabId, iconUrl, shopName,
                sellerId, "", fansAuthorId, fansCount, cardId, followed, cardType,forwardUrl);
    }

    /**
     * Needs a bound feed with a non-empty id; otherwise neither the tracking event nor the
     * navigation happens.
     */
    private void openComment() {
        if (model == null) {
            return;
        }
        if (model.feed == null) {
            return;
        }
        if (TextUtils.isEmpty(model.feed.feedId)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("feedId", model.feed.feedId);
            data.put("cardType", model.frontType);
            data.put("authorId", model.feed.authorInfo.authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("comment", data);
        Map<String, String> params = new HashMap<>(5);
        params.put("feedId", String.valueOf(model.feed.feedId));
        params.put("authorId", model.feed.authorInfo.authorId);
        // autoSend=1 is added only when the feed has no comments yet.
        if (model.feed.commentCount == 0) {
            params.put("autoSend", "1");
        }
        params.put("transparent", "1");
        params.put("transitionType", "3");
        // 3000: request code for the comment page
        RouteUtils.route(commentButton.getContext(), RouteUtils.getRouteURL("dynamic/feed_comment_list", params), Integer.valueOf(3000));
    }


    /**
     * Every registered holder receives this event; only the one whose bound feed id matches
     * updates its label. model.feed.commentCount is left unchanged, so the comparison is always
     * against the count from the last bind.
     */
    @WDSubscribe(route = "EVENT_VIDEO_COMMENT")
    public void comment(WDMessage message) {
        if (message.getValue() instanceof CommentEvent) {
            CommentEvent commentEvent = (CommentEvent) message.getValue();
            LogUtil.getLogger().d("commentEvent PersonalVideoFeedVH:" + commentEvent.toString());

            if (model!= null && model.feed != null && (model.feed.feedId.equals(commentEvent.feedId))&&model.feed.commentCount != commentEvent.totalNum){
                commentCountView.setText(String.format("%s", HomepageUtil.formatCount(commentEvent.totalNum)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_comment) {
            openComment();
        } else if (id == R.id.iv_share) {
            // The share handler passes isHost as the followed flag and frontType as a string card
            // type.
            shareFeed(model.feed, model.isHost, model.fansCount, model.frontType + "");
        }
    }
}
