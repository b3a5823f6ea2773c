/*
 * Binds one feed card that shows a post with up to nine images, an author header, like, collect,
 * comment and share controls, text with clickable topic and item spans, and an item price row.
 * bindData saves the bean in feedBean and then calls bindImages, bindAuthor and bindContent in
 * that order. The click listeners, the spans, onShare and openComments read feedBean when they
 * run, so they act on the bean bound most recently. Several handlers write user state back into
 * the bean, so a later rebind shows that state again. A pageType of 6 hides the comment preview,
 * sends comment taps to a WDMessager message and also posts like changes as a FeedTweetEvent.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.fenvolin.weidian.buyer.model.ImagePreviewInfo;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedOneCommentBean;
import com.jalnelix.android.wdb.homepage.model.FeedTweetEvent;
import com.jalnelix.android.wdb.homepage.model.ReferenceFeedFlowBeanVap;
import com.jalnelix.android.wdb.homepage.model.VapFeedFlowPicInfo;
import com.jalnelix.android.wdb.homepage.model.VapFeedShopInfoBean;
import com.jalnelix.android.wdb.homepage.model.VapFlowFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.ShareUtil;
import com.jalnelix.android.wdb.homepage.view.HomeCollectBtn;
import com.jalnelix.android.wdb.homepage.view.UpdateDiscountItem;
import com.jalnelix.android.wdb.homepage.view.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.homepage.widget.DynamicMessageZanTestB;
import com.jalnelix.android.wdb.homepage.widget.FeedCommentInListView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.weidian.wdimage.imagelib.view.WdImageView;
import homepage.feed.TweetActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 引用ViewHolder
 */
public class ReferenceFeedViewHolder extends HomeCardViewHolder<ReferenceFeedFlowBeanVap> implements ShareDialog.OnShareListener {

    /**
     * Used for resources, routing, the share dialog and the AuthorityManager token lookup.
     */
    private Context context;
    /**
     * Receives addTweet or removeTweet, with the feed id as a string and the adapter position,
     * each time the like state toggles.
     */
    private TweetActionListener listener;

    //是否包含时间
    private boolean timeMode = false;

    private WdImageView avatarView;
    private TextView userNameView;
    private WdImageView shopFlagView;
    private TextView subtitleView;
    private TextView locationView;
    private HomeCollectBtn collectButton;
    private DynamicMessageZanTestB zanButton;

    private View userInfoView;

    private FeedCommentInListView commentView;

    private MoreTextView contentView;
    private WeiShopUpdateDiscountView discountView;

    /**
     * Has nine slots, filled in initViews from PIC_VIEW_IDS in the same order, so slot i always
     * shows image i of the feed.
     */
    private UpdateDiscountItem discountItems[] = new UpdateDiscountItem[9];

    /**
     * A new list is built on every bindImages call. The image click listeners read this field when
     * clicked, so they pass the list from the latest bind to the preview.
     */
    private ArrayList<String> imageUrls;

    //商品
    private View priceLayout;
    private TextView priceView;
    private WdImageView itemImageView;
    //商品名称
    private TextView itemNameView;
    private TextView originPriceView;

    /**
     * The bean from the last successful bindData call. Listeners, spans and onShare read it at
     * click time instead of capturing their own copy.
     */
    private ReferenceFeedFlowBeanVap feedBean;

    /**
     * Given to ShareUtil.showShareDialog so that the channel the user picks comes back to onShare
     * on this holder.
     */
    private ShareDialog.OnShareListener shareListener = this;

    /**
     * The order of these ids decides which slot gets which image. The array length of nine also
     * caps how many images a card can show.
     */
    private final static int[] PIC_VIEW_IDS = new int[]{R.id.wdb_item_one, R.id.wdb_item_two, R.id.wdb_item_three,
            R.id.wdb_item_four, R.id.wdb_item_five, R.id.wdb_item_six, R.id.wdb_item_seven, R.id.wdb_item_eight,
            R.id.wdb_item_nine};

    /**
     * Finds every child view once, up front. timeMode decides whether the subtitle shows a
     * relative post time or the shop's repurchase and sales figures.
     */
    public ReferenceFeedViewHolder(View itemView,TweetActionListener listener,Context context,boolean timeMode) {
        super(itemView);
        this.listener = listener;
        this.context = context;
        this.timeMode = timeMode;
        initViews(itemView);
    }


    /**
     * Caches the child views so bindData does no further lookups. The loop stops at the shorter of
     * the two arrays, which here both hold nine entries.
     */
    public void initViews(View itemView) {
        avatarView = (WdImageView) itemView.findViewById(R.id.avatar_icon);
        shopFlagView = (WdImageView) itemView.findViewById(R.id.img_global);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        contentView = (MoreTextView) itemView.findViewById(R.id.baby_desc);
        zanButton = (DynamicMessageZanTestB) itemView.findViewById(R.id.wdb_function_btn);
        collectButton = (HomeCollectBtn) itemView.findViewById(R.id.wdb_dynamic_collect_tv);
        subtitleView = (TextView) itemView.findViewById(R.id.sub_title);
        discountView = (WeiShopUpdateDiscountView) itemView.findViewById(R.id.wdb_update_discount_view);
        for (int i = 0; i < discountItems.length && i < PIC_VIEW_IDS.length; i++) {
            discountItems[i] = (UpdateDiscountItem) itemView.findViewById(PIC_VIEW_IDS[i]);
        }
        priceLayout = itemView.findViewById(R.id.item_price_layout);
        priceView = (TextView) itemView.findViewById(R.id.item_price);
        locationView = (TextView) itemView.findViewById(R.id.wdb_location);
        userInfoView = itemView.findViewById(R.id.user_info);
        commentView = (FeedCommentInListView) itemView.findViewById(R.id.ll_comment_in_feed);
        originPriceView= (TextView) itemView.findViewById(R.id.origin_price);
        itemNameView = (TextView) itemView.findViewById(R.id.item_name_price);
        itemImageView = (WdImageView) itemView.findViewById(R.id.item_img);
    }


    /**
     * A null bean or a null authorInfo returns before anything changes, so the views keep the
     * previous card's content.
     */
    @Override
    public void bindData(int position, View itemView, ViewGroup parent, final ReferenceFeedFlowBeanVap bean) {
        if (bean == null || bean.authorInfo == null) {
            return;
        }
        // feedBean must be set before the bind calls, because bindComments, bindContent and the
        // click handlers read it instead of the parameter.
        setPositionIndex(position);
        final VapFlowFeedBean feed = bean.feed;
        this.feedBean = bean;
        bindImages(feed);
        bindAuthor(bean,position);
        bindContent(feed);
    }



    /**
     * A null or empty image list hides the whole grid. Otherwise the count is capped at nine and
     * picks the layout: 1 image gives ONE, 4 give FOUR_GLORY, and any other count gives
     * DISCOUNT_MULTI. For example, 12 images show 9 using DISCOUNT_MULTI.
     */
    private void bindImages(final VapFlowFeedBean feed) {
        if (feed.feedImg == null || feed.feedImg.size() <= 0) {
            discountView.setVisibility(View.GONE);
            return;
        }

        discountView.setVisibility(View.VISIBLE);
        discountView.setGap(3);
        int picNum = feed.feedImg.size();
        if (picNum > PIC_VIEW_IDS.length) {
            picNum = PIC_VIEW_IDS.length;
        }
        discountView.setSize(picNum);
        WeiShopUpdateDiscountView.Policy policy;
        if (picNum == 1) {
            policy = WeiShopUpdateDiscountView.Policy.ONE;
        } else if (picNum == 4) {
            policy = WeiShopUpdateDiscountView.Policy.FOUR_GLORY;
        } else {
            policy = WeiShopUpdateDiscountView.Policy.DISCOUNT_MULTI;
        }
        imageUrls = new ArrayList<>();
        discountView.setPolicy(policy, false);
        // The loop covers all nine slots, not just picNum of them, so slots left from a larger
        // earlier card are set to GONE.
        for (int i = 0; i < PIC_VIEW_IDS.length; i++) {
            if (i < picNum) {
                final VapFeedFlowPicInfo info = feed.feedImg.get(i);
                // A null entry is skipped. Its slot keeps whatever image, listener and visibility
                // it had, and no url is added, so imageUrls can hold fewer entries than picNum.
                if (info == null) {
                    continue;
                }
                String url = info.url;
                imageUrls.add(url);
                discountItems[i].bindImage(url, i);
                // The slot index is copied to a final local so the anonymous listener can open the
                // preview at the tapped image.
                final int index = i;
                discountItems[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the click report with the author id as shopId, the feed id, the
                        // recommendation flag and this holder's position. WDUT.commitClickEvent
                        // sends it as follow_tw_pic.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("shopId", feedBean.authorInfo.authorId);
                        map.put("feedId", String.valueOf(feed.feedId));
                        map.put("isSug",feedBean.getFollowRecommendUt());
                        map.put("positionIndex",getPositionIndex());
                        WDUT.commitClickEvent("follow_tw_pic", map);
                        // The item price, id, name and original price are filled only when the
                        // feed has itemInfo. The point price and point count are added only when
                        // hasPointPrice is true.
                        ImagePreviewInfo imagePreviewInfo = new ImagePreviewInfo();
                        if (feed.itemInfo != null) {
                            imagePreviewInfo.itemPrice = feed.itemInfo.getItemPriceFormat();
                            imagePreviewInfo.itemId = feed.itemInfo.itemId;
                            imagePreviewInfo.itemName = feed.itemInfo.itemName;
                            imagePreviewInfo.itemOriginalPrice = feed.itemInfo.getItemOriginalPriceFormat();
                        }
                        imagePreviewInfo.imageUrl = imageUrls;
                        imagePreviewInfo.index = index;
                        if (feed.itemInfo != null && feed.itemInfo.hasPointPrice()) {
                            imagePreviewInfo.itemPointPrice = feed.itemInfo.getPointPriceFormat();
                            imagePreviewInfo.itemPoint = feed.itemInfo.getGoodsPoint() + "";
                        }
                        // The preview screen gets the info object under imgs, plus the author id,
                        // a fixed utKey and the bean's spoor.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imgs", imagePreviewInfo);
                        bundle.putString("shopId", feedBean.authorInfo.authorId);
                        bundle.putString("utKey", "follow_tw_pic_item");
                        bundle.putString("spoor", feedBean.spoor);
                        WDBRoute.dynamicImagePreview(context, bundle);
                    }
                });

                discountItems[i].setVisibility(View.VISIBLE);

            } else {
                discountItems[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the header, the like, comment and share bar, the collect button, the location and
     * the subtitle, then the comment preview. The null-author branch clears only the avatar and
     * the name.
     */
    private void bindAuthor(final ReferenceFeedFlowBeanVap bean, final int position) {
        if (bean.authorInfo == null) {
            avatarView.setOnClickListener(null);
            avatarView.setImageDrawable(null);
            userNameView.setText("");
            return;
        }
        //点赞
        if (bean.currentUserInfo.isLike ==1) {
            // isLike uses 1 for liked; any other value shows the not-liked state.
            zanButton.setTweetState(true);
        } else {
            zanButton.setTweetState(false);
        }
        zanButton.setTweetNum(bean.feed.likeNum);

        //店铺 全球购 etc
        String icon = bean.authorInfo.shopFlagUrl;
        if(!TextUtils.isEmpty(icon)) {
            shopFlagView.setVisibility(View.VISIBLE);
            // The helper gets 0.31f as its fallback, and its result is inverted. For example, a
            // ratio of 0.31 gives an aspect ratio of about 3.23.
            float iconRatio = 1.0f / WDBImageRadioUtils.getImageRatio(icon, 0.31f);
            shopFlagView.setAspectRatio(iconRatio);
            shopFlagView.showImgWithUri(icon);
        } else {
            shopFlagView.setVisibility(View.GONE);
        }
        //用户名
        userNameView.setText(bean.authorInfo.authorName);
        // Limits the name to half the screen width. For example, a 1080 px wide screen gives a
        // maximum of 540 px.
        userNameView.setMaxWidth(Math.round(AppUtil.getScreenWidth(context)*0.5f));
        // The whole user info row, not just the avatar, opens the shop through openShop.
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop(bean.authorInfo,bean.feed);
            }
        });

        //头像
        if(!TextUtils.isEmpty(bean.authorInfo.authorLogo)) {
            // With no logo, a local default avatar is shown so that a recycled view does not keep
            // an earlier author's picture.
            avatarView.load(bean.authorInfo.authorLogo);
        } else {
            avatarView.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
        }
        avatarView.setVisibility(View.VISIBLE);
        userInfoView.setVisibility(View.VISIBLE);

        // When the token from AuthorityManager equals the author id, the collect button is hidden.
        // In every other case it is shown and bound.
        if (TextUtils.equals(AuthorityManager.getFenvolinToken(context), bean.authorInfo.authorId)) {
            collectButton.setVisibility(View.GONE);
        } else {
            collectButton.setVisibility(View.VISIBLE);
            // Starts from isCollectShop == 1 and targets the author's shopId. The callback stores
            // the new state as 1 or 0 in the bean so a rebind restores it, then reports
            // follow_tw_follow or follow_tw_unfollow.
            collectButton.bind(new HomeCollectBtn.OnCollectChangeListener() {
                @Override
                public void onCollectChanged(boolean collectStatus) {//0-未收藏 1-已收藏
                    bean.currentUserInfo.isCollectShop = collectStatus?1:0;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("shopId", bean.authorInfo.shopId);
                    map.put("feedId", String.valueOf(bean.feed.feedId));
                    map.put("isSug", bean.getFollowRecommendUt());
                    map.put("positionIndex", getPositionIndex());
                    if (collectStatus) {
                        WDUT.commitClickEvent("follow_tw_follow", map);
                    } else {
                        WDUT.commitClickEvent("follow_tw_unfollow", map);
                    }
                }
            }, bean.currentUserInfo.isCollectShop== 1, new HomeCollectBtn.CollectTarget(bean.authorInfo.shopId));
        }

        //赞、评论、分享
        zanButton.setFunctionBtnListener(new DynamicMessageZanTestB.FunctionBtnListener() {
            @Override
            public void onShareClick(View v) { // 分享
                // The channel chosen in the dialog comes back through shareListener to onShare.
                ShareUtil.showShareDialog(context,shareListener,false,false,false);
            }

            @Override
            public void onCommentClick(View btn) { // 评论
                openComments();
            }
        });
        // Starts from isLike == 1, keyed by the feed id and author id. The callback notifies the
        // listener, writes isLike back to the bean and reports follow_tw_zan.
        zanButton.bind(new DynamicMessageZanTestB.ZanListener() {
            @Override
            public void onTweetChanged(boolean isTweet) { //false 取消赞
                if (isTweet) {
                    listener.addTweet(String.valueOf(bean.feed.feedId), position);
                    bean.currentUserInfo.isLike = 1;
                    // feed.likeNum is not changed in this method; the same value is passed again
                    // after the state flips.
                    zanButton.setTweetNum(bean.feed.likeNum);
                } else {
                    listener.removeTweet(String.valueOf(bean.feed.feedId), position);
                    bean.currentUserInfo.isLike = 0;
                    zanButton.setTweetNum(bean.feed.likeNum);
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("shopId", bean.authorInfo.shopId);
                map.put("feedId", String.valueOf(bean.feed.feedId));
                map.put("isSug", bean.getFollowRecommendUt());
                map.put("positionIndex", getPositionIndex());
                WDUT.commitClickEvent("follow_tw_zan", map);

                // Only for pageType 6, the change is also posted as main_feed_tab_tweet_message,
                // carrying the like state and the feed id as a string.
                if(bean.pageType == 6){
                    FeedTweetEvent event = new FeedTweetEvent();
                    event.isTweet = isTweet;
                    event.feedId =  bean.feed.feedId + "";
                    WDMessager.getInstance().post("main_feed_tab_tweet_message",event);
                }
            }
        }, bean.currentUserInfo.isLike == 1, new DynamicMessageZanTestB.ZanKey(String.valueOf(bean.feed.feedId),bean.authorInfo.authorId));
        //地址显示
        String shopLocation = bean.authorInfo.shopLocation;
        // An empty location hides the view entirely, so the header closes up.
        if (!TextUtils.isEmpty(shopLocation)) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(shopLocation);
        } else {
            locationView.setVisibility(View.GONE);
        }

        // Time mode shows the gap between the server's systemTime string and the feed's showTime,
        // both handed to CommonUtil.getRelativeTime.
        if (timeMode) {
            try {
                // Needs a non-zero showTime and a non-empty systemTime. Otherwise the subtitle
                // becomes INVISIBLE and keeps its space. If systemTime does not parse as a long,
                // the stack trace is printed and the subtitle keeps its earlier text and
                // visibility.
                if (bean.feed.showTime != 0 && !TextUtils.isEmpty(bean.systemTime)) {
                    long createTime = bean.feed.showTime;
                    long now = Long.parseLong(bean.systemTime);
                    subtitleView.setText(CommonUtil.getRelativeTime(now, createTime));
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.INVISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The text is cleared first, then built by appending. For example, repurRatePercent
            // "30%" with payedTotal 120 gives "回头率30% | " followed by the sold-number string and
            // "人买过". The separator appears only when both parts are present. Any exception, such
            // as a null shopInfo, is swallowed and leaves whatever text was appended so far.
            subtitleView.setText("");
            try {
                boolean needSplitter = false;
                if (bean.shopInfo.payedTotal > 0) {
                    needSplitter = true;
                }
                if (!TextUtils.isEmpty(bean.shopInfo.repurRatePercent)) {
                    subtitleView.append("回头率" + bean.shopInfo.repurRatePercent);
                    if (needSplitter) {
                        subtitleView.append(" | ");
                    }
                }
                if (needSplitter) {
                    subtitleView.append(StringUtil.getSoldNumString(bean.shopInfo.payedTotal) + "人买过");
                }
            } catch (Exception e) {

            }
        }

        //评论列表 数量
        bindComments();

    }

    /**
     * The comment count is set on the button bar on every call. Only the first comment is
     * previewed, and the preview is hidden when there are no comments or pageType is 6.
     */
    private void bindComments() {
        zanButton.setCommentNum(feedBean.feed.commentNum);
        if (feedBean.feed.comments == null || feedBean.feed.comments.isEmpty() || feedBean.pageType == 6) {
            commentView.setVisibility(View.GONE);
            return;
        }
        commentView.setVisibility(View.VISIBLE);
        FeedOneCommentBean comment = feedBean.feed.comments.get(0);
        commentView.setComment(comment);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });
    }

    /**
     * i is the channel chosen in the share dialog; it is passed to both formatTitle and
     * ShareJump.share. Empty content falls back to a default description string, and the image is
     * the first feed image url, or null when there are no images.
     */
    @Override
    public void onShare(int i) {
        String shareDesc = feedBean.feed.feedContent;
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc = context.getString(R.string.wdb_homepage_share_default_desc);
        }

        ShareJump.share(AppUtil.getAppContext(), feedBean.authorInfo.authorName,
                ShareUtil.formatTitle(shareDesc, feedBean.authorInfo.authorName, i, 1),
                (feedBean.feed.feedImg != null && feedBean.feed.feedImg.size() > 0) ? feedBean.feed.feedImg.get(0).url : null, feedBean.feed.shareH5Url, i, "dynamic", "", String.valueOf(feedBean.feed.feedId));

        // The feed id is reported twice, as dynamicId and as feedId, together with spoor, shopId,
        // the recommendation flag and the position.
        Map<String, String> map = new HashMap<String, String>();
        map.put("dynamicId", String.valueOf(feedBean.feed.feedId));
        map.put("spoor", feedBean.spoor);
        map.put("shopId", feedBean.authorInfo.shopId);
        map.put("feedId", String.valueOf(feedBean.feed.feedId));
        map.put("isSug", feedBean.getFollowRecommendUt());
        map.put("positionIndex", getPositionIndex());
        WDUT.commitClickEvent("follow_tw_share", map);
    }


    /**
     * Builds the body text. When there is a tag, the tag is formatted through a string resource
     * template and placed before the trimmed content. Item and topic spans are then laid over
     * parts of the text.
     */
    private void bindContent(final VapFlowFeedBean feed) {
        if (TextUtils.isEmpty(feed.feedContent) && TextUtils.isEmpty(feed.tag)) {
            // Only the shown text is cleared in this case; no spans, movement method or expand
            // listener are set.
            contentView.getShowTextView().setText("");
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String tag = "";
            if (TextUtils.isEmpty(feed.tag)) {
                ssb.append(feed.feedContent.trim());
            } else {
                tag = String.format(context.getResources().getString(R.string
                        .wdb_homepage_reference_tag_text), feed.tag);
                ssb.append(tag).append(TextUtils.isEmpty(feed.feedContent) ? "" : feed.feedContent.trim());
            }
            // The item span is added only when the bound bean has itemInfo and the device runs API
            // 23 or later. It covers everything after the tag: for example, a 6-character tag and
            // 20 characters of content give a span from 6 to 26. It is not added when
            // contentView.hasWebUrl finds a url in the text.
            if (feedBean != null && feedBean.feed != null && feedBean.feed.itemInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ItemClickSpan itemSpan = new ItemClickSpan();
                if (!contentView.hasWebUrl(ssb.toString())) {
                    ssb.setSpan(itemSpan, TextUtils.isEmpty(tag) ? 0 : tag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssb.removeSpan(itemSpan);
                }
            }
            if (!TextUtils.isEmpty(tag)) {
                // The topic span covers the tag range 0 to tag.length, in the resource tag color.
                // It takes a copy of the position index at bind time.
                TopicClickSpan topicSpan = new TopicClickSpan(feed.tag, context.getResources().getColor(R.color.wdb_homepage_tag_color), feed.feedId, feedBean.authorInfo.shopId, feedBean.getFollowRecommendUt(),getPositionIndex());
                ssb.setSpan(topicSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The stored isCollsped value is passed in, and the listener below writes later expand
            // or collapse changes back into the bean.
            contentView.setText(ssb, feedBean.isCollsped);
            // LinkMovementMethod is what lets a tap reach ClickableSpan.onClick. Long click is
            // turned off on the same text view.
            contentView.getShowTextView().setMovementMethod(LinkMovementMethod.getInstance());
            contentView.getShowTextView().setLongClickable(false);
            contentView.setOnExpandStateChangeListener(new MoreTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isCollapsed) {
                    feedBean.isCollsped = isCollapsed;
                }
            });
            contentView.changeCollapsed(true);
        }

        // Without itemInfo, the price row is hidden and the method returns, leaving the item
        // image, name and price views untouched.
        if (feed.itemInfo == null) {//无商品
            priceLayout.setVisibility(View.GONE);
            return;
        }

        // The row is shown, and taps open the item, only when itemId is non-empty. The image, name
        // and prices below are still bound when the row is hidden.
        if (!TextUtils.isEmpty(feed.itemInfo.itemId)) {
            priceLayout.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(feed.itemInfo.itemId, feedBean.authorInfo);
                }
            };
            priceLayout.setOnClickListener(clickListener);
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(feed.itemInfo.itemMainPic)) {
            itemImageView.showImgWithUri(feed.itemInfo.itemMainPic);
        } else {
            // A missing main picture falls back to a local placeholder.
            itemImageView.showImgWithResId(R.drawable.wdb_homepage_default_place_holder);
        }

        if (!TextUtils.isEmpty(feed.itemInfo.itemName)) {
            // Newlines are removed so the name stays on one line. An empty name leaves the
            // previous text in the view.
            itemNameView.setText(feed.itemInfo.itemName.replace("\n",""));
        }

        // CommonUtil.setPointsPriceText gets the formatted price, the original price, the point
        // price and point count, the currency string and the hasPointPrice flag, and fills both
        // price views.
        CommonUtil.setPointsPriceText(priceView, originPriceView ,feed.itemInfo.getItemPriceFormat(),
                feed.itemInfo.getItemOriginalPriceFormat(),
                feed.itemInfo.getPointPriceFormat(), feed.itemInfo.getGoodsPoint(),
                context.getString(R.string.wdb_homepage_rmb),
                feed.itemInfo.hasPointPrice());

    }

    /**
     * Opens the shop page with the shop_id key taken from shopId, then reports follow_tw_shop with
     * the feed id and position.
     */
    private void openShop(VapFeedShopInfoBean authorInfo, VapFlowFeedBean feed) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", authorInfo.shopId);
        WDBRoute.shopDetail(AppUtil.getAppContext(), params);

        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", authorInfo.shopId);
        map.put("feedId", String.valueOf(feed.feedId));
        map.put("isSug", feedBean.getFollowRecommendUt());
        map.put("positionIndex", getPositionIndex());
        WDUT.commitClickEvent("follow_tw_shop", map);
    }

    /**
     * Opens the goods detail page with product_id and the bean's spoor, then reports
     * follow_tw_item with the shop, item and feed ids.
     */
    private void openItem(final String itemId, VapFeedShopInfoBean authorInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", itemId);
        params.put("spoor", feedBean.spoor);
        WDBRoute.goodsDetail(context,params);

        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", authorInfo.shopId);
        map.put("itemId", itemId);
        map.put("feedId", String.valueOf(feedBean.feed.feedId));
        map.put("isSug",feedBean.getFollowRecommendUt());
        map.put("positionIndex",getPositionIndex());
        WDUT.commitClickEvent("follow_tw_item", map);
    }

    /**
     * For pageType 6, only the feed_comment_call_reply message is posted. For any other page type,
     * follow_feed_comment is reported and the comment detail page opens, using the author id under
     * shop_id.
     */
    private void openComments() {
        if (feedBean.pageType != 6) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shopId",feedBean.authorInfo.shopId);
            map.put("type", feedBean.frontType + "");
            map.put("feedId", String.valueOf(feedBean.feed.feedId));
            map.put("positionIndex",getPositionIndex());
            WDUT.commitClickEvent("follow_feed_comment", map);

            HashMap<String, String> params = new HashMap<>();
            params.put("shop_id", feedBean.authorInfo.authorId);
            params.put("feed_id", feedBean.feed.feedId + "");
            params.put("positionIndex",getPositionIndex());
            WDBRoute.feedCommentDetail(context, params);
        } else {
            WDMessager.getInstance().post("feed_comment_call_reply");
        }
    }

    /**
     * Declared as an inner class so it can read feedBean at click time. The null checks are
     * repeated on click because the holder may have been rebound since the span was made.
     */
    private class ItemClickSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            if (feedBean != null && feedBean.feed != null && feedBean.feed.itemInfo != null) {
                openItem(feedBean.feed.itemInfo.itemId, feedBean.authorInfo);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Drawn in grey #999999 with no underline, so the content does not look like a link.
            ds.setColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Declared static, so it keeps only the values copied in at construction and does not see
     * later binds.
     */
    private static class TopicClickSpan extends ClickableSpan {

        private int color;
        private String topicName;
        private long feedId;
        private String shopId;
        private String isSug;
        private String positionIndex;

        public TopicClickSpan(String topicName, int color, long feedId, String shopId, String isSug,String positionIndex) {
            this.topicName = topicName;
            this.color = color;
            this.feedId = feedId;
            this.shopId = shopId;
            this.isSug = isSug;
            this.positionIndex = positionIndex;
        }

        @Override
        public void onClick(View view) {
            NullMap params = new NullMap();
            params.put("feedId", String.valueOf(feedId));
            params.put("shopId", shopId);
            params.put("isSug", isSug);
            params.put("topicName", topicName);
            // The empty-string concatenation turns a null positionIndex into the text "null"
            // instead of passing null.
            params.put("positionIndex",""+positionIndex);
            WDUT.commitClickEvent("follow_tw_topic", params);
            Bundle bundle = new Bundle();
            bundle.putString("tagName", topicName);
            WDBRoute.feedTagDetail(AppUtil.getAppContext(), bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The tag is drawn bold, without underline, in the color resolved when the span was
            // built.
            super.updateDrawState(ds);
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }

    }

}
