/*
 * Renders one home-feed card: an author header, post text built from lottery links, hashtags and
 * linkified body, and an optional referenced block opened by tapping it. The constructor calls
 * bindViews once to look up child views, then bind fills them for each model and stores the model
 * in feedModel. The reference click (openExperience) and the overflow menu read that stored or
 * captured model, so bind must run before either can act. Deleting goes through a HomeApi request
 * whose success hands the model back to the shared FeedActionListener for removal.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.model.DeleteFeedRes;
import com.jalnelix.android.wdb.homepage.model.LotteryInfoBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.SellerSharePraiseModel;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.util.CenteredImageSpan;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import homepage.api.HomeApi;
import homepage.feed.FeedActionListener;
import homepage.links.DarkTextSpan;
import homepage.links.LotteryLinkSpan;
import homepage.links.TagLinkSpan;
import homepage.links.UrlLinkSpan;

/**
 * 卖家通用分享ViewHolder
 */
public class SellerSharePraiseViewHolder extends HomeCardViewHolder<SellerSharePraiseModel> {

    /**
     * Child views are resolved once in bindViews and reused across every later bind call.
     */
    private WdImageView avatarImage;
    private TextView userTitle;
    private TextView viewCountText;
    private TextView timeText;
    private ImageView moreButton;
    private View actionLayout;
    private TextView contentText;
    private View praiseView;
    private WdImageView praiseImage;
    private TextView praiseContent;

    /**
     * Latest model passed to bind with a non-null feed; openExperience reads it when the reference
     * block is tapped.
     */
    private SellerSharePraiseModel feedModel;
    /**
     * Receives removeFeed when a delete request reports success.
     */
    FeedActionListener actionListener;
    /**
     * Set from frontType 66 in bind and sent as experienceType "1" (otherwise "0") in the click
     * tracking event.
     */
    private boolean isSellerExperience;

    public SellerSharePraiseViewHolder(View itemView, FeedActionListener actionListener) {
        super(itemView);
        this.actionListener = actionListener;

        bindViews(itemView);
    }

    public void bindViews(View itemView) {
        avatarImage = itemView.findViewById(R.id.iv_user_icon);
        userTitle = itemView.findViewById(R.id.tv_user_title);
        timeText = itemView.findViewById(R.id.tv_time);
        moreButton = itemView.findViewById(R.id.iv_more);
        viewCountText = itemView.findViewById(R.id.tv_view_num);
        actionLayout = itemView.findViewById(R.id.ll_action);
        contentText = itemView.findViewById(R.id.feed_content);
        praiseView = itemView.findViewById(R.id.praise_view);
        praiseImage = itemView.findViewById(R.id.praise_image);
        praiseContent = itemView.findViewById(R.id.praise_content);
        // The listener is attached here once rather than in bind, so it reaches the current item
        // only through the feedModel field.
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openExperience();
            }
        });
    }

    @Override
    public void bind(final int position, View leftView, ViewGroup rightView, final SellerSharePraiseModel model) {

        // With no feed, nothing is rebound and feedModel keeps whatever an earlier bind stored.
        if (model.feed == null) {
            return;
        }
        isSellerExperience = model.feed.frontType == 66;
        feedModel = model;

        // 设置父布局分组参数
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        final PersonalCommonFeedBean feed = model.feed;

        actionLayout.setVisibility(View.GONE);

        // 绑定Feed正文
        String feedText = "\u8f6c\u53d1\u4e861\u6761\u52a8\u6001";
        // A fixed default text is shown when feedContent is null or empty.
        if (!TextUtils.isEmpty(feed.feedContent)) {
            feedText = feed.feedContent;
        }
        bindFeedContent(feedText, feed.tagInfoList, feed.lotteryList, feed.authorId);

        // 绑定点赞的内容

        if (feed.referenceInfo == null) {
            praiseView.setVisibility(View.GONE);
        } else {
            praiseView.setVisibility(View.VISIBLE);
            final String praiseContentStr = feed.referenceInfo.content;
            final String imgUrl = feed.referenceInfo.imgUrl;
            bindReference(praiseContentStr, feed.referenceInfo.tagInfoList, feed.authorId);

            // 绑定分享图片
            if (TextUtils.isEmpty(imgUrl)) {
                praiseImage.setVisibility(View.GONE);
            } else {
                praiseImage.setVisibility(View.VISIBLE);
                praiseImage.load(imgUrl);
            }
        }

        // Re-set on every bind so the menu acts on this call's model rather than one captured by
        // an earlier bind.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(model);
            }
        });

        // 绑定浏览次数
        if (feed.viewCount > 0) {
            viewCountText.setVisibility(View.VISIBLE);
            viewCountText.setText(String.format("%s\u6b21\u6d4f\u89c8", CommonUtil.formatCount(feed.viewCount)));
        } else {
            viewCountText.setVisibility(View.GONE);
        }

        // 绑定发布时间
        if (feed.showTime != 0) {
            long time = feed.showTime;
            timeText.setText(CommonUtil.getRelativeTime(System.currentTimeMillis(), time));
        }

        if (model.feed.authorInfo != null) {
            userTitle.setText(model.feed.authorInfo.userName);   // 作者昵称
            avatarImage.load(model.feed.authorInfo.userLogo);   // 作者头像
        }

    }

    private void showMoreMenu(final SellerSharePraiseModel model) {
        // A host sees one labelled action and others see a different one, both with code 1,
        // followed by a blank entry with code 2.
        List<BottomAction> actions = new ArrayList<>();
        if (model.isHost) {
            actions.add(new BottomAction("\u5220\u9664", 1));
        } else {
            actions.add(new BottomAction("\u4e3e\u62a5", 1));
        }
        actions.add(new BottomAction("", 2));     // 下面空的一个白条

        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        // The item view's context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException. The listener is attached after show.
        dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bottomDialog");

        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction item, int postion) {
                // Only the label used for the host's action leads to deleteFeed, and any click,
                // handled or not, then dismisses the dialog.
                if (item.action == "\u5220\u9664") {
                    deleteFeed(model);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    private void deleteFeed(final SellerSharePraiseModel model) {
        // The request carries exactly the feed and author ids, taken from the model captured when
        // the menu was opened.
        Map<String, String> params = new HashMap<>(2);
        params.put("feedId", model.feed.feedId);
        params.put("authorId", model.feed.authorId);

        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
        api.deleteFeed(params, new ThorCallback<DeleteFeedRes>() {
            @Override
            public void onSuccess(ThorStatus status, DeleteFeedRes object) {
                handleDeleteResult(status, object);
            }

            @Override
            public void onFailure(ThorException error) {
                ToastManager.appDefaultToast(Globals.getApplication(), error.getMessage());
            }

            public void handleDeleteResult(ThorStatus status, DeleteFeedRes res) {
                // A null response or success false counts as failure and shows a fixed toast, and
                // the feed stays in the list.
                if (res != null && res.success) {
                    actionListener.removeFeed(model);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u5220\u9664\u5931\u8d25");
                }
            }
        });
    }

    /**
     * 打开用户体验
     */
    private void openExperience() {
        // The guard covers only the model and feed, and referenceInfo is dereferenced below
        // without a null check.
        if(feedModel == null || feedModel.feed == null){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exprienceId", feedModel.feed.referenceInfo.referenceId);
            jsonObject.put("feedId", feedModel.feed.feedId);
            jsonObject.put("experienceType", isSellerExperience ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("seller_icon_exp", jsonObject);

        Nav.from(AppUtil.getAppContext()).toUri(feedModel.feed.referenceInfo.targetUrl);
    }

    /**
     * Builds the text in a fixed order of lottery links, then hashtags, then the linkified body.
     * Each appender adds a separating space only if something already precedes it.
     */
    private void bindFeedContent(String content, List<TagBean> tagInfoList, List<LotteryInfoBean> lotteryList, final String authorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendLotteries(builder, lotteryList, authorId);
        appendTags(builder, tagInfoList, authorId);
        if (!TextUtils.isEmpty(content)) {
            // LinkifyUtil turns URLs in the body into UrlLinkSpan links in a blue colour, and
            // createSpan supplies DarkTextSpan.
            builder.append(LinkifyUtil.linkify(content, "\u7f51\u9875\u94fe\u63a5", new LinkifyUtil.UrlSpanFactory() {
                @Override
                public ClickableSpan createUrlSpan(String url) {
                    return new UrlLinkSpan(url, Color.parseColor("#4A90E2"), authorId, false);
                }

                @Override
                public ClickableSpan createSpan() {
                    return new DarkTextSpan();
                }
            }));
        }
        contentText.setText(builder);
    }

    /**
     * Same layout as bindFeedContent except that the praise icon takes the place of lottery
     * entries, so the text never starts empty when tags are added.
     */
    private void bindReference(String content, List<TagBean> tagInfoList, final String authorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendPraiseIcon(builder);
        appendTags(builder, tagInfoList, authorId);
        if (!TextUtils.isEmpty(content)) {
            builder.append(LinkifyUtil.linkify(content, "\u7f51\u9875\u94fe\u63a5", new LinkifyUtil.UrlSpanFactory() {
                @Override
                public ClickableSpan createUrlSpan(String url) {
                    return new UrlLinkSpan(url, Color.parseColor("#4A90E2"), authorId, false);
                }

                @Override
                public ClickableSpan createSpan() {
                    return new DarkTextSpan();
                }
            }));
        }
        praiseContent.setText(builder);
    }

    /**
     * Must run on an empty builder: the image span is fixed at offset 0 to 1, which only covers
     * the first appended character when nothing precedes it.
     */
    private void appendPraiseIcon(SpannableStringBuilder builder) {
        Drawable drawable = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_praise);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        builder.append("\u56fe ");
        // The character under the span is drawn as the icon, and the following space separates it
        // from the tags or body.
        builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Each tag becomes "#name" with all whitespace removed, followed by one space, and the link
     * span covers only the "#name" part.
     */
    private void appendTags(SpannableStringBuilder builder, List<TagBean> tagInfoList, String authorId) {
        if (tagInfoList == null || tagInfoList.size() == 0) {
            return;
        }

        if (builder.length() > 0) {
            builder.append(" ");
        }

        // Running offset of the next tag. Example: builder "abc" gets a space, so index is 4, and
        // tag "a b" becomes "#ab" spanned 4 to 7, then index moves to 8.
        int index = builder.length();
        for (TagBean tag : tagInfoList) {
            String name = tag.tagName;
            String str = String.format("#%s", name);
            str = str.replaceAll("\\s*", ""); // 去掉换行符、空格，避免分隔显示
            builder.append(str);
            builder.append(" ");
            // The span is given the original, unstripped name, while the offsets use the stripped
            // string's length.
            builder.setSpan(new TagLinkSpan(tag.redirectUrl, authorId, name, false), index, index + str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            index += str.length() + 1;
        }
    }

    /**
     * Each entry with both title and url becomes three spaces, the title and one space, with an
     * icon over the first two spaces and a LotteryLinkSpan over the title.
     */
    private void appendLotteries(SpannableStringBuilder builder, List<LotteryInfoBean> lotteryList, String authorId) {
        if (lotteryList == null || lotteryList.size() == 0) {
            return;
        }

        if (builder.length() > 0) {
            builder.append(" ");
        }

        int index = builder.length();
        for (LotteryInfoBean lottery : lotteryList) {
            String name = lottery.title;
            String url = lottery.url;
            // Skipped entries append nothing, so the offset stays aligned with the builder.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                continue;
            }
            builder.append("   ").append(name).append(" ");
            Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.wdb_homepage_icon_lottery);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan drawableSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    // Only baseline alignment uses the custom drawing, and other alignments fall
                    // back to ImageSpan's own draw.
                    if (mVerticalAlignment != ALIGN_BASELINE) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                        return;
                    }
                    Drawable b = getDrawable();
                    canvas.save();
                    // Shifting by y minus the bounds' bottom puts the drawable's bottom edge
                    // exactly on the text baseline y.
                    int transY = y - b.getBounds().bottom;
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            builder.setSpan(drawableSpan, index, index + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new LotteryLinkSpan(url, authorId, false), index + 3, index + 3 + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Example: on an empty builder, title "Win" appends "   Win " (7 chars), icon 0 to 2,
            // link 3 to 6, and the next entry starts at 3 + 3 + 1 = 7.
            index += 3 + name.length() + 1;
        }
    }

}
