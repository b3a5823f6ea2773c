/*
 * Builds tracking and exposure parameter maps for home feed entries. buildTrackMap writes base
 * keys through fillBaseParams, then merges in the parameters of the HomeCard registered for the
 * entry's frontType. buildExposureMap writes exposure keys only for the types isTrackableType
 * accepts and, when the entry has the needed data, sets its hasExposure flag. Lists of ids are
 * flattened with join. Every map is a NullMap passed in by the caller and returned, so null or
 * empty values are left out.
 */
package com.jalnelix.android.wdb.homepage.ut;

import android.text.TextUtils;

import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.model.ReferenceFeedFlowBeanVap;
import com.jalnelix.android.wdb.homepage.model.SupportTweetFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;

import java.util.ArrayList;
import java.util.List;

public class TrackParamUtil {

    //tags分隔符
    private static String SEPARATOR = "_";

    //统计接口。key在HomeCard 中定义。
    public static NullMap<String, String> buildTrackMap(NullMap<String, String> pTrackMap, HomeBaseFeedBean data, int tabId) {
        // Base keys are written first, so card params merged by putAll replace any base key of the
        // same name.
        NullMap<String, String> trackMap = fillBaseParams(pTrackMap, data, tabId);
        HomeCard homeCard = HomeCardManager.getInstance().getHomeCard(data.frontType);
        // An entry whose frontType has no registered card gets the base parameters only.
        if (homeCard == null) return trackMap;
        trackMap.putAll(homeCard.getParams(data));
        return trackMap;
    }

    public static String getCardTag(HomeBaseFeedBean data) {
        HomeCard homeCard = HomeCardManager.getInstance().getHomeCard(data.frontType);
        // Gives an empty string when no card is registered or the card has no name.
        return homeCard == null || homeCard.getCardName() == null ? "" : homeCard.getCardName();
    }


    public static NullMap<String, String> buildExposureMap(NullMap<String, String> tagxmap, HomeBaseFeedBean data
            , String tagType, String cityName) {
        // Untrackable types, and entries missing their feed data, return the map unchanged. Types
        // 16, 55, 56 and 75 clear the map before writing, while type 0 adds to what is already
        // there.
        if (!isTrackableType(data.frontType)) {
            return tagxmap;
        }

        switch (data.frontType) {
            case 0:
                ReferenceFeedFlowBeanVap referenceFeedFlowBean = (ReferenceFeedFlowBeanVap) data;
                if (referenceFeedFlowBean != null && referenceFeedFlowBean.feed != null) {
                    referenceFeedFlowBean.hasExposure = true;
                    tagxmap.put("feedId", referenceFeedFlowBean.feed.feedId + "");
                    tagxmap.put("type", "0");
                    if (referenceFeedFlowBean.authorInfo != null) {
                        tagxmap.put("shopId", referenceFeedFlowBean.authorInfo.shopId);
                    }
                }
                break;
            case 16:
                GoodShopItemsFeedFlowBean goodShopItemsFeedFlowBean = (GoodShopItemsFeedFlowBean) data;
                if (goodShopItemsFeedFlowBean != null && goodShopItemsFeedFlowBean.feed != null && goodShopItemsFeedFlowBean.feed.topItems != null
                        && !goodShopItemsFeedFlowBean.feed.topItems.isEmpty()) {

                    tagxmap.clear();
                    goodShopItemsFeedFlowBean.hasExposure = true;
                    tagxmap.put("shopId", goodShopItemsFeedFlowBean.feed.shopId);

                    List<String> itemIds = new ArrayList<>();
                    for (GuessYouLikeItemNew itemVo : goodShopItemsFeedFlowBean.feed.topItems) {
                        // At most three item ids are kept: the size check runs before each add, so
                        // once the list holds three, size() > 2 skips the rest. Null entries and
                        // empty ids are skipped without being counted.
                        if (itemVo == null || TextUtils.isEmpty(itemVo.itemId) || itemIds.size() > 2) {
                            continue;
                        }
                        itemIds.add(itemVo.itemId);
                    }
                    tagxmap.put("itemId", join(itemIds, "_"));
                    tagxmap.put("positionIndex", goodShopItemsFeedFlowBean.position + "");
                    if (!TextUtils.isEmpty(goodShopItemsFeedFlowBean.spoor)) {
                        tagxmap.put("spoor", goodShopItemsFeedFlowBean.spoor);
                    }
                    if (!TextUtils.isEmpty(goodShopItemsFeedFlowBean.adsk)) {
                        tagxmap.put("adsk", goodShopItemsFeedFlowBean.adsk);
                    }
                    tagxmap.put("tagType", tagType);
                    tagxmap.put("cityName", cityName);
                }
                break;
            case 75:
                TagCPCItemsFeedFlowBean tagCPCItemsFeedFlow = (TagCPCItemsFeedFlowBean) data;
                if (tagCPCItemsFeedFlow == null || tagCPCItemsFeedFlow.feed == null) {
                    return tagxmap;
                }
                // tagId is the one key kept from the caller's map; it is read before clear() and
                // written back at the end.
                String tagId = tagxmap.get("tagId");
                tagxmap.clear();
                tagCPCItemsFeedFlow.hasExposure = true;
                List<String> itemIdList = new ArrayList<>();
                List<String> shopIdList = new ArrayList<>();
                List<String> adsList = new ArrayList<>();
                // Item ids and shop ids line up index by index, and each list is joined with the
                // separator.
                for (TagCPCItemsBean.CPCItemBean itemBean : tagCPCItemsFeedFlow.feed.itemList) {
                    itemIdList.add(itemBean.itemId);
                    shopIdList.add(itemBean.sellerId);
                    adsList.add(itemBean.adsk);
                }
                tagxmap.put("itemId", join(itemIdList, SEPARATOR));
                tagxmap.put("shopId", join(shopIdList, SEPARATOR));
                tagxmap.put("spoor", tagCPCItemsFeedFlow.spoor);
                tagxmap.put("adsk", join(adsList, "~"));//约定以~分割
                tagxmap.put("positionIndex", String.valueOf(data.position));
                tagxmap.put("tagId", tagId);
                break;
            case 55:
            case 56:
                CategoryTagsModel relevantTagItem = (CategoryTagsModel) data;
                if (relevantTagItem == null || relevantTagItem.feed == null || relevantTagItem.feed.labelCards == null || relevantTagItem.feed.labelCards.isEmpty()) {
                    return tagxmap;
                }

                tagxmap.clear();
                relevantTagItem.hasExposure = true;
                if (!TextUtils.isEmpty(relevantTagItem.spoor)) {
                    tagxmap.put("spoor", relevantTagItem.spoor);
                }
                // Type 55 reports the name "similar" and type 56 reports "relate". targetTagId
                // joins the ids of the non-null tags with "_".
                if (data.frontType == 55) {
                    tagxmap.put("name", "similar");
                } else if (data.frontType == 56) {
                    tagxmap.put("name", "relate");
                }
                List<String> tagsList = new ArrayList<>();
                for (HomeTagItemBean tagBean : relevantTagItem.feed.labelCards) {
                    if (tagBean == null) {
                        continue;
                    }
                    tagsList.add(tagBean.tagId);
                }
                tagxmap.put("targetTagId", join(tagsList, SEPARATOR));

                break;

            default:
                break;
        }


        return tagxmap;
    }

    /**
     * Returns the feedId of a reference feed, the shopId of a good-shop feed, and null for any
     * other type. Any exception while reading, such as a missing feed, is swallowed and also gives
     * null.
     */
    public static String getFeedId(SupportTweetFeedBeanVap beanVap) {
        String feedId = null;
        try {
            if (beanVap instanceof ReferenceFeedFlowBeanVap) {
                feedId = String.valueOf(((ReferenceFeedFlowBeanVap) beanVap).feed.feedId);
            } else if (beanVap instanceof GoodShopItemsFeedFlowBean) {
                feedId = ((GoodShopItemsFeedFlowBean) beanVap).feed.shopId;
            }
        } catch (Exception e) {
            ;
        }
        return feedId;
    }


    /**
     * Adds base keys to params without clearing it. The type is cardId when positive, else
     * frontType: cardId 0 with frontType 16 gives type and cardType "16". A tabId of -1 means no
     * tabId key, and frontType 4096 gets no adsk.
     */
    public static NullMap<String, String> fillBaseParams(NullMap<String, String> params, HomeBaseFeedBean data, int tabId) {

        params.put("positionIndex", String.valueOf(data.position));
        int type = data.cardId > 0 ? data.cardId : data.frontType;
        params.put("type", String.valueOf(type));
        params.put("cardType", String.valueOf(type));
        if (tabId != -1) {
            params.put("tabId", tabId + "");
        }
        params.put("catId", data.catId + "");
        if (data.frontType != 4096) {
            params.put("adsk", data.adsk);
        }

        params.put("spoor", data.spoor);
        params.put("actionId", data.actionId);
        return params;
    }

    /**
     * join日常使用“_”进行分隔
     */
    public static String join(List<String> objects, String separator) {
        // A null or empty list gives "", and an empty separator falls back to "_".
        if (objects == null || objects.isEmpty()) {
            return "";
        }
        if (TextUtils.isEmpty(separator)) {
            separator = "_";
        }
        // Each element is followed by the separator, then the last character is removed: ["a","b"]
        // with "_" builds "a_b_" and returns "a_b", and ["a","","b"] gives "a__b". If every
        // element is null or empty, the result is "".
        StringBuilder stringBuilder = new StringBuilder();
        boolean isEmpty = true;
        for (String object : objects) {
            if (!TextUtils.isEmpty(object)) {
                isEmpty = false;
            }
            stringBuilder.append(object).append(separator);
        }
        return isEmpty ? "" : stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
    }


    /**
     * Accepts the five frontTypes that buildExposureMap handles; any other type skips exposure
     * tracking.
     */
    public static boolean isTrackableType(int type) {
        return type == 16 || type == 55 || type == 56
                || type == 0 || type == 75;
    }
}
