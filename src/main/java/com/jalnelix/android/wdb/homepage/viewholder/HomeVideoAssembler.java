/*
 * Binds one video feed entry to a recycled list row and wires the row's taps to routing, sharing,
 * liking, following and analytics. The constructor looks up the child views once through
 * prepareView. inflateData then fills them for each position: it stores the entry in the itemData
 * field and shows the thumbnail with its play handler. Next come the author header with like,
 * follow and share controls, and last the description text and the linked product card. Click
 * handlers and the inner item span read the itemData field and the page position when they fire,
 * so they act on whatever entry was bound last. The handlers also send WDUT click events carrying
 * shopId, feedId and pageIndex.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.util.NetWorkUtil;
import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.adapter.IDynamicOperationAdapter;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBeanVap;
import com.jalnelix.android.wdb.homepage.model.VapFeedShopInfoBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeShareUtil;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.homepage.view.HomeCollectBtn;
import com.jalnelix.android.wdb.homepage.widget.DynamicMessageZanTestB;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.share.ShareJump;
import com.weidian.share.view.ShareDialog;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * View holder for one video feed row. It also implements ShareDialog.OnShareListener so the share
 * callback can use the entry bound to this holder.
 */
public class HomeVideoAssembler extends FeedViewHolder<FeedVideoBeanVap> implements ShareDialog.OnShareListener {

    /**
     * Entry from the latest inflateData call. Handlers, spans and onShare read it when they fire,
     * not when they were created.
     */
    private FeedVideoBeanVap itemData;
    private WdImageView avatarIcon;
    private TextView userName;
    private DynamicMessageZanTestB functionBtn;
    private HomeCollectBtn collectBtn;
    private MoreTextView babyDesc;
    private TextView publishTime;
    private View itemPriceLayout;
    private TextView priceTv;
    private TextView location;
    private View headView;
    private WdImageView itemImg;
    private TextView itemNameTv;

    private WdImageView iconTag;
    private TextView originalPrice;
    private View h5PlayerCover;
    /**
     * Handed to HomeShareUtil.shareVideo as the share listener. It is this holder, so the chosen
     * share type is handled by onShare below.
     */
    private ShareDialog.OnShareListener listener = this;
    /**
     * Avatar edge in dp. It is turned into pixels with HomeUtil.dip2px before the avatar image is
     * requested at that size.
     */
    private static final float AVATAR_ICON_SIZE = 40f;
    private IDynamicOperationAdapter mAdapter;
    private Context mContext;
    private WdImageView videoPlayImg;


    /**
     * prepareView runs here so every view field is resolved before the first inflateData call. The
     * adapter receives like and unlike calls, and the context is used for toasts, dialogs, routing
     * and resources.
     */
    public HomeVideoAssembler(View itemView, IDynamicOperationAdapter adapter, Context context) {
        super(itemView);
        mAdapter = adapter;
        mContext = context;
        prepareView(itemView);
    }

    /**
     * Resolves child views by id once per holder. The casts assume the layout declares the
     * matching widget types; a wrong type fails here with ClassCastException rather than at bind
     * time.
     */
    @Override
    public void prepareView(View contentView) {
        avatarIcon = (WdImageView) contentView.findViewById(R.id.avatar_icon);
        iconTag = (WdImageView) contentView.findViewById(R.id.icon_tag);
        userName = (TextView) contentView.findViewById(R.id.user_name);
        babyDesc = (MoreTextView) contentView.findViewById(R.id.baby_desc);
        publishTime = (TextView) contentView.findViewById(R.id.publish_time);
        functionBtn = (DynamicMessageZanTestB) contentView.findViewById(R.id.wdb_function_btn);
        collectBtn = (HomeCollectBtn) contentView.findViewById(R.id.wdb_home_collect_btn);
        itemPriceLayout = contentView.findViewById(R.id.item_price_layout);
        priceTv = (TextView) contentView.findViewById(R.id.item_price);
        location = (TextView) contentView.findViewById(R.id.wdb_location);
        headView = contentView.findViewById(R.id.user_info);
        originalPrice = (TextView) contentView.findViewById(R.id.origin_price);
        itemNameTv = (TextView) contentView.findViewById(R.id.item_name_price);
        itemImg = (WdImageView) contentView.findViewById(R.id.item_img);
        h5PlayerCover = contentView.findViewById(R.id.to_h5_player);
        videoPlayImg = (WdImageView)contentView.findViewById(R.id.video_play_img);
    }


    /**
     * An entry without authorInfo returns before anything is touched, so the row keeps the
     * previous binding's content. Position is stored first and itemData is assigned before the
     * three show steps, because their handlers and setFeedContent read getPagePosition and the
     * itemData field.
     */
    @Override
    public void inflateData(int position, View convertView, ViewGroup parent, final FeedVideoBeanVap itemData) {

        if (itemData == null || itemData.authorInfo == null) {
            return;
        }

        setPagePosition(position);
        final FeedVideoBeanVap.VideoContent bean = itemData.feed;
        this.itemData = itemData;
        showContentVideos(bean);
        showUserinfo(itemData, position);
        setFeedContent(bean);
    }

    /**
     * A null feed returns at once, leaving the old thumbnail and click listener in place.
     */
    private void showContentVideos(final FeedVideoBeanVap.VideoContent bean) {
        if(bean == null ){
            return ;
        }
        if(!TextUtils.isEmpty(bean.thumbnail)){
            videoPlayImg.showImgWithUri(bean.thumbnail);
        }else{
            // Passing null for an empty thumbnail clears the image left by the previous row.
            videoPlayImg.showImgWithUri(null);
        }
        videoPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty url only shows a toast that the play source has a problem.
                if(TextUtils.isEmpty(bean.url)){
                    ToastManager.appDefaultToast(mContext,"播放源存在问题,请重试");
                }else{
                    String netType = NetWorkUtil.getNetworkType(Globals.getApplication());
                    // Because && binds tighter than ||, playback goes ahead when the network type
                    // is exactly "wifi", or when the stored "video_4g_toast" flag is true. Any
                    // other case shows the confirmation dialog.
                    if(!TextUtils.isEmpty(netType) && TextUtils.equals("wifi", netType)
                            || FileUtil.loadBoolean(mContext, "video_4g_toast", false)){
                        Map<String, String> properties = new HashMap<>();
                        if(itemData != null && itemData.authorInfo != null){
                            properties.put("shopId", itemData.authorInfo.shopId);
                        }
                        if(itemData != null && itemData.feed != null){
                            properties.put("feedId", String.valueOf(itemData.feed.feedId));
                        }
                        properties.put("pageIndex",getPagePosition());
                        WDUT.commitClickEvent("follow_video_detail", properties);
                        // isH5Url picks the route. Web urls open in the hybrid container; other
                        // urls go to the full-screen player route with the url and thumbnail.
                        if(bean.isH5Url()){
                            HybridClient.request(mContext,bean.url);
                        }else{
                            NullMap<String, String> params = new NullMap<>();
                            params.put("video_url", bean.url);
                            params.put("video_img", bean.thumbnail);
                            WDBRoute.liteaVideoFullRoute(mContext, params);
                        }
                    }else{
                        CommonDialog.newInstance()
                                .setBodyText("当前为非wifi状态，继续播放将会消耗流量哦！")
                                .setLeftButtonText("暂停播放")
                                .setCommonButtonText("土豪任性")
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saving the flag and then calling performClick re-enters
                                        // the play handler. With the flag now true the condition
                                        // above passes and the video starts. Later taps read the
                                        // same flag through FileUtil.loadBoolean and skip the
                                        // dialog.
                                        FileUtil.saveBoolean(mContext, "video_4g_toast", true);
                                        videoPlayImg.performClick();
                                    }
                                }).showDialog(mContext);
                    }
                }
            }
        });
    }

    /**
     * currentUserInfo and feed are dereferenced without checks, so the entry must carry both;
     * inflateData's guard only covers authorInfo.
     */
    private void showUserinfo(final FeedVideoBeanVap itemData, final int position) {
        if (itemData.authorInfo == null) {
            avatarIcon.setOnClickListener(null);
            avatarIcon.setImageDrawable(null);
            userName.setText("");
        } else {
            // isLike is an int flag, and only the value 1 counts as liked.
            if (itemData.currentUserInfo.isLike == 1) {
                functionBtn.setTweetState(true);
            } else {
                functionBtn.setTweetState(false);
            }
            functionBtn.setTweetNum(itemData.feed.likeNum);
            if (!TextUtils.isEmpty(itemData.authorInfo.shopFlagUrl)) {
                // The aspect ratio is the reciprocal of the ratio helper's result; for example, a
                // result of 0.5 gives an aspect ratio of 2.
                iconTag.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(itemData.authorInfo.shopFlagUrl, 0.31f));
                iconTag.setVisibility(View.VISIBLE);
                iconTag.showImgWithUri(itemData.authorInfo.shopFlagUrl);
            } else {
                iconTag.setVisibility(View.GONE);
            }
            userName.setText(itemData.authorInfo.authorName);
            //设置username最大宽度
            userName.setMaxWidth(Math.round((HomeUtil.getScreenWidth(mContext) * 0.5f)));

            // Tapping anywhere in the header routes to the shop page and logs an event, using the
            // entry captured by this bind.
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoProfileActivity(itemData.authorInfo, itemData.feed);
                }
            });

            // The avatar is requested at 40 dp converted to pixels. With no logo, the bundled
            // default avatar drawable is shown instead.
            int size = HomeUtil.dip2px(avatarIcon.getContext(), AVATAR_ICON_SIZE);
            if (!TextUtils.isEmpty(itemData.authorInfo.authorLogo)) {
                avatarIcon.showImgWithUri(itemData.authorInfo.authorLogo, size, size);
            } else {
                avatarIcon.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
            }
            avatarIcon.setVisibility(View.VISIBLE);

            // publishTime is hidden when showTime is 0 or systemTime is empty. Otherwise
            // HomeUtil.getInterval formats the gap between the server time and the show time. A
            // systemTime that is not a decimal long makes parseLong throw NumberFormatException,
            // and the catch leaves publishTime's text and visibility as they were.
            try {
                if (itemData.feed.showTime == 0 || TextUtils.isEmpty(itemData.systemTime)) {
                    publishTime.setVisibility(View.INVISIBLE);
                } else {
                    long showTime = itemData.feed.showTime;
                    long systemTime = Long.parseLong(itemData.systemTime);
                    publishTime.setText(HomeUtil.getInterval(systemTime, showTime));
                    publishTime.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            headView.setVisibility(View.VISIBLE);
            // The follow button is hidden when the value from AuthorityManager.getFenvolinToken
            // equals the author id. Otherwise it is bound with the current isCollectShop state and
            // the shop id as its target.
            if (TextUtils.equals(AuthorityManager.getFenvolinToken(mContext), itemData.authorInfo.authorId)) {
                collectBtn.setVisibility(View.GONE);
            } else {
                collectBtn.setVisibility(View.VISIBLE);
                collectBtn.bind(new HomeCollectBtn.OnCollectChangeListener() {
                    @Override
                    public void onCollectChanged(boolean isFavorite) {
                        // The new state is written back into the entry so a later rebind of the
                        // same entry starts from it. Then a follow or unfollow event is logged.
                        itemData.currentUserInfo.isCollectShop = isFavorite ? 1 : 0;
                        Map<String, String> properties = new HashMap<>();
                        properties.put("shopId", itemData.authorInfo.shopId);
                        properties.put("feedId",String.valueOf(itemData.feed.feedId));
                        properties.put("isSug", itemData.getFollowRecommendUt());
                        properties.put("pageIndex",getPagePosition());
                        if (isFavorite) {
                            WDUT.commitClickEvent("follow_video_follow", properties);
                        } else {
                            WDUT.commitClickEvent("follow_video_unfollow", properties);
                        }

                    }
                }, itemData.currentUserInfo.isCollectShop == 1, new HomeCollectBtn.CollectTarget(itemData.authorInfo.shopId));
            }
            // Share opens the share dialog through HomeShareUtil with this holder as listener;
            // comment delegates to goToCommentDetail.
            functionBtn.setFunctionBtnListener(new DynamicMessageZanTestB.FunctionBtnClickListener() {

                @Override
                public void onShareBtnClick(View view) {
                    HomeShareUtil.shareVideo(mContext, listener, false, false, false);
                }

                @Override
                public void onCommentBtnClick(View view) {
                    goToCommentDetail();
                }
            });

            // A like toggle calls the adapter with the feed id and this bind's position, mirrors
            // the state into currentUserInfo.isLike and sends feed.likeNum to the button again.
            // The trailing arguments give the initial liked state and the feed and author ids.
            functionBtn.setTweetBtnListener(new DynamicMessageZanTestB.OnTweedCallbackListener() {
                @Override
                public void onTweeted(boolean isTweet) {
                    if (isTweet) {
                        mAdapter.addTweet(String.valueOf(itemData.feed.feedId), position);
                        itemData.currentUserInfo.isLike = 1;
                        functionBtn.setTweetNum(itemData.feed.likeNum);
                    } else {
                        mAdapter.deleteTweet(String.valueOf(itemData.feed.feedId), position);
                        itemData.currentUserInfo.isLike = 0;
                        functionBtn.setTweetNum(itemData.feed.likeNum);
                    }
                    Map<String, String> properties = new HashMap<>();
                    properties.put("shopId",itemData.authorInfo.shopId);
                    properties.put("feedId",String.valueOf(itemData.feed.feedId));
                    properties.put("isSug", itemData.getFollowRecommendUt());
                    properties.put("pageIndex",getPagePosition());
                    WDUT.commitClickEvent("follow_video_zan",properties);
                }
            }, itemData.currentUserInfo.isLike == 1, new DynamicMessageZanTestB.TweetParam(String.valueOf(itemData.feed.feedId), itemData.authorInfo.authorId));
            // The location is shown only when non-empty; otherwise it is hidden so a recycled row
            // drops the old location.
            String shopState = itemData.authorInfo.shopLocation;
            if (!TextUtils.isEmpty(shopState)) {
                location.setVisibility(View.VISIBLE);
                location.setText(shopState);
            } else {
                location.setVisibility(View.GONE);
            }
            setFeedInfo();
        }


    }

    private void setFeedInfo() {
    }

    /**
     * An empty feed text is replaced by a fixed default line. ShareJump.share then receives the
     * author name, a description built by HomeShareUtil.shareDesc, the thumbnail and the share
     * url, and a share event is logged. It relies on itemData having been bound.
     */
    @Override
    public void onShare(int shareType) {

        String desc = itemData.feed.feedContent;
        if (TextUtils.isEmpty(desc)) {
            desc = "为你准备了一个精彩视频！快戳！";
        }
        ShareJump share = new ShareJump();
        if (13 == shareType || 17 == shareType) {
            share.setVideo(true);
        }
        ShareJump.share(
                HomeUtil.getAppContext(),
                itemData.authorInfo.authorName,
                HomeShareUtil.shareDesc(desc, itemData.authorInfo.authorName, shareType, 1),
                itemData.feed.thumbnail,
                itemData.feed.shareH5Url,
                shareType,
                "dynamic",
                "",
                String.valueOf(itemData.feed.feedId));

        Map<String, String> properties = new HashMap<>();
        properties.put("dynamicId", String.valueOf(itemData.feed.feedId));
        properties.put("spoor", itemData.spoor);
        properties.put("shopId", itemData.authorInfo.shopId);
        properties.put("feedId", String.valueOf(itemData.feed.feedId));
        properties.put("isSug", itemData.getFollowRecommendUt());
        properties.put("pageIndex",getPagePosition());
        WDUT.commitClickEvent("follow_video_share", properties);
    }

    /**
     * When both text and tag are empty, the view is cleared and hidden. With a tag, a formatted
     * tag prefix comes before the trimmed content, and a tag-only entry shows just the prefix.
     */
    private void setFeedContent(final FeedVideoBeanVap.VideoContent bean) {
        if (TextUtils.isEmpty(bean.feedContent) && TextUtils.isEmpty(bean.tag)) {
            babyDesc.getShowTextView().setText(null);
            babyDesc.setVisibility(View.GONE);
        } else {
            babyDesc.setVisibility(View.VISIBLE);
            String mContent = "";
            SpannableStringBuilder s = new SpannableStringBuilder();
            if (TextUtils.isEmpty(bean.tag)) {
                s.append(bean.feedContent.trim());
            } else {
                mContent = String.format(mContext.getResources().getString(R.string.wdb_homepage_reference_tag_text), bean.tag);
                s.append(mContent).append(TextUtils.isEmpty(bean.feedContent) ? "" : bean.feedContent.trim());
            }

            // The item-detail span covers the content after the tag prefix. It is added only when
            // the entry has an item, the SDK is 23 or higher, and hasWebUrl finds no web url in
            // the text. Example: a 6-character prefix plus content "abc" gives length 9, so this
            // span runs from 6 to 9 and the tag span below from 0 to 6.
            if (itemData != null && itemData.feed != null && itemData.feed.itemInfo != null && Build.VERSION.SDK_INT >= 23) {
                if(!babyDesc.hasWebUrl(s.toString())){
                    int i = TextUtils.isEmpty(mContent) ? 0 : mContent.length();
                    int end = s.length();
                    ToItemDetailClickableSpan toItemSpan = new ToItemDetailClickableSpan();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                    s.setSpan(toItemSpan, i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (!TextUtils.isEmpty(mContent)) {
                // The tag span copies the tag, color, feed id, shop id and page position now, so
                // its click uses values from this bind.
                SearchTagClickableSpan viewMoreSpan = new SearchTagClickableSpan(
                        bean.tag,
                        mContext.getResources().getColor(R.color.wdb_homepage_tag_color),
                        bean.feedId,
                        itemData.authorInfo.shopId,
                        getPagePosition());
                s.setSpan(viewMoreSpan, 0, mContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The stored collapse flag is passed in. The listener below keeps itemData.isCollsped
            // in step when the user expands or collapses the text.
            babyDesc.setText(s, itemData.isCollsped);
            // LinkMovementMethod lets taps on the ClickableSpans reach their onClick; without it
            // the spans would only color text.
            babyDesc.getShowTextView().setMovementMethod(LinkMovementMethod.getInstance());
            babyDesc.setOnExpandStateChangeListener(new MoreTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpanded) {
                    itemData.isCollsped = isExpanded;
                }
            });
            babyDesc.changeCollapsed(true);
        }
        // The product card is visible and clickable only when itemInfo has a non-empty itemId.
        // Image, name and price are still filled whenever itemInfo exists.
        if (bean.itemInfo == null) {
            this.itemPriceLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(bean.itemInfo.itemId)) {
                this.itemPriceLayout.setVisibility(View.VISIBLE);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToCommodityDetailActivity(bean.itemInfo.itemId, itemData.authorInfo);
                    }
                };
                this.itemPriceLayout.setOnClickListener(clickListener);
            } else {
                this.itemPriceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.itemInfo.itemMainPic)) {
                itemImg.showImgWithUri(bean.itemInfo.itemMainPic);
            } else {
                itemImg.showImgWithResId(R.drawable.wdb_homepage_default_place_holder);
            }
            if (!TextUtils.isEmpty(bean.itemInfo.itemName)) {
                // Line breaks are removed from the product name before it is shown.
                itemNameTv.setText(bean.itemInfo.itemName.replace("\n", ""));
            }


            // Current price, original price and point price display are delegated to
            // HomeUtil.setPointPrice, together with the formatted values, the goods points, the
            // currency string and the point-price flag.
            HomeUtil.setPointPrice(
                    priceTv,
                    originalPrice,
                    bean.itemInfo.getItemPriceFormat(),
                    bean.itemInfo.getItemOriginalPriceFormat(),
                    bean.itemInfo.getPointPriceFormat(),
                    bean.itemInfo.getGoodsPoint(),
                    mContext.getString(R.string.wdb_homepage_rmb),
                    bean.itemInfo.getIsPointPrice()
            );

        }
    }

    /**
     * A non-static inner span, so a click reads the holder's current itemData and routes to the
     * product page. It draws in a fixed color with no underline.
     */
    private class ToItemDetailClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (itemData != null && itemData.feed != null && itemData.feed.itemInfo != null) {
                goToCommodityDetailActivity(itemData.feed.itemInfo.itemId, itemData.authorInfo);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)  {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#989CA8"));
        }
    }

    /**
     * Static span that holds copies of the bind-time values. A click logs the topic event and
     * opens the tag detail page, passing the tag name in a Bundle under "tagName".
     */
    private static class SearchTagClickableSpan extends ClickableSpan {
        private String tagText;
        @ColorInt
        private int textColor;
        private long feedId;
        private String position;
        private String shopId;
        public SearchTagClickableSpan(String _tagText, @ColorInt int _textColor, long feedId, String shopId, String position) {
            tagText = _tagText;
            textColor = _textColor;
            this.feedId = feedId;
            this.shopId = shopId;
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            NullMap<String,String> pro = new NullMap<>();
            pro.put("feedId",String.valueOf(feedId));
            pro.put("shopId",shopId);
            pro.put("topicName",tagText);
            pro.put("pageIndex",position);

            WDUT.commitClickEvent("follow_video_topic",pro);
            Bundle bundle = new Bundle();
            bundle.putString("tagName", tagText);
            WDBRoute.feedTagDetail(HomeUtil.getAppContext(), bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds)  {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(textColor);
        }
    }

    /**
     * Opens the shop page with shop_id, then logs the shop tap with the feed id, the
     * recommendation flag and the page index.
     */
    private void gotoProfileActivity(VapFeedShopInfoBean shopInfo, FeedVideoBeanVap.VideoContent feedBean) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopInfo.shopId);
        WDBRoute.shopDetail(HomeUtil.getAppContext(), params);

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("shopId", shopInfo.shopId);
        properties.put("feedId",String.valueOf(feedBean.feedId));
        properties.put("isSug", itemData.getFollowRecommendUt());
        properties.put("pageIndex",getPagePosition());
        WDUT.commitClickEvent("follow_video_shop",properties);
    }

    /**
     * Opens the product page with the id and the entry's spoor value, then logs the item tap.
     * shopInfo must not be null.
     */
    private void goToCommodityDetailActivity(String commodityId, VapFeedShopInfoBean shopInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", commodityId);
        params.put("spoor", itemData.spoor);
        WDBRoute.goodsDetail(mContext, params);

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("shopId", shopInfo.shopId);
        properties.put("itemId", commodityId);
        properties.put("feedId", String.valueOf(itemData.feed.feedId));
        properties.put("isSug", itemData.getFollowRecommendUt());
        properties.put("pageIndxe", getPagePosition());
        WDUT.commitClickEvent("follow_video_item", properties);
    }

    /**
     * For any pageType other than 6, this logs the comment tap and routes to the comment detail
     * page with the author id, feed id and page index. For type 6 it only posts
     * "feed_comment_call_reply" through WDMessager.
     */
    private void goToCommentDetail() {
        if (itemData.pageType != 6) {

            Map<String, String> properties = new HashMap<String, String>();
            properties.put("shopId", itemData.authorInfo.shopId);
            properties.put("type", "" + itemData.frontType);
            properties.put("feedId", String.valueOf(itemData.feed.feedId));
            properties.put("pageIndex",getPagePosition());
            WDUT.commitClickEvent("follow_feed_comment", properties);

            HashMap<String, String> params = new HashMap<>();
            params.put("shop_id", itemData.authorInfo.authorId);
            params.put("feed_id", itemData.feed.feedId + "");
            params.put("pageIndex",getPagePosition());
            WDBRoute.feedCommentDetail(mContext, params);
        } else {
            WDMessager.getInstance().post("feed_comment_call_reply");

        }
    }
}
