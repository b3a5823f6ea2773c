/*
 * Renders one personal feed card from a PersonalImageFeedModel and handles what the user does with
 * it. onBindData fills the text, author, time, counts, goods entry, circle entry and optional vote
 * panel, and stores the model in a field that the click handlers and network callbacks read later.
 * Vote, cancel-vote and delete requests go through ThorManager's HomeApi service. The vote
 * callbacks drop their result if the holder was rebound to another model in the meantime. The
 * constructor registers the holder with WDMessager so comment events published elsewhere can
 * refresh the comment count.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.jalnelix.android.wdb.homepage.view.vote.VoteClickListener;
import com.jalnelix.android.wdb.homepage.view.vote.VoteView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import homepage.feed.FeedActionListener;
import homepage.api.HomeApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recycled view holder for an image feed card; one instance is rebound many times, so every
 * onBindData branch sets both the shown and the hidden state of its views.
 */
public class PersonalImageFeedViewHolder2 extends HomeCardViewHolder<PersonalImageFeedModel> implements View.OnClickListener {
    private MoreTextView feedContent;
    private View voteRoot;
    private VoteView voteView;
    private ImageView moreIcon;
    private TextView voteTitle;
    private TextView voteTime;
    private WdImageView userIcon;
    private TextView userTitle;
    private TextView timeText;
    private TextView viewCountText;
    private View goodsView;
    private TextView goodsDesc;
    private TextView circleEnter;
    private ImageView shareIcon;
    private View commentLayout;
    private WDLikeView likeView;
    private TextView likeText;
    private ImageView commentIcon;
    private TextView commentCountText;
    /**
     * Working copies of the like state, seeded from the feed in onBindData, changed by toggleLike
     * and then written back to model.feed so a rebind shows the same values.
     */
    private boolean liked;
    private long likeCount;
    /**
     * Last model bound with a non-null feed; null until the first such bind. The async callbacks
     * compare it against a snapshot to detect rebinding.
     */
    private PersonalImageFeedModel model;
    /**
     * Receives feed removal after a successful delete and the collected share parameters.
     */
    FeedActionListener listener;

    public PersonalImageFeedViewHolder2(View itemView, FeedActionListener listener) {
        super(itemView);
        // The finally block makes the WDMessager registration happen even if bindViews throws, so
        // comment() still receives EVENT_VIDEO_COMMENT messages.
        try {
            this.listener = listener;
            bindViews(itemView);
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    public void bindViews(View view) {
        this.feedContent = (MoreTextView) view.findViewById(R.id.feed_content);
        this.voteRoot = view.findViewById(R.id.vote_root);
        this.voteView = view.findViewById(R.id.vote_view);
        this.voteTitle = view.findViewById(R.id.tv_vote_title);
        this.voteTime = view.findViewById(R.id.tv_vote_time);
        this.userIcon = (WdImageView) view.findViewById(R.id.iv_user_icon);
        this.userTitle = (TextView) view.findViewById(R.id.tv_user_title);
        this.timeText = (TextView) view.findViewById(R.id.tv_time);
        this.moreIcon = (ImageView) view.findViewById(R.id.iv_more);
        this.viewCountText = (TextView) view.findViewById(R.id.tv_view_num);
        this.commentLayout = view.findViewById(R.id.comment_tweet_layout);
        this.likeView = (WDLikeView) view.findViewById(R.id.praise_icon);
        // The like icon does not take clicks itself; likes are toggled through the listener that
        // onBindData puts on commentLayout.
        this.likeView.setClickable(false);
        this.likeText = (TextView) view.findViewById(R.id.praise_text);
        this.shareIcon = (ImageView) view.findViewById(R.id.iv_share);
        this.commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
        this.commentCountText = (TextView) view.findViewById(R.id.tv_comment_num);
        this.commentCountText = (TextView) view.findViewById(R.id.tv_comment_num);
        this.circleEnter = (TextView) view.findViewById(R.id.tv_circle_enter);
        this.goodsView = view.findViewById(R.id.view_good);
        this.goodsDesc = (TextView) view.findViewById(R.id.tv_good_des);

    }

    @Override
    public void onBindData(int position, View convertView, ViewGroup parent, final PersonalImageFeedModel model) {
        // With no feed, binding stops before anything is touched, so the views keep the previous
        // card's content and the model field is not replaced.
        if (model.feed == null) {
            return;
        }
        // Stored before any listener is attached, because onClick, toggleLike and the vote
        // callbacks read this field rather than the parameter.
        this.model = model;
        final PersonalCommonFeedBean feedBean = model.feed;
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        // 设置文本
        bindContent(feedBean.feedContent, feedBean.tagInfoList, feedBean.lotteryList, feedBean.authorId);
        // A new listener is created on every bind so that it captures the model currently being
        // bound.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedMenu(model);

            }
        });

        // A tap anywhere on commentLayout toggles the like, but only after HomepageUtil.checkLogin
        // accepts the user.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
        // Zero or negative view counts hide the label, and positive ones are shortened by
        // CommonUtil.formatCount.
        if (feedBean.viewCount > 0) {
            viewCountText.setVisibility(View.VISIBLE);
            viewCountText.setText(String.format("%s次浏览", CommonUtil.formatCount(feedBean.viewCount)));
        } else {
            viewCountText.setVisibility(View.GONE);
        }

        // The goods entry is shown only for a non-null, non-empty item list, and its label carries
        // the item count.
        if (feedBean.itemList != null && feedBean.itemList.size() > 0) {
            goodsDesc.setText(String.format("%s件商品", feedBean.itemList.size()));
            goodsView.setVisibility(View.VISIBLE);
        } else {
            goodsView.setVisibility(View.GONE);
        }

        goodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A JSONException is only printed; the item_click event is still sent with
                // whatever fields were added before it.
                JSONObject data = new JSONObject();
                try {
                    data.put("feedId", model.feed.feedId);
                    data.put("cardType", model.frontType);
                    data.put("authorId", model.feed.authorInfo.authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("item_click", data);
                // The SKU dialog receives the full feed plus the item count.
                PersionalGoodsFragment.newInstance(model.feed).showSkuDialog(goodsView.getContext(), model.feed.itemList.size());
            }
        });

        // A showTime of 0 means no time; the text is cleared so a recycled card does not keep the
        // previous relative time.
        if (feedBean.showTime != 0) {
            long time = feedBean.showTime;
            long curTime = System.currentTimeMillis();
            timeText.setText(CommonUtil.getRelativeTime(curTime, time));
        } else {
            timeText.setText("");
        }
        userTitle.setText(feedBean.userName);
        userIcon.load(feedBean.userLogo);

        // The like flag drives both the selected state of the layout and the icon's state, so they
        // stay in step.
        liked = feedBean.isLike;
        commentLayout.setSelected(feedBean.isLike);
        likeView.setLikeState(liked);
        this.likeCount = feedBean.likeCount;
        likeText.setText(String.format("%s", HomepageUtil.formatCount(feedBean.likeCount)));
        commentCountText.setText(String.format("%s", HomepageUtil.formatCount(feedBean.commentCount)));

        // Share and comment clicks are routed by view id to this class's onClick.
        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);


        // A circleId of 0 means the feed belongs to no circle, and the entry is hidden.
        if (feedBean.circleId != 0) {
            circleEnter.setVisibility(View.VISIBLE);
            circleEnter.setText(feedBean.circleName);
            circleEnter.setOnClickListener(this);
        } else {
            circleEnter.setVisibility(View.GONE);
        }

        // 投票
        if (model.feed.voteInfo != null) {
            final PersonalCommonFeedBean.VoteInfo voteInfo = model.feed.voteInfo;
            voteRoot.setVisibility(View.VISIBLE);
            voteTitle.setText(voteInfo.name);
            showVoteTime(formatVoteInfo(voteInfo.matchVoteNum));

            // The vote counts as over once its end time, in epoch milliseconds, is earlier than
            // now.
            voteView.setTimeOver(model.feed.voteInfo.gmtMatchEnd - System.currentTimeMillis() < 0);

            // Only the first entry of the user's own vote list is marked as selected.
            if (voteInfo.myVoteJoinList!=null&&voteInfo.myVoteJoinList.size() > 0) {
                voteView.setSelectId(voteInfo.myVoteJoinList.get(0));
            }
            voteView.setVoteData(voteInfo.joinList);
            // VoteView reports a flag with each option click: false opens the cancel-vote menu,
            // and true submits a vote for the option at that position.
            voteView.setVoteListener(new VoteClickListener() {
                @Override
                public boolean onVoteClick(final View itemView, int position, boolean disable) {
                    if (!disable) {
                        showVoteMenu(model.feed.voteInfo, voteView, itemView);
                    } else {
                        // The option is read back from VoteView's data list and cast to JoinInfo,
                        // so that list must hold JoinInfo items.
                        submitVote(itemView, "" + model.feed.voteInfo.id, (JoinInfo) voteView.getData().get(position));
                    }
                    return true;
                }
            });
        } else {
            voteRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text when it is non-empty and hides the view otherwise.
     */
    private void showVoteTime(String content) {
        if (!TextUtils.isEmpty(content)) {
            voteTime.setText(content);
            voteTime.setVisibility(View.VISIBLE);
        } else {
            voteTime.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the participant line as the formatted count, the fixed suffix, then the countdown
     * when CommonUtil returns a non-empty one. It reads model.feed.voteInfo, so it may only run
     * while the bound feed has a vote.
     */
    private String formatVoteInfo(long count) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CommonUtil.formatCount(count));
        buffer.append("人参与 ");
        long expireTime = model.feed.voteInfo.gmtMatchEnd;
        long curTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(CommonUtil.getCountdownText(curTime, expireTime))) {
            buffer.append(CommonUtil.getCountdownText(curTime, expireTime));
        }
        return buffer.toString();
    }

    /**
     * Sends a vote for a single option. The request lists just that option's id, and the match id
     * is the vote id as a string.
     */
    private void submitVote(final View itemView, String voteId, JoinInfo joinInfo) {
        List<String> joinId = new ArrayList<String>();
        joinId.add("" + joinInfo.id);
        final VoteReq voteReq = new VoteReq();
        voteReq.matchJoinIds = joinId;
        voteReq.matchId = voteId;
        // Snapshot of the bound model, used to ignore a response that arrives after the holder was
        // rebound.
        final PersonalImageFeedModel votedModel = model;
        ThorManager.getInstance().getService(HomeApi.class).voteMatch(voteReq, new ThorCallback<VoteRes>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, VoteRes voteRes) {
                if (model != votedModel) {
                    return;
                }
                handleVoteResult(thorStatus, voteRes);
            }

            @Override
            public void onFailure(ThorException e) {
                // Failures always show the exception message, even when the holder was rebound.
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }

            // Success needs a non-null response with a non-empty voteId. VoteView then refreshes
            // the clicked option, and the participant line is rebuilt from VoteView's new total.
            public void handleVoteResult(ThorStatus thorStatus, VoteRes voteRes) {
                if (voteRes != null && !TextUtils.isEmpty(voteRes.voteId)) {
                    voteView.notifyUpdateChildren(itemView, true);
                    showVoteTime(formatVoteInfo(voteView.getTotal()));
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "投票失败，请重试");
                }
            }
        });
    }

    /**
     * Cancels the user's vote on a match. The voteView parameter shadows the field, so the last
     * step names the field explicitly through the outer class.
     */
    private void cancelVote(String voteId, final VoteView voteView, final View itemView) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("matchId", voteId);
        final PersonalImageFeedModel votedModel = model;
        ThorManager.getInstance().getService(HomeApi.class).cancelVote(params, new ThorCallback<Boolean>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {
                if (model != votedModel) {
                    return;
                }
                handleCancelResult(thorStatus, aBoolean);
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }

            public void handleCancelResult(ThorStatus thorStatus, Boolean aBoolean) {
                // Boolean.TRUE.equals treats a null body like false, and both lead to the failure
                // toast.
                if (Boolean.TRUE.equals(aBoolean)) {
                    voteView.cancelVote();
                    voteView.notifyUpdateChildren(itemView, false);
                    showVoteTime(formatVoteInfo(PersonalImageFeedViewHolder2.this.voteView.getTotal()));
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "取消投票失败，请重试");
                }
            }
        });
    }

    /**
     * Bottom menu with a cancel-vote action and a second action with empty text. The dialog is
     * shown through the hosting FragmentActivity's support FragmentManager, so the item view's
     * context must be a FragmentActivity.
     */
    private void showVoteMenu(final PersonalCommonFeedBean.VoteInfo voteInfo, final VoteView voteView, final View itemView) {
        List<BottomAction> actions = new ArrayList<>();
        actions.add(new BottomAction("取消投票", 1));
        actions.add(new BottomAction("", 2));
        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        dialog.show(((FragmentActivity) PersonalImageFeedViewHolder2.this.itemView.getContext()).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {

            @Override
            public void onActionClick(BottomAction action, int position) {
                // Compared by reference against the same literal used when building the action, so
                // only the cancel entry triggers the request, and any action dismisses the dialog.
                if (action.action == "取消投票") {
                    cancelVote("" + voteInfo.id, voteView, itemView);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    /**
     * Deletes the feed on the server. The callback's model is this method's parameter, so
     * removeFeed gets the feed the user chose even if the holder has since been rebound.
     */
    private void deleteFeed(final PersonalImageFeedModel model) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("feedId", model.feed.feedId);
        params.put("authorId",model.feed.authorId);
        ThorManager.getInstance().getService(HomeApi.class).deleteFeed(params, new ThorCallback<DeleteFeedRes>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, DeleteFeedRes deleteRes) {
                handleDeleteResult(thorStatus, deleteRes);
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
            }

            public void handleDeleteResult(ThorStatus thorStatus, DeleteFeedRes voteRes) {
                // Removal from the list happens only when the response is non-null and its success
                // flag is true; otherwise a toast is shown.
                if (voteRes != null && voteRes.success) {
                    listener.removeFeed(model);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "删除失败");
                }
            }
        });
    }

    /**
     * The host of the feed gets a delete action and anyone else gets a report action. Either one
     * sits above a second action with empty text.
     */
    private void showFeedMenu(final PersonalImageFeedModel model) {
        List<BottomAction> actions = new ArrayList<>();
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
     * Opens the report page, adding the feed id and the author id as query parameters.
     */
    private void reportFeed(String feedId, String authorId) {
        StringBuffer buffer = new StringBuffer("https://h5.report.example/m/report-center/index.html#/?businessId=8");
        buffer.append("&feedId=")
                .append(feedId)
                .append("&feedUserId=")
                .append(authorId);
        Nav.from(AppUtil.getAppContext()).toUri(buffer.toString());
    }

    /**
     * Builds the displayed text in a fixed order: lottery links, then tags, then the linkified
     * body. LinkMovementMethod is set so the ClickableSpans in it receive taps.
     */
    private void bindContent(String feedContent, List<TagBean> tagBean,
                             List<LotteryInfoBean> lotteryInfo, final String authorId) {
        this.feedContent.getShowTextView().setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // 添加抽奖
        appendLotteries(contentBuilder, lotteryInfo, authorId);
        // 添加标签
        appendTags(contentBuilder, tagBean, authorId);
        if (!TextUtils.isEmpty(feedContent)) {
            contentBuilder.append(LinkifyUtil.linkify(feedContent, new LinkifyUtil.MentionSpanFactory() {
                @Override
                public ClickableSpan createMentionSpan(String mention, LinkifyUtil.MentionMatch mentionMatch) {
                    // Mentions become blue clickable spans that also carry the feed author's id.
                    return new LinkifyUtil.MentionClickSpan(Color.parseColor("#4A90E2"), mentionMatch, authorId);
                }

                @Override
                public ClickableSpan createSpan() {
                    // Text that LinkifyUtil asks createSpan for gets a PlainTextSpan: dark grey,
                    // no underline, and a click that does nothing.
                    return new PlainTextSpan();
                }
            }));
        }
        this.feedContent.setMoreTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
        this.feedContent.setText(contentBuilder);
    }


    /**
     * Appends each tag as '#name ' and spans only the '#name' part. For example, starting from an
     * empty builder with tags 'new item' and 'sale', the first text is '#newitem' (8 chars, span 0
     * to 8, next offset 9), then '#sale' (span 9 to 14, next offset 15), giving '#newitem #sale '.
     */
    private void appendTags(SpannableStringBuilder contentBuilder, List<TagBean> tagBean, String authorId) {
        if (tagBean == null || tagBean.size() == 0)
            return;
        // A separating space is added only when earlier content exists, such as lottery text.
        if (contentBuilder.length() > 0) {
            contentBuilder.append(" ");
        }
        int offset = contentBuilder.length();
        for (TagBean tag : tagBean) {
            String tagNewName = tag.tagName;
            String tagText = String.format("#%s", tagNewName);
            // The pattern removes all whitespace, so the shown tag is one word, while TagSpan
            // still receives the original name.
            tagText = tagText.replaceAll("\\s*", "");
            contentBuilder.append(tagText);
            contentBuilder.append(" ");
            TagSpan tagSpan = new TagSpan(tag.redirectUrl,authorId,tagNewName);
            contentBuilder.setSpan(tagSpan, offset, offset + tagText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            offset += tagText.length() + 1;
        }
    }

    /**
     * Each valid lottery adds three spaces, the title and one space. The icon spans the first two
     * spaces and LotterySpan spans the title. For example, title 'Win' at offset 0 gives '   Win
     * ', icon 0 to 2, link 3 to 6, and next offset 7.
     */
    private void appendLotteries(SpannableStringBuilder contentBuilder, List<LotteryInfoBean> lotteries, String authorId) {
        if (lotteries == null || lotteries.size() == 0)
            return;
        if (contentBuilder.length() > 0) {
            contentBuilder.append(" ");
        }
        int offset = contentBuilder.length();
        for (LotteryInfoBean lottery : lotteries) {
            final String lotteryTitle = lottery.title;
            final String lotteryUrl = lottery.url;
            // Entries lacking a title or URL are skipped without appending, so the offset stays
            // aligned with the builder.
            if (TextUtils.isEmpty(lotteryTitle) || TextUtils.isEmpty(lotteryUrl))
                continue;
            contentBuilder.append("   ").append(lotteryTitle).append(" ");
            // 添加抽奖icon
            Drawable bmp = itemView.getContext().getResources().getDrawable(R.drawable.wdb_homepage_icon_lottery);
            // ImageSpan draws using the drawable's bounds, so they are set to the intrinsic size;
            // without this the icon has empty bounds.
            bmp.setBounds(0, 0, bmp.getIntrinsicWidth(), bmp.getIntrinsicHeight());

            // 图标底部对齐到基线
            ImageSpan imgSpan = new ImageSpan(bmp, DynamicDrawableSpan.ALIGN_BASELINE) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint) {
                    // Other alignments fall back to the stock drawing; only baseline alignment
                    // uses the manual placement below.
                    if (mVerticalAlignment != ALIGN_BASELINE) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                        return;
                    }
                    Drawable b = getDrawable();
                    canvas.save();
                    // Moves the drawable so its bottom edge lands on the baseline y. For example,
                    // y = 40 with a bounds bottom of 30 translates by 10.
                    int transY = (y - b.getBounds().bottom);
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            contentBuilder.setSpan(imgSpan, offset, offset + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // 样式
            LotterySpan tagSpan = new LotterySpan(lotteryUrl, authorId);
            contentBuilder.setSpan(tagSpan, offset + 3, offset + lotteryTitle.length() + 3,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            offset += lotteryTitle.length() + 3 + 1;
        }
    }

    /**
     * The null second argument is passed through to HomepageUtil.checkLogin; the like toggles only
     * when it returns true.
     */
    private void onLikeClick() {
        if (HomepageUtil.checkLogin(itemView.getContext(), null)) {
            toggleLike();
        }
    }

    /**
     * Optimistic like toggle: the UI, the model and FeedLikeUtil are updated at once, with "1" for
     * like and "0" for unlike, without waiting for a response. likeType sends the same 1 or 0 to
     * tracking.
     */
    public void toggleLike() {
        //1=点赞
        int likeType = 1;
        if (liked) {
            likeType = 0;
            liked = false;
            likeCount--;
            hideLikeAnimation();
            model.feed.isLike = false;
            FeedLikeUtil.likeFeed(model.feed, "0");
        } else {
            likeType = 1;
            liked = true;
            likeCount++;
            showLikeAnimation();
            model.feed.isLike = true;
            FeedLikeUtil.likeFeed(model.feed, "1");
        }
        model.feed.likeCount = likeCount;
        // Here a count of zero or less shows an empty label. For example, unliking at 1 gives 0
        // and blank text, whereas onBindData always prints the formatted count.
        String text = likeCount <= 0 ? "" : String.format("%s", HomepageUtil.formatCount(likeCount));
        likeText.setText(text);

        JSONObject data = new JSONObject();
        try {
            data.put("feedId", model.feed.feedId);
            data.put("cardType", model.frontType);
            data.put("authorId", model.feed.authorInfo.authorId);
            data.put("likeType", likeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("like", data);
    }

    private void showLikeAnimation() {
        likeView.setLikeStateAnimation(true);
    }

    private void hideLikeAnimation() {
        likeView.setLikeStateAnimation(false);
    }

    /**
     * Collects the share fields from the feed and its author and hands them to the listener.
     * myUserId stays empty when WdLogin has no user or no user info.
     */
    private void shareFeed(final PersonalCommonFeedBean feedBean, boolean isHost, long fansCount, String cardType) {
        final String shareUrl = feedBean.shareUrl;
        String feedTitle = feedBean.feedContent;
        String feedDesc = feedBean.authorInfo.userLogo;
        int type = feedBean.frontType;
        String ownLogoUrl = feedBean.authorInfo.userLogo;
        String ownUserName = feedBean.authorInfo.userName;
        String authorId = feedBean.authorInfo.authorId;
        String videoId = feedBean.videoId;

        String myUserId = "";
        if ((WdLogin.getInstance().getUserInfo() != null) && (WdLogin.getInstance().getUserInfo().info != null)) {
            myUserId = WdLogin.getInstance().getUserInfo().info.userId;
        }
        // The feed's status value is passed on as allowYB.
        int allowYB = feedBean.status;

        String forwardUrl = feedBean.forwardUrl;
        listener.shareFeed(shareUrl, feedTitle, feedDesc, type, ownLogoUrl, ownUserName, authorId, videoId, myUserId, fansCount, allowYB, isHost, cardType, forwardUrl);
    }

    /**
     * Requires a bound model, a feed and a non-empty feedId; otherwise nothing is tracked or
     * opened.
     */
    private void openComments() {
        if (model == null || model.feed == null)
            return;
        if (TextUtils.isEmpty(this.model.feed.feedId)) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("feedId", this.model.feed.feedId);
            data.put("cardType", this.model.frontType);
            data.put("authorId", this.model.feed.authorInfo.authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("comment", data);
        HashMap<String, String> map = new HashMap(5);
        map.put("feedId", String.valueOf(model.feed.feedId));
        map.put("authorId", model.feed.authorInfo.authorId);
        // autoSend is set to 1 only when the feed has no comments yet.
        if (this.model.feed.commentCount == 0) {
            map.put("autoSend", "1");
        }
        map.put("transparent", "1");
        map.put("transitionType", "3");
        // Routes to the comment list page built from the map, passing 3000 as the third argument.
        RouteUtils.route(commentIcon.getContext(),
                RouteUtils.getRouteURL("dynamic/feed_comment_list", map),
                Integer.valueOf(3000));
    }

    /**
     * Handles WDMessager messages on the EVENT_VIDEO_COMMENT route. It ignores payloads that are
     * not CommentEvent, and it ignores calls before a model is bound.
     */
    @WDSubscribe(route = "EVENT_VIDEO_COMMENT")
    public void comment(WDMessage message) {
        if (message.getValue() instanceof CommentEvent) {
            CommentEvent commentEvent = (CommentEvent) message.getValue();
            LogUtil.getLogger().d("commentEvent PersonalVideoFeedVH:" + commentEvent.toString());
            if (model == null || model.feed == null)
                return;
            // The label changes only when the event is for this feed and its total differs from
            // the bound feed's commentCount.
            if (model.feed.feedId.equals(commentEvent.feedId) && model.feed.commentCount != commentEvent.totalNum) {
                commentCountText.setText(String.format("%s", HomepageUtil.formatCount(commentEvent.totalNum)));
            }
        }
    }

    /**
     * Shared click handler for share, comment and circle entry, dispatched by view id; it relies
     * on a model having been bound.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_share) {
            shareFeed(model.feed, model.isHost, model.fansCount, "" + model.frontType);
        } else if (id == R.id.iv_comment) {
            openComments();
        } else if (id == R.id.tv_circle_enter) {
            // The circle click is tracked with the feed id, card type and circle id before
            // navigating to the feed's circle URL.
            JSONObject data = new JSONObject();
            try {
                data.put("feedId", model.feed.feedId);
                data.put("cardType", model.frontType);
                data.put("circleId", model.feed.circleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("circle_icon", data);
            Nav.from(AppUtil.getAppContext()).toUri(model.feed.circleUrl);
        }
    }

    /**
     * Clickable tag text drawn in blue without an underline. A click with an empty redirect URL
     * does nothing; otherwise the author id and tag name are tracked and the URL is opened.
     */
    public class TagSpan extends ClickableSpan {
        //标签
        private String tagName;
        private String redirectUrl;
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
            // NullMap with an initial capacity of 2 holds the tracking parameters.
            Map params = new NullMap(2);
            params.put("authorId", authorId);
            params.put("tagName", tagName);
            WDUT.trackClickEvent("tag", params);
            Nav.from(AppUtil.getAppContext()).toUri(redirectUrl);
        }
    }

    /**
     * Clickable lottery title drawn like a tag. A click with an empty URL does nothing; otherwise
     * it tracks the author and URL and opens the URL from the clicked view's context.
     */
    class LotterySpan extends ClickableSpan {
        //跳转url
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
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Map lotteryType = new NullMap(2);
            lotteryType.put("authorId", authorId);
            lotteryType.put("url", url);
            WDUT.trackClickEvent("lottery_type", lotteryType);
            // Unlike TagSpan, navigation starts from the clicked view's context rather than the
            // application context.
            Nav.from(widget.getContext()).toUri(url);
        }
    }

    /**
     * Span for plain body text: dark grey, no underline and no click action.
     */
    public class PlainTextSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#333333"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
