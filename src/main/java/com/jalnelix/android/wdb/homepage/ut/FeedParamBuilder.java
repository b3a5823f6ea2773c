/*
 * Fills reusable string maps with tracking parameters for one home feed entry, choosing the keys
 * by the entry's frontType. buildFeedMap and buildCardMap each clear the map they are given and
 * write a few common keys. Each then casts the entry to the model class that matches its
 * frontType, copies that model's ids into the same map and returns that map. Because the map is a
 * NullMap, null or empty values are left out, so callers cannot rely on every key being present.
 * The entry's frontType must match its runtime class, or the cast throws ClassCastException.
 */
package com.jalnelix.android.wdb.homepage.ut;

import android.text.TextUtils;

import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalBuyerTipsModel;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonModel;
import com.jalnelix.android.wdb.homepage.model.PersonalForwardFeedModel;
import com.jalnelix.android.wdb.homepage.model.PersonalImageFeedModel;
import com.jalnelix.android.wdb.homepage.model.PersonalInteractModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModelV2;
import com.jalnelix.android.wdb.homepage.model.SellerNotesFeedModel;
import com.jalnelix.android.wdb.homepage.model.SellerSharePraiseModel;
import com.jalnelix.android.wdb.homepage.model.SellerUpdateFeedModel;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedParamBuilder {

    /**
     * Clears feedMap and rebuilds it in two steps: first cardType (except for 4110), position and
     * tabType, then the keys for the entry's type. In most feed cases isItem is "1" when the
     * feed's itemList has at least one entry, and "0" when it is null or empty.
     */
    public static NullMap<String, String> buildFeedMap(NullMap<String, String> feedMap, HomeBaseFeedBean homeBaseFeedBean) {
        PersonalCommonFeedBean feed;
        feedMap.clear();
        // 4110 skips the generic cardType here because its own case below writes one derived from
        // the nested feed.
        if (homeBaseFeedBean.frontType != 4110) {
            feedMap.put("cardType", homeBaseFeedBean.frontType + "");
        }
        feedMap.put("position", homeBaseFeedBean.position + "");
        feedMap.put("tabType", homeBaseFeedBean.tabType);
        switch (homeBaseFeedBean.frontType) {
            case 1033:
                SellerUpdateFeedModel sellerUpdateFeedModel = (SellerUpdateFeedModel) homeBaseFeedBean;
                if (sellerUpdateFeedModel != null && sellerUpdateFeedModel.feed != null) {
                    feedMap.put("authorId", sellerUpdateFeedModel.feed.authorId);

                    feedMap.put("feedId", sellerUpdateFeedModel.feed.feedId);
                    if (sellerUpdateFeedModel.feed.itemList != null) {
                        sellerUpdateFeedModel.feed.itemList.isEmpty();
                    }
                    // Item ids are joined with "_", so items "11" and "12" give itemId "11_12". A
                    // null or empty list gives "", which NullMap drops.
                    List<PersonalCommonFeedBean.ItemInfo> itemList = sellerUpdateFeedModel.feed.itemList;
                    List<String> itemIdList = new ArrayList<>();
                    if (itemList != null) {
                        for (PersonalCommonFeedBean.ItemInfo itemInfo : itemList) {
                            itemIdList.add(itemInfo.itemId);
                        }
                    }
                    String id = TrackParamUtil.join(itemIdList, "_");
                    feedMap.put("itemId", id);
                    // activityType reads feed.feedActivityInfo.type, so for this type that object
                    // must be present.
                    feedMap.put("activityType", getActivityType(sellerUpdateFeedModel) + "");
                    feedMap.put("circleId", String.valueOf(sellerUpdateFeedModel.feed.circleId));
                    if (sellerUpdateFeedModel.feed.voteInfo != null) {
                        feedMap.put("voteId", String.valueOf(sellerUpdateFeedModel.feed.voteInfo.id));
                    }
                    if (sellerUpdateFeedModel.feed.itemList != null && sellerUpdateFeedModel.feed.itemList.size() > 0) {
                        feedMap.put("isItem", "1");
                    } else {
                        feedMap.put("isItem", "0");
                    }
                }
                break;

            case 1034:
                PersonalVideoModelV2 personalVideoV2Model = (PersonalVideoModelV2) homeBaseFeedBean;
                if (personalVideoV2Model != null && personalVideoV2Model.feed != null) {
                    feedMap.put("authorId", personalVideoV2Model.feed.authorInfo.authorId);
                    feedMap.put("feedId", personalVideoV2Model.feed.feedId);
                    // Video entries also report the video id and, under entityId, the feed's
                    // shopId.
                    feedMap.put("videoId", personalVideoV2Model.feed.videoId);
                    feedMap.put("entityId", personalVideoV2Model.feed.shopId);
                    feedMap.put("circleId", String.valueOf(personalVideoV2Model.feed.circleId));
                    if (personalVideoV2Model.feed.voteInfo != null) {
                        feedMap.put("voteId", String.valueOf(personalVideoV2Model.feed.voteInfo.id));
                    }
                    if (personalVideoV2Model.feed.itemList != null && personalVideoV2Model.feed.itemList.size() > 0) {
                        feedMap.put("isItem", "1");
                    } else {
                        feedMap.put("isItem", "0");
                    }
                }
                break;

            case 1035:
                SellerNotesFeedModel sellerNotesFeed = (SellerNotesFeedModel) homeBaseFeedBean;
                if (sellerNotesFeed != null && sellerNotesFeed.feed != null) {
                    feedMap.put("feedId", sellerNotesFeed.feed.feedId);
                    if (sellerNotesFeed.feed.authorInfo != null) {
                        feedMap.put("authorId", sellerNotesFeed.feed.authorInfo.authorId);
                    }
                    feedMap.put("circleId", String.valueOf(sellerNotesFeed.feed.circleId));
                    if (sellerNotesFeed.feed.voteInfo != null) {
                        feedMap.put("voteId", String.valueOf(sellerNotesFeed.feed.voteInfo.id));
                    }
                    if (sellerNotesFeed.feed.itemList != null && sellerNotesFeed.feed.itemList.size() > 0) {
                        feedMap.put("isItem", "1");
                    } else {
                        feedMap.put("isItem", "0");
                    }
                }
                break;

            case 1036:
                SellerSharePraiseModel sellerSharePraiseModel = (SellerSharePraiseModel) homeBaseFeedBean;
                if (sellerSharePraiseModel != null && sellerSharePraiseModel.feed != null) {
                    if (sellerSharePraiseModel.feed.referenceInfo != null) {
                        // The reference id goes under the key "exprienceId", and experienceType is
                        // always "1" for this card.
                        feedMap.put("exprienceId", sellerSharePraiseModel.feed.referenceInfo.referenceId);
                    }
                    feedMap.put("experienceType", "1");
                    feedMap.put("feedId", sellerSharePraiseModel.feed.feedId);
                    if (sellerSharePraiseModel.feed.authorInfo != null) {
                        feedMap.put("authorId", sellerSharePraiseModel.feed.authorInfo.authorId);
                    }
                    feedMap.put("circleId", String.valueOf(sellerSharePraiseModel.feed.circleId));
                    if (sellerSharePraiseModel.feed.voteInfo != null) {
                        feedMap.put("voteId", String.valueOf(sellerSharePraiseModel.feed.voteInfo.id));
                    }
                    if (sellerSharePraiseModel.feed.itemList != null && sellerSharePraiseModel.feed.itemList.size() > 0) {
                        feedMap.put("isItem", "1");
                    } else {
                        feedMap.put("isItem", "0");
                    }
                }
                break;

            case 1051:
                PersonalForwardFeedModel forwardFeedModel = (PersonalForwardFeedModel) homeBaseFeedBean;
                if (forwardFeedModel != null && forwardFeedModel.feed != null) {
                    feedMap.put("feedId", forwardFeedModel.feed.feedId);
                    if (forwardFeedModel.feed != null && forwardFeedModel.feed.forwardFeed != null) {
                        // The forwarded content is held as a JSON object; serialising it and
                        // parsing it back as PersonalCommonFeedBean gives typed access to its
                        // fields.
                        feed = JsonUtil.parse(forwardFeedModel.feed.forwardFeed.toJSONString(), PersonalCommonFeedBean.class);
                        // Keys for the forwarded feed (forwardFeedId, circleId, voteId, isItem)
                        // are written only when parsing succeeded and the feed has a non-empty
                        // feedId. Otherwise the map holds only the outer feedId, cardType and
                        // authorId.
                        if (feed != null && !TextUtils.isEmpty(feed.feedId)) {
                            feedMap.put("forwardFeedId", feed.feedId);
                            feedMap.put("circleId", String.valueOf(feed.circleId));
                            if (feed.voteInfo != null) {
                                feedMap.put("voteId", String.valueOf(feed.voteInfo.id));
                            }
                            if (feed.itemList != null && feed.itemList.size() > 0) {
                                feedMap.put("isItem", "1");
                            } else {
                                feedMap.put("isItem", "0");
                            }
                        }
                    }

                    // cardType and authorId describe the forwarding feed itself, not the forwarded
                    // one.
                    feedMap.put("cardType", "1051");
                    feedMap.put("authorId", forwardFeedModel.feed.authorId);
                }
                break;

            // Both frontTypes use the image model and write the same keys.
            case 1029:
            case 1045:
                PersonalImageFeedModel imageFeedModel = (PersonalImageFeedModel) homeBaseFeedBean;
                if (imageFeedModel != null && imageFeedModel.feed != null) {
                    feedMap.put("feedId", imageFeedModel.feed.feedId);
                    feedMap.put("authorId", imageFeedModel.feed.authorId);
                    feedMap.put("circleId", String.valueOf(imageFeedModel.feed.circleId));
                    if (imageFeedModel.feed.voteInfo != null) {
                        feedMap.put("voteId", imageFeedModel.feed.voteInfo.id + "");
                    }
                    if (imageFeedModel.feed.itemList != null && imageFeedModel.feed.itemList.size() > 0) {
                        feedMap.put("isItem", "1");
                    } else {
                        feedMap.put("isItem", "0");
                    }
                }
                break;

            case 4110:
                PersonalCommonModel commonModel = (PersonalCommonModel) homeBaseFeedBean;
                // Nothing type-specific is written unless the nested feed has a feedId; in that
                // case the map keeps only position and tabType.
                if (commonModel != null && commonModel.feed != null && commonModel.feed.feedId != null) {
                    // cardType here combines the nested feed's frontType with this entry's cardId.
                    feedMap.put("cardType", (commonModel.feed.frontType + commonModel.cardId) + "");
                    feedMap.put("authorId", commonModel.feed.authorId);
                    feedMap.put("feedId", commonModel.feed.feedId);
                }
                break;

            case 4103:
                // For this video type the feed map carries only videoId and entityId, whereas
                // buildCardMap adds item, shop, URL and ad keys.
                PersonalVideoModel vrVideoModel = (PersonalVideoModel) homeBaseFeedBean;
                if (vrVideoModel != null && vrVideoModel.feed != null) {
                    feedMap.put("videoId", vrVideoModel.feed.videoId);
                    feedMap.put("entityId", vrVideoModel.feed.id);
                }
                break;
            case 4105:
                PersonalBuyerTipsModel personalBuyerTipsModel = (PersonalBuyerTipsModel) homeBaseFeedBean;
                // Every key here comes from experienceLite, so without it only the common keys
                // remain. authorId is the experience author's userId.
                if (personalBuyerTipsModel != null && personalBuyerTipsModel.feed != null && personalBuyerTipsModel.feed.experienceLite != null) {
                    feedMap.put("shopId", personalBuyerTipsModel.feed.shopId);
                    feedMap.put("itemId", personalBuyerTipsModel.feed.experienceLite.itemId);
                    feedMap.put("contentId", personalBuyerTipsModel.feed.experienceLite.id);
                    if (personalBuyerTipsModel.feed.experienceLite.author != null) {
                        feedMap.put("authorId", personalBuyerTipsModel.feed.experienceLite.author.userId);
                    }
                }
                break;
            case 1030:
                PersonalInteractModel interactModel = (PersonalInteractModel) homeBaseFeedBean;
                if (interactModel != null && interactModel.feed != null) {
                    // The interaction model wraps a feed inside feed, and commentId is the id of
                    // the first comment only.
                    feedMap.put("feedId", interactModel.feed.feed.feedId + "");
                    if (interactModel.feed.feed.comments != null && interactModel.feed.feed.comments.size() > 0) {
                        feedMap.put("commentId", interactModel.feed.feed.comments.get(0).id);
                    }
                    if (interactModel.feed.authorInfo != null) {
                        feedMap.put("authorId", interactModel.feed.authorInfo.authorId);
                    }
                }
                break;
            // Adds a fixed arg and falls through to default, which adds nothing more.
            case 1041:
                feedMap.put("arg", "buyer_reviews");
            default:
                break;
        }

        return feedMap;
    }

    /**
     * Clears cardMap and sets cardType from the entry's cardId, not from its frontType. Only
     * frontType 4103 adds more keys: the video's ids, shop, item and URL, plus adsk and spoor when
     * they are non-empty.
     */
    public static NullMap<String, String> buildCardMap(NullMap<String, String> cardMap, HomeBaseFeedBean feedBean) {
        cardMap.clear();
        cardMap.put("cardType", feedBean.cardId + "");
        switch (feedBean.frontType) {

            case 4103:
                PersonalVideoModel vrVideoModel = (PersonalVideoModel) feedBean;
                if (vrVideoModel != null && vrVideoModel.feed != null) {
                    cardMap.put("videoId", vrVideoModel.feed.videoId);
                    cardMap.put("entityId", vrVideoModel.feed.id);
                    cardMap.put("itemId", vrVideoModel.feed.itemId);
                    cardMap.put("shopId", vrVideoModel.feed.shopId);
                    cardMap.put("video_url", vrVideoModel.feed.videoUrl);
                    if (!TextUtils.isEmpty(vrVideoModel.feed.adsk)) {
                        cardMap.put("adsk", vrVideoModel.feed.adsk);
                    }
                    if (!TextUtils.isEmpty(vrVideoModel.feed.spoor)) {
                        cardMap.put("spoor", vrVideoModel.feed.spoor);
                    }
                }
                break;
            default:
                break;
        }
        return cardMap;
    }

    /**
     * Returns the activity type number; the feed and its feedActivityInfo must be non-null.
     */
    private static int getActivityType(SellerUpdateFeedModel sellerUpdateFeedModel) {
        return sellerUpdateFeedModel.feed.feedActivityInfo.type;
    }
}
