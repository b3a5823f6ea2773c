/*
 * Binds one feed entry into a list row: up to nine picture tiles, an author header with follow,
 * like, comment and share controls, a subtitle, a one-comment preview, a description with
 * clickable tag and item spans, and an item price card. The constructor caches every child view
 * once through prepareView. inflateData then stores the entry in the itemData field and runs
 * showContentImgs, showUserinfo (which ends in setFeedInfo) and setFeedContent, in that order.
 * Most listeners read itemData when clicked, not when bound, so on a recycled row they act on the
 * entry bound last. A pageType of 6 hides the comment preview, broadcasts like changes, and makes
 * comment clicks post a message instead of opening a page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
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
import com.jalnelix.android.wdb.homepage.adapter.IDynamicOperationAdapter;
import com.jalnelix.android.wdb.homepage.model.FeedOneCommentBean;
import com.jalnelix.android.wdb.homepage.model.FeedTweetEvent;
import com.jalnelix.android.wdb.homepage.model.ReferenceFeedFlowBeanVap;
import com.jalnelix.android.wdb.homepage.model.VapFeedFlowPicInfo;
import com.jalnelix.android.wdb.homepage.model.VapFeedShopInfoBean;
import com.jalnelix.android.wdb.homepage.model.VapFlowFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeShareUtil;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.homepage.view.HomeCollectBtn;
import com.jalnelix.android.wdb.homepage.view.UpdateDiscountItem;
import com.jalnelix.android.wdb.homepage.view.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.homepage.widget.DynamicMessageZanTestB;
import com.jalnelix.android.wdb.homepage.widget.FeedCommentInListView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.share.ShareJump;
import com.weidian.share.view.ShareDialog;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the share callback itself: the listener field below is this object, and onShare
 * builds the actual share once a share type is picked.
 */
public class HomeImgDynamicAssembler extends FeedViewHolder<ReferenceFeedFlowBeanVap> implements ShareDialog.OnShareListener {

    private IDynamicOperationAdapter mAdapter;

    /**
     * Matches the length of ITEM_IDS; both bound the tile loops, so the two must change together.
     */
    private static final int TOTAL_UPDATE_AND_DISCOUNT_ITEM_COUNT = 9;
    /**
     * Layout ids of the nine picture tiles, in display order; index i here fills items[i].
     */
    private static final int[] ITEM_IDS = {R.id.wdb_item_one, R.id.wdb_item_two, R.id.wdb_item_three,
            R.id.wdb_item_four, R.id.wdb_item_five, R.id.wdb_item_six, R.id.wdb_item_seven,
            R.id.wdb_item_eight, R.id.wdb_item_nine};

    private WdImageView avatarIcon;//头像
    private WdImageView iconTag;//图标标签
    private TextView userName;
    private MoreTextView babyDesc;//宝贝描述
    private DynamicMessageZanTestB functionBtn;
    private HomeCollectBtn collectBtn;
    private TextView subTitle; //副标题
    private WeiShopUpdateDiscountView updateDiscountView; //上新图片view
    /**
     * Filled once in prepareView; an entry is null if the inflated layout lacks the matching id.
     */
    private UpdateDiscountItem[] items = new UpdateDiscountItem[TOTAL_UPDATE_AND_DISCOUNT_ITEM_COUNT];

    private Context mContext;
    /**
     * Handed to HomeShareUtil.share so the dialog calls back into onShare on this holder.
     */
    private ShareDialog.OnShareListener listener = this;
    private View itemPriceLayout;
    private TextView priceTv;
    private TextView location;
    private View headView;
    private FeedCommentInListView feedCommentInListView;//只显示一条评论控件
    private TextView originalPrice;//原始价格
    private TextView itemNameTv;//商品名字
    private WdImageView itemImg; //商品图
    /**
     * Chooses the subtitle mode in showUserinfo: time since posting when true, shop repurchase
     * rate and sales count when false.
     */
    private boolean fromHome = false;


    public HomeImgDynamicAssembler(View itemView, IDynamicOperationAdapter adapter, Context context, boolean fromHome) {
        super(itemView);
        this.mAdapter = adapter;
        mContext = context;
        this.fromHome = fromHome;
        // Must run before any inflateData call, because every bind step dereferences the cached
        // view fields without null checks.
        prepareView(itemView);
    }


    @Override
    public void prepareView(View contentView) {
        avatarIcon = (WdImageView) contentView.findViewById(R.id.avatar_icon);
        iconTag = (WdImageView) contentView.findViewById(R.id.img_global);
        userName = (TextView) contentView.findViewById(R.id.user_name);
        babyDesc = (MoreTextView) contentView.findViewById(R.id.baby_desc);
        functionBtn = (DynamicMessageZanTestB) contentView.findViewById(R.id.wdb_function_btn);
        collectBtn = (HomeCollectBtn) contentView.findViewById(R.id.wdb_dynamic_collect_tv);
        subTitle = (TextView) contentView.findViewById(R.id.sub_title);

        // 上新和优惠
        updateDiscountView = (WeiShopUpdateDiscountView) contentView.findViewById(R.id.wdb_update_discount_view);
        // Both bounds are 9, so each of the nine tile slots is looked up once.
        for (int i = 0; i < items.length && i < ITEM_IDS.length; i++) {
            items[i] = (UpdateDiscountItem) contentView.findViewById(ITEM_IDS[i]);
        }
        // 引用内容
        itemPriceLayout = contentView.findViewById(R.id.item_price_layout);
        priceTv = (TextView) contentView.findViewById(R.id.item_price);
        location = (TextView) contentView.findViewById(R.id.wdb_location);
        headView = contentView.findViewById(R.id.user_info);
        feedCommentInListView = (FeedCommentInListView) contentView.findViewById(R.id.ll_comment_in_feed);
        originalPrice = (TextView) contentView.findViewById(R.id.origin_price);
        itemNameTv = (TextView) contentView.findViewById(R.id.item_name_price);
        itemImg = (WdImageView) contentView.findViewById(R.id.item_img);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parent, ReferenceFeedFlowBeanVap itemData) {
        // Returns before setPagePosition and before itemData is replaced, so a skipped row keeps
        // showing and acting on its previous entry.
        if (itemData == null || itemData.authorInfo == null) return;
        setPagePosition(position);
        final VapFlowFeedBean bean = itemData.feed;
        // Stored before the three steps below because setFeedContent and setFeedInfo read the
        // field rather than the parameter.
        this.itemData = itemData;
        //1、显示上新
        showContentImgs(bean);
        //2、显示顶部信息
        showUserinfo(itemData, position);
        //3、显示文案内容
        setFeedContent(bean);
    }

    /**
     * Rebuilt on every bind; tile click handlers read this field at click time, so the preview
     * always gets the list from the latest bind.
     */
    private ArrayList<String> imgs;

    private void showContentImgs(final VapFlowFeedBean bean) {
        // An empty or null picture list hides the whole grid.
        if (bean.feedImg != null && bean.feedImg.size() > 0) {
            updateDiscountView.setVisibility(View.VISIBLE);
            updateDiscountView.setGap(3);//设置上新商品间隔
            int size = bean.feedImg.size();
            // Caps at the nine tiles, e.g. twelve pictures show only the first nine.
            if (size > ITEM_IDS.length) {
                size = ITEM_IDS.length;
            }
            updateDiscountView.setSize(size);//设置上新商品个数
            //根据数量确定分块策略
            WeiShopUpdateDiscountView.Policy policy;
            // One picture uses ONE, exactly four uses FOUR_GLORY, and every other count from 2 to
            // 9 uses DISCOUNT_MULTI.
            switch (size) {
                case 1:
                    policy = WeiShopUpdateDiscountView.Policy.ONE;
                    break;
                case 4:
                    policy = WeiShopUpdateDiscountView.Policy.FOUR_GLORY;
                    break;
                default:
                    policy = WeiShopUpdateDiscountView.Policy.DISCOUNT_MULTI;
                    break;
            }

            imgs = new ArrayList<>();
            updateDiscountView.setPolicy(policy, false);
            for (int i = 0; i < ITEM_IDS.length; i++) {
                if (i < size) {
                    VapFeedFlowPicInfo vapFeedFlowPicInfo = bean.feedImg.get(i);
                    if (vapFeedFlowPicInfo != null) {
                        final String imgUrl = vapFeedFlowPicInfo.url;
                        // Copied into a final local so the anonymous listener captures this tile's
                        // index rather than the loop variable.
                        final int position = i;
                        imgs.add(imgUrl);
                        items[i].bindImage(imgUrl, i);
                        items[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logs the picture tap with shop, feed, recommendation flag and
                                // page index before opening the preview.
                                Map<String, String> properties = new HashMap<>();
                                properties.put("shopId", itemData.authorInfo.authorId);
                                properties.put("feedId", String.valueOf(bean.feedId));
                                properties.put("isSug", itemData.getFollowRecommendUt());
                                properties.put("pageIndex", getPagePosition());
                                WDUT.commitClickEvent("follow_tw_pic", properties);
                                // This local shadows the imgs field, so the URL list below has to
                                // be reached through HomeImgDynamicAssembler.this.
                                ImagePreviewInfo imgs = new ImagePreviewInfo();
                                if (bean.itemInfo != null) {
                                    imgs.itemPrice = bean.itemInfo.getItemPriceFormat();
                                    imgs.itemId = bean.itemInfo.itemId;
                                    imgs.itemName = bean.itemInfo.itemName;
                                    imgs.itemOriginalPrice = bean.itemInfo.getItemOriginalPriceFormat();
                                }
                                imgs.imageUrl = HomeImgDynamicAssembler.this.imgs;
                                imgs.index = position;
                                // Point fields are filled only when the item is flagged as sold
                                // for points; otherwise the preview gets only the cash prices.
                                if (bean.itemInfo != null && bean.itemInfo.getIsPointPrice()) {
                                    imgs.itemPointPrice = bean.itemInfo.getPointPriceFormat();
                                    imgs.itemPoint = bean.itemInfo.getGoodsPoint() + "";
                                }
                                // The preview screen receives the serialized picture info plus
                                // shop id, a fixed UT key and the spoor value.
                                Bundle b = new Bundle();
                                b.putSerializable("imgs", imgs);
                                b.putString("shopId", itemData.authorInfo.authorId);
                                b.putString("utKey", "follow_tw_pic_item");
                                b.putString("spoor", itemData.spoor);
                                WDBRoute.dynamicImagePreview(mContext, b);
                            }
                        });
                        items[i].setVisibility(View.VISIBLE);
                    }
                } else {
                    // Tiles past the picture count are removed from layout, e.g. with three
                    // pictures tiles 3 to 8 are set GONE.
                    items[i].setVisibility(View.GONE);
                }
            }
        } else {
            updateDiscountView.setVisibility(View.GONE);
        }
    }

    /**
     * Last entry passed to inflateData; shared by all click handlers, spans and share callbacks of
     * this holder.
     */
    private ReferenceFeedFlowBeanVap itemData;

    private void showUserinfo(final ReferenceFeedFlowBeanVap itemData, final int position) {
        // Clears the avatar and name and skips the rest, leaving the like, follow and subtitle
        // views as they were.
        if (itemData.authorInfo == null) {
            avatarIcon.setOnClickListener(null);
            avatarIcon.setImageDrawable(null);
            userName.setText("");
            return;
        }
        // {{ 所有者信息
        // 点赞
        if (itemData.currentUserInfo.isLike == 1) {
            functionBtn.setTweetState(true);
        } else {
            functionBtn.setTweetState(false);
        }
        functionBtn.setTweetNum(itemData.feed.likeNum);

        // 店铺标识图标
        if (!TextUtils.isEmpty(itemData.authorInfo.shopFlagUrl)) {
            iconTag.setVisibility(View.VISIBLE);
            // The aspect ratio is the inverse of the image ratio, e.g. a ratio of 0.31 gives about
            // 3.23.
            iconTag.setAspectRatio(1.0f / WDBImageRadioUtils.getImageRatio(itemData.authorInfo.shopFlagUrl, 0.31f));
            iconTag.showImgWithUri(itemData.authorInfo.shopFlagUrl);
        } else {
            iconTag.setVisibility(View.GONE);
        }

        userName.setText(itemData.authorInfo.authorName);
        // Caps the name at half the screen width, e.g. 540 pixels on a 1080-pixel-wide screen.
        userName.setMaxWidth(Math.round(AppUtil.getScreenWidth(mContext) * 0.5f));
        //点击查看微店信息
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfileActivity(itemData.authorInfo, itemData.feed);
            }
        });
        if (!TextUtils.isEmpty(itemData.authorInfo.authorLogo)) {
            avatarIcon.load(itemData.authorInfo.authorLogo);
        } else {
            avatarIcon.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
        }
        avatarIcon.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);

        // 关注状态
        if (TextUtils.equals(AuthorityManager.getFenvolinToken(mContext), itemData.authorInfo.authorId)) {
            collectBtn.setVisibility(View.GONE);
        } else {
            collectBtn.setVisibility(View.VISIBLE);
            // Starts from isCollectShop == 1 and targets the author's shopId; the callback writes
            // the new state back into the model so a later rebind shows it.
            collectBtn.bind(new HomeCollectBtn.OnCollectChangeListener() {
                @Override
                public void onCollectChanged(boolean isFavorite) {
                    itemData.currentUserInfo.isCollectShop = isFavorite ? 1 : 0;
                    Map<String, String> properties = new HashMap<>();
                    properties.put("shopId", itemData.authorInfo.shopId);
                    properties.put("feedId", String.valueOf(itemData.feed.feedId));
                    properties.put("isSug", itemData.getFollowRecommendUt());
                    properties.put("pageIndex", getPagePosition());
                    // Follow and unfollow are logged as separate events with the same properties.
                    if (isFavorite) {
                        WDUT.commitClickEvent("follow_tw_follow", properties);
                    } else {
                        WDUT.commitClickEvent("follow_tw_unfollow", properties);
                    }
                }
            }, itemData.currentUserInfo.isCollectShop == 1, new HomeCollectBtn.CollectTarget(itemData.authorInfo.shopId));
        }

        // }} 所有者信息

        // 点赞\评论\分享按钮回调
        functionBtn.setFunctionBtnListener(new DynamicMessageZanTestB.FunctionBtnClickListener() {
            @Override
            public void onShareBtnClick(View view) {
                // Opens the share dialog with this holder as the callback; the three false flags
                // are passed as they stand.
                HomeShareUtil.share(mContext, listener, false, false, false);
            }

            @Override
            public void onCommentBtnClick(View view) {
                goToCommentDetail();
            }
        });

        // 点赞按钮回调
        functionBtn.setTweetBtnListener(new DynamicMessageZanTestB.OnTweedCallbackListener() {
            @Override
            public void onTweeted(boolean isTweet) {
                // Tells the adapter first, then records the new like state in the model and
                // redraws the count from feed.likeNum as it stands after the adapter call.
                if (isTweet) {
                    mAdapter.addTweet(String.valueOf(itemData.feed.feedId), position);
                    itemData.currentUserInfo.isLike = 1;
                    functionBtn.setTweetNum(itemData.feed.likeNum);

                } else {
                    mAdapter.deleteTweet(String.valueOf(itemData.feed.feedId), position);
                    itemData.currentUserInfo.isLike = 0;
                    functionBtn.setTweetNum(itemData.feed.likeNum);

                }
                // Logged for both liking and unliking under the same event name.
                Map<String, String> properties = new HashMap<>();
                properties.put("shopId", itemData.authorInfo.shopId);
                properties.put("feedId", String.valueOf(itemData.feed.feedId));
                properties.put("isSug", itemData.getFollowRecommendUt());
                properties.put("pageIndex", getPagePosition());
                WDUT.commitClickEvent("follow_tw_zan", properties);

                // Only pageType 6 broadcasts the change, carrying the like state and the feed id
                // as a string.
                if (itemData.pageType == 6) {
                    //通知点赞状态改变
                    FeedTweetEvent feedTweetEvent = new FeedTweetEvent();
                    feedTweetEvent.isTweet = isTweet;
                    feedTweetEvent.feedId = itemData.feed.feedId + "";
                    WDMessager.getInstance().post("main_feed_tab_tweet_message", feedTweetEvent);
                }
            }
        }, itemData.currentUserInfo.isLike == 1, new DynamicMessageZanTestB.TweetParam(String.valueOf(itemData.feed.feedId), itemData.authorInfo.authorId));

        //显示位置信息
        String shopState = itemData.authorInfo.shopLocation;
        if (!TextUtils.isEmpty(shopState)) {
            location.setVisibility(View.VISIBLE);
            location.setText(shopState);
        } else {
            location.setVisibility(View.GONE);
        }

        //显示副标题
        if (fromHome) {
            // Parsing systemTime can throw; on any exception the subtitle keeps whatever text and
            // visibility the recycled row had.
            try {
                if (itemData.feed.showTime != 0 && !TextUtils.isEmpty(itemData.systemTime)) {
                    long showTime = itemData.feed.showTime;
                    // systemTime arrives as a string and is parsed here; showTime is already a
                    // long.
                    long systemTime = Long.parseLong(itemData.systemTime);
                    subTitle.setText(HomeUtil.getInterval(systemTime, showTime));
                    subTitle.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the subtitle's space so the header layout
                    // does not shift.
                    subTitle.setVisibility(View.INVISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cleared first because the text below is built with append.
            subTitle.setText("");
            try {
                boolean flag = false;
                // The sales part appears only when payedTotal is positive, e.g. 0 buyers leaves
                // just the repurchase rate.
                if (itemData.shopInfo.payedTotal > 0) {
                    flag = true;
                }
                if (!TextUtils.isEmpty(itemData.shopInfo.repurRatePercent)) {
                    // With a rate and sales this yields the rate text, then " | ", then the
                    // sold-count string followed by 人买过; with sales only, the separator is
                    // skipped.
                    subTitle.append("回头率" + itemData.shopInfo.repurRatePercent);
                    if (flag) {
                        subTitle.append(" | ");
                    }
                }
                if (flag) {
                    subTitle.append(StringUtil.getSoldNumString(itemData.shopInfo.payedTotal) + "人买过");
                }
            } catch (Exception e) {

            }
        }

        // Runs last and reads the itemData field, which inflateData has already set.
        setFeedInfo();
    }


    private void setFeedInfo() {
        // The comment count is set even when the preview below is hidden.
        functionBtn.setCommentNum(itemData.feed.commentNum);
        //只显示一条评论
        if (itemData.feed.comments == null || itemData.feed.comments.isEmpty() || itemData.pageType == 6) {
            feedCommentInListView.setVisibility(View.GONE);
        } else {
            feedCommentInListView.setVisibility(View.VISIBLE);
            if (itemData.feed.comments != null && !itemData.feed.comments.isEmpty()) {
                // Only the first comment is previewed; tapping it opens the same comment detail as
                // the comment button.
                final FeedOneCommentBean feedCommentInList = itemData.feed.comments.get(0);
                feedCommentInListView.setComment(feedCommentInList);
                feedCommentInListView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToCommentDetail();
                    }
                });
            }
        }
    }


    @Override
    public void onShare(int shareType) {
        //分享出去
        String desc = itemData.feed.feedContent;
        if (TextUtils.isEmpty(desc)) {
            desc = mContext.getString(R.string.wdb_homepage_share_default_desc);
        }
        // Shares with the author name as title, the first picture URL as image (null when there
        // are no pictures), and the feed's H5 URL as link.
        ShareJump.share(AppUtil.getAppContext(),
                itemData.authorInfo.authorName,
                HomeShareUtil.shareDesc(desc, itemData.authorInfo.authorName, shareType, 1),
                itemData.feed.feedImg != null && itemData.feed.feedImg.size() > 0 ? itemData.feed.feedImg.get(0).url : null,
                itemData.feed.shareH5Url,
                shareType, "dynamic", "", String.valueOf(itemData.feed.feedId));
        // UT
        Map<String, String> properties = new HashMap<>();
        // The feed id is logged twice, under dynamicId and feedId.
        properties.put("dynamicId", String.valueOf(itemData.feed.feedId));
        properties.put("spoor", itemData.spoor);
        properties.put("shopId", itemData.authorInfo.shopId);
        properties.put("feedId", String.valueOf(itemData.feed.feedId));
        properties.put("isSug", itemData.getFollowRecommendUt());
        properties.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("follow_tw_share", properties);

    }

    /**
     * 设置帖子详情
     *
     * @param bean
     */
    private void setFeedContent(final VapFlowFeedBean bean) {
        // With neither text nor tag, only the visible text is cleared; spans, movement method and
        // expand listener from a previous bind stay as they were.
        if (TextUtils.isEmpty(bean.feedContent) && TextUtils.isEmpty(bean.tag)) {
            babyDesc.getShowTextView().setText("");
        } else {
            String newTextTag = "";
            SpannableStringBuilder s = new SpannableStringBuilder();
            if (TextUtils.isEmpty(bean.tag)) {
                //没有标签的话直接设置描述
                s.append(bean.feedContent.trim());
            } else {
                //有标签就拼带有标签的描述(标签+描述)
                newTextTag = String.format(mContext.getResources().getString(R.string.wdb_homepage_reference_tag_text), bean.tag);
                s.append(newTextTag).
                        append(TextUtils.isEmpty(bean.feedContent) ? "" : bean.feedContent.trim());
            }
            //1、有商品信息且描述中没有网址时，描述点击跳转商品详情
            if (Build.VERSION.SDK_INT >= 23) {
                if (itemData != null && itemData.feed != null && itemData.feed.itemInfo != null) {
                    ToItemDetailClickableSpan toItemSpan = new ToItemDetailClickableSpan();
                    if (!babyDesc.hasWebUrl(s.toString())) {
                        // The span starts right after the tag prefix, e.g. a 6-character tag
                        // prefix in a 30-character text gives a span from 6 to 30.
                        int i = TextUtils.isEmpty(newTextTag) ? 0 : newTextTag.length();
                        int end = s.length();
                        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either end
                        // would not extend the span.
                        s.setSpan(toItemSpan, i, end, 33);
                    } else {
                        // This span was never attached, so the call changes nothing; a description
                        // with a web URL simply gets no item link.
                        s.removeSpan(toItemSpan);
                    }

                }
            }

            //2、设置点击标签跳转标签详情页面
            if (!TextUtils.isEmpty(newTextTag)) {
                // Takes a snapshot of the tag, colour, feed id, shop id, recommendation flag and
                // page index, unlike the item span, which reads itemData when tapped.
                SearchTagClickableSpan viewMoreSpan = new SearchTagClickableSpan(bean.tag, mContext.getResources().getColor(R.color.wdb_homepage_tag_color)
                        , bean.feedId, itemData.authorInfo.shopId, itemData.getFollowRecommendUt(), getPagePosition());
                s.setSpan(viewMoreSpan, 0, newTextTag.length(), 33);
            }

            // The stored expand state is restored on rebind and kept current by the listener
            // below.
            babyDesc.setText(s, itemData.isCollsped);
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the tag and
            // item spans would not react.
            babyDesc.getShowTextView().setMovementMethod(LinkMovementMethod.getInstance());
            babyDesc.setOnExpandStateChangeListener(new MoreTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpanded) {
                    itemData.isCollsped = isExpanded;
                }
            });
            babyDesc.changeCollapsed(true);
        }

        //3、显示商品信息
        if (bean.itemInfo == null) {
            //隐藏商品信息布局
            itemPriceLayout.setVisibility(View.GONE);
        } else {
            // The card is shown only with a non-empty itemId, yet the picture, name and price
            // below are still filled when it is hidden.
            if (!TextUtils.isEmpty(bean.itemInfo.itemId)) {
                itemPriceLayout.setVisibility(View.VISIBLE);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToCommodityDetailActivity(bean.itemInfo.itemId, itemData.authorInfo);
                    }
                };
                itemPriceLayout.setOnClickListener(clickListener);
            } else {
                //隐藏商品信息布局
                itemPriceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.itemInfo.itemMainPic)) {
                itemImg.showImgWithUri(bean.itemInfo.itemMainPic);
            } else {
                itemImg.showImgWithResId(R.drawable.wdb_homepage_default_place_holder);
            }
            if (!TextUtils.isEmpty(bean.itemInfo.itemName)) {
                // Newlines are stripped so the name stays on one line; an empty name leaves the
                // previous row's text in place.
                itemNameTv.setText(bean.itemInfo.itemName.replace("\n", ""));
            }
            // Hands both formatted prices, the point price and point count, the currency symbol
            // and the point flag to HomeUtil, which fills the price and original-price views.
            HomeUtil.setPointPrice(priceTv, originalPrice, bean.itemInfo.getItemPriceFormat()
                    , bean.itemInfo.getItemOriginalPriceFormat(), bean.itemInfo.getPointPriceFormat()
                    , bean.itemInfo.getGoodsPoint(), mContext.getString(R.string.wdb_homepage_rmb), bean.itemInfo.getIsPointPrice());
        }
    }

    /**
     * 复写clickspan 去掉下划线并设置颜色
     * 到商品详情
     */
    private class ToItemDetailClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Reads itemData when tapped, so it follows whatever entry the holder shows at that
            // moment.
            if (itemData != null && itemData.feed != null && itemData.feed.itemInfo != null)
                goToCommodityDetailActivity(itemData.feed.itemInfo.itemId, itemData.authorInfo);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Fixed grey instead of the default link colour, with no underline, so the description
            // looks like plain text.
            ds.setColor(Color.parseColor("#989CA8"));
        }
    }

    /**
     * 复写clickspan 加粗、去掉下划线并设置颜色
     * 标签
     */
    private static class SearchTagClickableSpan extends ClickableSpan {
        /**
         * Static and self-contained: every value it needs is copied in the constructor, so it does
         * not depend on the holder's current itemData.
         */
        private String tagText;
        private @ColorInt
        int textColor;
        private long feedId;
        private String shopId;
        private String isSug;
        private String position;

        public SearchTagClickableSpan(String _tagText, @ColorInt int _textColor, long feedId, String shopId, String isSug, String position) {
            tagText = _tagText;
            textColor = _textColor;
            this.feedId = feedId;
            this.shopId = shopId;
            this.isSug = isSug;
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            NullMap<String, String> pro = new NullMap<>();
            pro.put("feedId", String.valueOf(feedId));
            pro.put("shopId", shopId);
            pro.put("isSug", isSug);
            pro.put("topicName", tagText);
            // position is already a String; the concatenation turns a null into the text null.
            pro.put("pageIndex", position + "");
            WDUT.commitClickEvent("follow_tw_topic", pro);
            Bundle bundle = new Bundle();
            bundle.putString("tagName", tagText);
            // Routes with the application context, not the row's context.
            WDBRoute.feedTagDetail(AppUtil.getAppContext(), bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Fake bold draws the tag bolder without needing a bold typeface.
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
            ds.setColor(textColor);
        }
    }

    /**
     * 到微店详情
     *
     * @param shopInfo
     */
    private void gotoProfileActivity(VapFeedShopInfoBean shopInfo, VapFlowFeedBean feedBean) {
        // Called with the feed's authorInfo, so the shop page is keyed by the author's shopId.
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopInfo.shopId);
        WDBRoute.shopDetail(AppUtil.getAppContext(), params);
        // UT
        Map<String, String> properties = new HashMap<>();
        properties.put("shopId", shopInfo.shopId);
        properties.put("feedId", String.valueOf(feedBean.feedId));
        properties.put("isSug", itemData.getFollowRecommendUt());
        properties.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("follow_tw_shop", properties);

    }


    /**
     * 到商品详情
     *
     * @param commodityId 商品id
     * @param shopInfo
     */
    private void goToCommodityDetailActivity(String commodityId, VapFeedShopInfoBean shopInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", commodityId);
        // The spoor value of the entry travels with the product id to the goods detail page.
        params.put("spoor", itemData.spoor);
        WDBRoute.goodsDetail(mContext, params);
        // UT
        Map<String, String> properties = new HashMap<>();
        properties.put("shopId", shopInfo.shopId);
        properties.put("itemId", commodityId);
        properties.put("feedId", String.valueOf(itemData.feed.feedId));
        properties.put("isSug", itemData.getFollowRecommendUt());
        properties.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("follow_tw_item", properties);
    }

    private void goToCommentDetail() {
        // Outside pageType 6 the tap is logged and the comment detail page opens; on pageType 6
        // only a message is posted and nothing is logged.
        if (itemData.pageType != 6) {
            // UT
            Map<String, String> properties = new HashMap<>();
            properties.put("shopId", itemData.authorInfo.shopId);
            properties.put("type", itemData.frontType + "");
            properties.put("feedId", String.valueOf(itemData.feed.feedId));
            properties.put("pageIndex", getPagePosition());
            WDUT.commitClickEvent("follow_feed_comment", properties);


            HashMap<String, String> params = new HashMap<>();
            // The page is keyed by authorId while the log above uses shopId.
            params.put("shop_id", itemData.authorInfo.authorId);
            params.put("feed_id", itemData.feed.feedId + "");
            params.put("pageIndex", getPagePosition());
            WDBRoute.feedCommentDetail(mContext, params);


        } else {

            WDMessager.getInstance().post("feed_comment_call_reply");

        }
    }
}
