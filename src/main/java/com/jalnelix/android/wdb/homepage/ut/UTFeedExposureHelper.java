/*
 * Builds the string key-value argument maps attached to exposure tracking events for home-feed
 * cards. getHomeExposureArgs first fills common fields through getBaseExposureArgs, then adds
 * card-specific fields chosen by the bean's frontType. getTagExposeArgs handles the five card
 * types accepted by isExposeCard and marks those beans as exposed. Multi-valued fields such as ids
 * and urls are flattened by arrayToString into one joined string, using "_" by default and "~" for
 * ad keys and venue urls. Each builder writes into and returns the caller's map, so later puts
 * replace earlier values for the same key; getFeedIdByFeed separately derives an identifier from a
 * feed entity and returns null when it cannot.
 */
package com.jalnelix.android.wdb.homepage.ut;

import android.text.TextUtils;

import com.jalnelix.android.wdb.homepage.model.CategoryTagsBean;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.model.DoubleElevenModel;
import com.jalnelix.android.wdb.homepage.model.FeedImgActivitBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeCPCGoodsCardModel;
import com.jalnelix.android.wdb.homepage.model.HomeCommonModel;
import com.jalnelix.android.wdb.homepage.model.HomeListBannerModel;
import com.jalnelix.android.wdb.homepage.model.HomeRecommendShopsModel;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.model.HomeTagShopBean;
import com.jalnelix.android.wdb.homepage.model.ReferenceFeedFlowBeanVap;
import com.jalnelix.android.wdb.homepage.model.RelateShopBean;
import com.jalnelix.android.wdb.homepage.model.ShopCollectionModel;
import com.jalnelix.android.wdb.homepage.model.ShopTreasureModel;
import com.jalnelix.android.wdb.homepage.model.SingleCollectBean;
import com.jalnelix.android.wdb.homepage.model.SingleCollectModel;
import com.jalnelix.android.wdb.homepage.model.SingleTagBean;
import com.jalnelix.android.wdb.homepage.model.SingleTagModel;
import com.jalnelix.android.wdb.homepage.model.SupportTweetFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.VapFlowFeedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页埋点工具类
 *
 */
public class UTFeedExposureHelper {

    /**
     * Separator passed to arrayToString for id, tag and url lists; ad key lists and venue urls use
     * "~" instead.
     */
    private static String defaultSplite = "_";

    /**
     * Fills args with the base fields, then picks a branch by frontType. Each branch casts the
     * bean to the model class that frontType implies, so a bean whose class does not match its
     * frontType throws ClassCastException. Types without a case keep only the base fields, and the
     * same map object is returned.
     */
    public static NullMap<String, String> getHomeExposureArgs(NullMap<String, String> args, final HomeBaseFeedBean baseFeedBean) {
        args = getBaseExposureArgs(args, baseFeedBean);
        // Keys put in the branches below, such as adsk in cases 76 and 104, replace values of the
        // same key already set by getBaseExposureArgs.
        switch (baseFeedBean.frontType) {
            case 0: {
                ReferenceFeedFlowBeanVap dynamicBeanVap = (ReferenceFeedFlowBeanVap) baseFeedBean;
                // feedId is turned into text by concatenation with an empty string.
                args.put("feedId", dynamicBeanVap.feed.feedId + "");
                if (dynamicBeanVap.feed.itemInfo != null) {
                    args.put("itemId", dynamicBeanVap.feed.itemInfo.itemId);
                }
                if (dynamicBeanVap.authorInfo != null) {
                    args.put("shopId", dynamicBeanVap.authorInfo.shopId);
                }
                break;
            }
            case 22: {
                // CategoryTagsModel carries its tags in feed; tagId is put only when labelCards
                // has at least one entry.
                final CategoryTagsBean tagsBean = ((CategoryTagsModel) baseFeedBean).feed;
                if (tagsBean != null &&
                        tagsBean.labelCards != null &&
                        !tagsBean.labelCards.isEmpty()) {
                    List<String> tagIds = new ArrayList<>();
                    for (HomeTagItemBean itemBean : tagsBean.labelCards) {
                        tagIds.add(itemBean.tagId);
                    }
                    // Tag ids are joined in list order, so tags "a" and "b" give tagId "a_b".
                    args.put("tagId", arrayToString(tagIds, defaultSplite));
                }
                break;
            }
            // Both types are carried by FeedImgActivitBean and report the activity's h5Url as url.
            case 28:
            case 67: {
                FeedImgActivitBean feedImgActivitBean = (FeedImgActivitBean) baseFeedBean;
                if (feedImgActivitBean.feed != null) {
                    args.put("url", feedImgActivitBean.feed.h5Url);
                }
                break;
            }
            case 64: {
                HomeListBannerModel listBannerModel = (HomeListBannerModel) baseFeedBean;
                if (listBannerModel != null && listBannerModel.feed != null &&
                        !listBannerModel.feed.isEmpty()) {
                    List<String> bannerUrls = new ArrayList<>();
                    for (HomeListBannerModel.BannerListItem bean : listBannerModel.feed) {
                        bannerUrls.add(bean.forwardUrl);
                    }
                    args.put("url", arrayToString(bannerUrls, defaultSplite));
                }
                break;
            }
            case 65: {
                HomeCommonModel commonModel = (HomeCommonModel) baseFeedBean;
                // url is put only when forwardUrl is non-empty, so an empty link leaves no url key
                // from this branch.
                if (!TextUtils.isEmpty(commonModel.feed.forwardUrl)) {
                    args.put("url", commonModel.feed.forwardUrl);
                }
                break;
            }
            case 77: {
                final ShopTreasureModel shopTreasureModel = (ShopTreasureModel) baseFeedBean;
                if (shopTreasureModel.feed != null) {
                    args.put("url", shopTreasureModel.feed.targetUrl);
                }
                break;
            }
            case 78: {
                final DoubleElevenModel elevenModel = (DoubleElevenModel) baseFeedBean;
                if (elevenModel != null && elevenModel.feed != null && elevenModel.feed.data != null) {
                    // The head link stays single while the venue links go to bodyUrl joined with
                    // "~", e.g. venues "u1" and "u2" give "u1~u2".
                    args.put("headUrl", elevenModel.feed.targetUrl);
                    List<String> urls = new ArrayList<>();
                    for (DoubleElevenModel.HomeVenueItem homeVenueItem : elevenModel.feed.data) {
                        urls.add(homeVenueItem.forwardUrl);
                    }
                    args.put("bodyUrl", arrayToString(urls, "~"));
                }
                break;
            }
            case 76: {
                HomeCPCGoodsCardModel cpcModel = (HomeCPCGoodsCardModel) baseFeedBean;
                if (cpcModel != null && cpcModel.feed != null && cpcModel.feed.data != null) {
                    // The three lists grow together per item, so position n in itemId, shopId and
                    // adsk refers to the same goods card.
                    List<String> itemIdList = new ArrayList<>();
                    List<String> shopIdList = new ArrayList<>();
                    List<String> adskList = new ArrayList<>();
                    for (TagCPCItemsBean.CPCItemBean item : cpcModel.feed.data) {
                        itemIdList.add(item.itemId);
                        shopIdList.add(item.sellerId);
                        adskList.add(item.adsk);
                    }
                    args.put("itemId", arrayToString(itemIdList, defaultSplite));
                    args.put("shopId", arrayToString(shopIdList, defaultSplite));
                    args.put("adsk", arrayToString(adskList, "~"));
                }
                break;
            }
            case 104: {
                final GoodShopItemsFeedFlowBean goodShopItemsBean = (GoodShopItemsFeedFlowBean) baseFeedBean;
                // Nothing beyond the base fields is added unless at least one top item exists.
                if (goodShopItemsBean == null || goodShopItemsBean.feed == null || goodShopItemsBean.feed.topItems == null || goodShopItemsBean.feed.topItems.isEmpty()) {
                    break;
                }
                final GoodShopItemsBean goodShopItemsBeanFeed = goodShopItemsBean.feed;
                args.put("shopId", goodShopItemsBeanFeed.shopId);

                // recommendTags is checked after recommendReason, so when both are present
                // testShow ends as "recommendTags"; with neither it stays empty.
                String testShow = "";
                if (!TextUtils.isEmpty(goodShopItemsBeanFeed.recommendReason)) {
                    testShow = "recommendReason";
                }

                if (goodShopItemsBeanFeed.recommendTags != null && goodShopItemsBeanFeed.recommendTags.size() > 0) {
                    testShow = "recommendTags";
                }
                args.put("testShow", testShow);

                List<String> itemIds = new ArrayList<>();
                List<String> adsks = new ArrayList<>();
                // Only the first three top items are reported; five items give endIndex 3, two
                // items give 2.
                int endIndex = Math.min(3, goodShopItemsBeanFeed.topItems.size());
                for (int i = 0; i < endIndex; i++) {
                    GuessYouLikeItemNew item = goodShopItemsBeanFeed.topItems.get(i);
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.itemId)) {
                            itemIds.add(item.itemId);
                        }
                        // Unlike ids, each non-null item contributes an adsk entry, using "" for a
                        // null key, so adsk positions follow the items even when an empty id is
                        // skipped.
                        adsks.add(item.adsk == null ? "" : item.adsk);
                    }
                }
                args.put("itemId", arrayToString(itemIds, defaultSplite));
                args.put("adsk", arrayToString(adsks, "~"));
                break;
            }
            case 105: {
                final SingleCollectModel singleCollectModel = (SingleCollectModel) baseFeedBean;
                final SingleCollectBean singleCollectBean = singleCollectModel.feed;
                if (singleCollectBean != null && singleCollectBean.shops != null && !singleCollectBean.shops.isEmpty()) {
                    // groupId is reported only when the collection has shops.
                    args.put("groupId", singleCollectBean.groupId);
                    List<String> shopIds = new ArrayList<>();
                    for (HomeTagShopBean shopBean : singleCollectBean.shops) {
                        shopIds.add(shopBean.shopId);
                    }
                    args.put("shopId", arrayToString(shopIds, defaultSplite));
                }
                break;
            }
            case 106: {
                final SingleTagModel singleTagModel = (SingleTagModel) baseFeedBean;
                final SingleTagBean tagBean = singleTagModel.feed;
                if (tagBean != null && tagBean.shops != null && !tagBean.shops.isEmpty()) {
                    args.put("tagId", tagBean.tagId);
                    List<String> shopIds = new ArrayList<>();
                    for (HomeTagShopBean shopBean : tagBean.shops) {
                        shopIds.add(shopBean.shopId);
                    }
                    args.put("shopId", arrayToString(shopIds, defaultSplite));
                }
                break;
            }
            case 166: {
                final HomeRecommendShopsModel recommendShopsModel = (HomeRecommendShopsModel) baseFeedBean;
                if (recommendShopsModel != null && recommendShopsModel.shops != null
                        && !recommendShopsModel.shops.isEmpty()) {
                    // originShopId is the model's own shopId, while shopId lists the shops in its
                    // shops list.
                    args.put("originShopId", recommendShopsModel.shopId);
                    args.put("triggerType", recommendShopsModel.triggerType);
                    List<String> shopIds = new ArrayList<>();
                    for (RelateShopBean relateShopBean : recommendShopsModel.shops) {
                        shopIds.add(relateShopBean.shopId);
                    }
                    args.put("shopId", arrayToString(shopIds, defaultSplite));
                }
                break;
            }
            case 167: {
                final ShopCollectionModel shopCollectionModel = (ShopCollectionModel) baseFeedBean;
                if (shopCollectionModel != null && shopCollectionModel.result != null
                        && !shopCollectionModel.result.isEmpty()) {
                    args.put("originShopId", shopCollectionModel.shopId);
                    List<String> tagIds = new ArrayList<>();
                    for (HomeTagItemBean tagItemBean : shopCollectionModel.result) {
                        tagIds.add(tagItemBean.tagId);
                    }
                    args.put("tagId", arrayToString(tagIds, defaultSplite));
                }
                break;
            }
            case 168: {
                final HomeSearchTagsModel searchTagsModel = (HomeSearchTagsModel) baseFeedBean;
                // The early break leaves only the base fields when there are no search tags.
                if (searchTagsModel == null || searchTagsModel.tags == null || searchTagsModel.tags.isEmpty()) {
                    break;
                }
                List<String> keywords = new ArrayList<>();
                List<String> jumpUrls = new ArrayList<>();
                for (HomeSearchTagsModel.SearchTagBean tagBean : searchTagsModel.tags) {
                    keywords.add(tagBean.keyword);
                    jumpUrls.add(tagBean.jumpUrl);
                }
                // keywords and jumpUrls are built in step, so the nth keyword pairs with the nth
                // url.
                args.put("keyWord", arrayToString(keywords, defaultSplite));
                args.put("url", arrayToString(jumpUrls, defaultSplite));
                break;
            }
            default:
                break;
        }
        return args;
    }

    /**
     * Handles only the types accepted by isExposeCard and returns args untouched for every other
     * type. Cases 16, 55, 56 and 75 clear the incoming map before filling it, so caller-supplied
     * entries are dropped, except tagId in case 75, whereas case 0 adds to what is already there.
     * Each matched case sets hasExposure on the bean once its data passes the null checks; from
     * and cityName are used only by case 16.
     */
    public static NullMap<String, String> getTagExposeArgs(NullMap<String, String> args, final HomeBaseFeedBean data,
                                                          String from, String cityName) {
        if (!isExposeCard(data.frontType)) {
            return args;
        }
        switch (data.frontType) {
            case 16: {
                final GoodShopItemsFeedFlowBean goodShopItemsBean = (GoodShopItemsFeedFlowBean) data;
                if (goodShopItemsBean != null && goodShopItemsBean.feed != null
                        && goodShopItemsBean.feed.topItems != null
                        && !goodShopItemsBean.feed.topItems.isEmpty()) {
                    // Clearing happens only after the checks pass, so a card with no top items
                    // returns the caller's map unchanged.
                    args.clear();
                    goodShopItemsBean.hasExposure = true;
                    args.put("shopId", goodShopItemsBean.feed.shopId);
                    List<String> itemIds = new ArrayList<>();
                    for (GuessYouLikeItemNew guessYouLikeItemNew : goodShopItemsBean.feed.topItems) {
                        if (guessYouLikeItemNew != null && !TextUtils.isEmpty(guessYouLikeItemNew.itemId)) {
                            // The size check admits an id while the list holds 0, 1 or 2 entries,
                            // capping itemId at three ids; empty ids are skipped and do not count.
                            if (itemIds.size() <= 2) {
                                itemIds.add(guessYouLikeItemNew.itemId);
                            }
                        }
                    }
                    args.put("itemId", arrayToString(itemIds, defaultSplite));
                    // index is the card position as text; spoor and adsk are put only when
                    // non-empty.
                    args.put("index", goodShopItemsBean.position + "");
                    if (!TextUtils.isEmpty(goodShopItemsBean.spoor)) {
                        args.put("spoor", goodShopItemsBean.spoor);
                    }
                    if (!TextUtils.isEmpty(goodShopItemsBean.adsk)) {
                        args.put("adsk", goodShopItemsBean.adsk);
                    }
                    args.put("tagType", from);
                    args.put("cityName", cityName);
                }
                break;
            }
            case 55:
            case 56: {
                final CategoryTagsModel tagsModel = (CategoryTagsModel) data;
                if (tagsModel != null && tagsModel.feed != null && tagsModel.feed.labelCards != null && !tagsModel.feed.labelCards.isEmpty()) {

                    args.clear();
                    tagsModel.hasExposure = true;
                    if (!TextUtils.isEmpty(tagsModel.spoor)) {
                        args.put("spoor", tagsModel.spoor);
                    }
                    // The two frontTypes share this branch and differ only in the name value.
                    if (data.frontType == 55) {
                        args.put("name", "similar");
                    } else if (data.frontType == 56) {
                        args.put("name", "relate");
                    }
                    List<String> tagIds = new ArrayList<>();
                    for (HomeTagItemBean tagBean : tagsModel.feed.labelCards) {
                        if (tagBean != null) {
                            tagIds.add(tagBean.tagId);
                        }
                    }
                    // Null tag beans are skipped, so targetTagId lists only the present tags, in
                    // order.
                    args.put("targetTagId", arrayToString(tagIds, defaultSplite));
                }
                break;
            }
            case 0: {
                ReferenceFeedFlowBeanVap dynamicBeanVap = (ReferenceFeedFlowBeanVap) data;
                // Without a feed the card is not marked exposed and args is returned as received.
                boolean shouldExposureThisItem = dynamicBeanVap != null && dynamicBeanVap.feed != null;
                if (!shouldExposureThisItem) {
                    break;
                }
                dynamicBeanVap.hasExposure = true;
                args.put("feedId", dynamicBeanVap.feed.feedId + "");
                args.put("type", "0");
                if (dynamicBeanVap.authorInfo != null) {
                    args.put("shopId", dynamicBeanVap.authorInfo.shopId);
                }
                break;
            }
            case 75: {
                final TagCPCItemsFeedFlowBean tagCPCItemsFeedFlowBean = (TagCPCItemsFeedFlowBean) data;
                if (tagCPCItemsFeedFlowBean != null && tagCPCItemsFeedFlowBean.feed != null) {
                    // tagId is read before clear and put back at the end, so it is the only
                    // caller-supplied entry that survives.
                    String tagId = args.get("tagId");
                    args.clear();
                    tagCPCItemsFeedFlowBean.hasExposure = true;
                    List<String> itemIds = new ArrayList<>();
                    List<String> sellerIds = new ArrayList<>();
                    List<String> adskList = new ArrayList<>();
                    for (TagCPCItemsBean.CPCItemBean item : tagCPCItemsFeedFlowBean.feed.itemList) {
                        itemIds.add(item.itemId);
                        sellerIds.add(item.sellerId);
                        adskList.add(item.adsk);
                    }
                    args.put("itemId", arrayToString(itemIds, defaultSplite));
                    args.put("shopId", arrayToString(sellerIds, defaultSplite));
                    args.put("spoor", data.spoor);
                    args.put("adsk", arrayToString(adskList, "~"));
                    // positionIndex carries the card position; unlike case 16, no index key is set
                    // here.
                    args.put("positionIndex", String.valueOf(data.position));
                    args.put("tagId", tagId);
                }
                break;
            }
            default:
                break;
        }

        return args;
    }

    /**
     * 单独处理曝光卡片
     */
    public static boolean isExposeCard(final int type) {
        // The accepted types match the cases of getTagExposeArgs; a type added there must be added
        // here too, or getTagExposeArgs returns before reaching its case.
        return type == 16
                || type == 55
                || type == 56
                || type == 0
                || type == 75;
    }

    /**
     * 获取 feedId
     */
    public static String getFeedIdByFeed(SupportTweetFeedBeanVap entity) {
        // For ReferenceFeedFlowBeanVap the feed id as text is returned; for
        // GoodShopItemsFeedFlowBean the shop id is returned instead; any other entity, including
        // null, gives null.
        String feedId = null;
        // A null feed makes the field access throw NullPointerException, which the catch turns
        // into a null result instead of letting it propagate.
        try {
            if (entity instanceof ReferenceFeedFlowBeanVap) {
                final VapFlowFeedBean feedBean = ((ReferenceFeedFlowBeanVap) entity).feed;
                feedId = feedBean.feedId + "";
            } else if (entity instanceof GoodShopItemsFeedFlowBean) {
                feedId = ((GoodShopItemsFeedFlowBean) entity).feed.shopId;
            }
        } catch (Exception e) {
            feedId = null;
        }
        return feedId;
    }

    /**
     * 把基本的参数加入到参数列表里面
     */
    public static NullMap<String, String> getBaseExposureArgs(NullMap<String, String> trackingArgs, final HomeBaseFeedBean baseFeedBean) {
        // Puts spoor, index from position, type from frontType and actionId for every card, and
        // adsk only for types other than 104. Example: position 3 and frontType 65 give index "3"
        // and type "65".
        trackingArgs.put("spoor", baseFeedBean.spoor);
        trackingArgs.put("index", String.valueOf(baseFeedBean.position));
        trackingArgs.put("type", String.valueOf(baseFeedBean.frontType == 104 ?
                104 : baseFeedBean.frontType));
        // Type 104 skips the base adsk because getHomeExposureArgs writes its own adsk list built
        // from the top items for that type.
        if (baseFeedBean.frontType != 104) {
            trackingArgs.put("adsk", baseFeedBean.adsk);
        }
        trackingArgs.put("actionId", baseFeedBean.actionId);
        return trackingArgs;
    }

    /**
     * Joins the three parts as val-adsk-spoor with both dashes always present: val "12", empty
     * adsk and spoor "s" give "12--s". An empty val returns "" regardless of the other parts.
     */
    private static String combinString(String val, String adsk, String spoor) {
        String result = "";
        if (TextUtils.isEmpty(val)) {
            return result;
        }
        StringBuilder builder = new StringBuilder(val);
        builder.append("-");
        if (!TextUtils.isEmpty(adsk)) {
            builder.append(adsk);
        }
        builder.append("-");
        if (!TextUtils.isEmpty(spoor)) {
            builder.append(spoor);
        }
        result = builder.toString();
        return result;
    }

    /**
     * Joins the list with the separator, returning "" for a null or empty list and also when every
     * element is null or empty.
     */
    private static String arrayToString(List<String> data, String splite) {
        String result = "";
        if (data == null || data.isEmpty()) {
            return result;
        }
        boolean isEmpty = true;
        StringBuilder builder = new StringBuilder();
        // An empty separator falls back to "_".
        if (TextUtils.isEmpty(splite)) {
            splite = "_";
        }
        for (String str : data) {
            if (!TextUtils.isEmpty(str)) {
                isEmpty = false;
            }
            // Each element, including empty ones, is followed by the separator, so positions are
            // kept: ["1", "", "3"] builds "1__3_". A null element is appended by StringBuilder as
            // the text null.
            builder.append(str).append(splite);
        }
        if (isEmpty) {
            result = "";
        } else {
            // Removing the final character drops the trailing one-character separator, turning
            // "1__3_" into "1__3".
            result = builder.deleteCharAt(builder.length() - 1).toString();
        }
        return result;
    }

}
