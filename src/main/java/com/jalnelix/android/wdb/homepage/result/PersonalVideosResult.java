package com.jalnelix.android.wdb.homepage.result;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.ImageBannerModel;
import com.jalnelix.android.wdb.homepage.model.PersonalBuyerSayModel;
import com.jalnelix.android.wdb.homepage.model.PersonalBuyerTipsModel;
import com.jalnelix.android.wdb.homepage.model.PersonalCircleEnterModel;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonModel;
import com.jalnelix.android.wdb.homepage.model.PersonalForwardFeedModel;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.model.PersonalImageFeedModel;
import com.jalnelix.android.wdb.homepage.model.PersonalInteractModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModelV2;
import com.jalnelix.android.wdb.homepage.model.SellerBackCustomerModel;
import com.jalnelix.android.wdb.homepage.model.SellerNotesFeedModel;
import com.jalnelix.android.wdb.homepage.model.SellerSharePraiseModel;
import com.jalnelix.android.wdb.homepage.model.SellerUpdateFeedModel;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频流 请求返回结果结构
 *
 */

public class PersonalVideosResult implements Serializable {

    public String traceId;
    public JSONArray indexFlowList;
    public JSONArray feedDataList;

    /**
     * Excluded from fastjson serialization and deserialization, so it never comes from the
     * payload; within this class only getLocalCard assigns it.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<PersonalVideoModel> videoList;
    /**
     * Holds the list returned by the most recent parse call and is also kept out of JSON; it is
     * null while a parse runs and stays null when that parse returns early.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<HomeBaseFeedBean> baseFeedBeanList;

    /**
     * Wraps one video model in a new single-element list, stores that list in videoList and
     * returns it; a null model returns null and leaves videoList unchanged.
     */
    private List<PersonalVideoModel> getLocalCard(PersonalVideoModel data) {
        if (data == null) {
            return null;
        }
        List<PersonalVideoModel> feeds = new ArrayList<>();
        feeds.add(data);
        videoList = feeds;
        return feeds;
    }

    public List<HomeBaseFeedBean> parseHeaderData() {
        // Cleared first so that a list from an earlier parse cannot outlive this call.
        baseFeedBeanList = null;
        JSONArray contents = feedDataList;
        // A missing array returns a fresh empty list and leaves baseFeedBeanList null; an array
        // that is present but empty runs the loop zero times and caches an empty list.
        if (contents == null) {
            return new ArrayList<>();
        }
        List<HomeBaseFeedBean> result = new ArrayList<>();
        HomeBaseFeedBean model;
        for (int i = 0; i < contents.size(); i++) {
            JSONObject jsonObject = contents.getJSONObject(i);
            // Elements that come back null are skipped rather than stopping the walk.
            if (jsonObject != null) {
                String jsonStr = jsonObject.toJSONString();
                // This first parse is only a probe: just its frontType is read, and the element is
                // dropped if the probe yields null. Parsing the same string again into the
                // concrete class reads the fields that HomeBaseFeedBean does not declare.
                model = JsonUtil.parse(jsonStr, HomeBaseFeedBean.class);
                if (model != null) {
                    // Header mapping: 1027 becomes PersonalHeaderModel, 1041 becomes
                    // PersonalBuyerSayModel and 1043 becomes ImageBannerModel. For example,
                    // frontTypes 1027, 1030 and 1043 return two models, the header and then the
                    // banner, in array order, while the 1030 card is ignored.
                    if (model.frontType == 1027) {
                        result.add(JsonUtil.parse(jsonStr, PersonalHeaderModel.class));
                    } else if (model.frontType == 1041) {
                        result.add(JsonUtil.parse(jsonStr, PersonalBuyerSayModel.class));
                    } else if(model.frontType == 1043){
                        result.add(JsonUtil.parse(jsonStr, ImageBannerModel.class));
                    }
                }
            }
        }
        baseFeedBeanList = result;
        return result;
    }

    /**
     * Uses the same walk and caching as parseHeaderData but a different set of types: 1027 and
     * 1043 map as before, 1041 is no longer picked up, and 1044 becomes PersonalCircleEnterModel.
     * With frontTypes 1027, 1041 and 1044, parseHeaderData returns the header and a
     * PersonalBuyerSayModel, while this method returns the header and a PersonalCircleEnterModel.
     */
    public List<HomeBaseFeedBean> parseHeaderDataV2() {
        baseFeedBeanList = null;
        JSONArray contents = feedDataList;
        if (contents == null) {
            return new ArrayList<>();
        }
        List<HomeBaseFeedBean> result = new ArrayList<>();
        HomeBaseFeedBean model;
        for (int i = 0; i < contents.size(); i++) {
            JSONObject jsonObject = contents.getJSONObject(i);
            if (jsonObject != null) {
                String jsonStr = jsonObject.toJSONString();
                model = JsonUtil.parse(jsonStr, HomeBaseFeedBean.class);
                if (model != null) {
                    if (model.frontType == 1027) {
                        result.add(JsonUtil.parse(jsonStr, PersonalHeaderModel.class));
                    } else if (model.frontType == 1043){
                        result.add(JsonUtil.parse(jsonStr, ImageBannerModel.class));
                    } else if (model.frontType == 1044){
                        result.add(JsonUtil.parse(jsonStr, PersonalCircleEnterModel.class));
                    }
                }
            }
        }
        baseFeedBeanList = result;
        return result;
    }

    /**
     * Builds list-card models for a content tab. Each kept model gets the caller's pageType
     * written into tabType and gets the isHost value, so every card carries both alongside its own
     * data.
     */
    public List<HomeBaseFeedBean> parseVideoListData(String pageType,boolean isHost) {
        baseFeedBeanList = null;
        JSONArray contents = feedDataList;
        if (contents == null) {
            return new ArrayList<>();
        }
        // Unlike the header parsers, both a null array and an empty array return early here, so an
        // empty response leaves baseFeedBeanList null.
        if (contents.size() == 0) {
            return new ArrayList<>();
        }
        List<HomeBaseFeedBean> result = new ArrayList<>();
        HomeBaseFeedBean model;
        for (int i = 0; i < contents.size(); i++) {
            JSONObject jsonObject = contents.getJSONObject(i);
            if (jsonObject != null) {
                String jsonStr = jsonObject.toJSONString();
                model = JsonUtil.parse(jsonStr, HomeBaseFeedBean.class);
                if (model != null) {
                    // frontType chooses the model class; any type without a case, including the
                    // header types 1027, 1041, 1043 and 1044, falls to default and is dropped.
                    switch (model.frontType) {
                        case 1030:
                            // The fully qualified name refers to the same JsonUtil class imported
                            // above.
                            PersonalInteractModel interactModel = com.jalnelix.android.wdb.homepage.util.JsonUtil.parse(jsonStr, PersonalInteractModel.class);
                            interactModel.tabType=pageType;
                            interactModel.isHost = isHost;
                            result.add(interactModel);
                            break;
                        case 4105:
                            PersonalBuyerTipsModel buyerTipsModel = JsonUtil.parse(jsonStr, PersonalBuyerTipsModel.class);
                            buyerTipsModel.tabType=pageType;
                            buyerTipsModel.isHost = isHost;
                            result.add(buyerTipsModel);
                            break;
                        case 4103:
                            PersonalVideoModel videoModel =
                                JsonUtil.parse(jsonStr, PersonalVideoModel.class);
                            videoModel.tabType = pageType;
                            videoModel.isHost = isHost;
                            result.add(videoModel);
                            break;
                        case 4110:
                            PersonalCommonModel commonModel =
                                JsonUtil.parse(jsonStr, PersonalCommonModel.class);
                            commonModel.tabType = pageType;
                            commonModel.isHost = isHost;
                            result.add(commonModel);
                            break;
                        case 4106:
                            SellerBackCustomerModel backCustomerModel =
                                JsonUtil.parse(jsonStr, SellerBackCustomerModel.class);
                            backCustomerModel.tabType = pageType;
                            backCustomerModel.isHost = isHost;
                            result.add(backCustomerModel);
                            break;
                        case 1033:
                            SellerUpdateFeedModel sellerUpdateFeed =
                                JsonUtil.parse(jsonStr, SellerUpdateFeedModel.class);
                            // Models that wrap a feed have their top-level showTime copied from
                            // the nested feed when both are present, so the card can read showTime
                            // without going into feed; cases 1036, 1035, 1029/1045 and 1034 make
                            // the same copy.
                            if(sellerUpdateFeed != null && sellerUpdateFeed.feed != null){
                                sellerUpdateFeed.showTime = sellerUpdateFeed.feed.showTime;
                            }
                            sellerUpdateFeed.tabType = pageType;
                            sellerUpdateFeed.isHost = isHost;
                            result.add(sellerUpdateFeed);
                            break;
                        case 1036:
                            SellerSharePraiseModel sellerSharePraise =
                                JsonUtil.parse(jsonStr, SellerSharePraiseModel.class);
                            if(sellerSharePraise != null && sellerSharePraise.feed != null){
                                sellerSharePraise.showTime = sellerSharePraise.feed.showTime;
                            }
                            sellerSharePraise.tabType = pageType;
                            sellerSharePraise.isHost = isHost;
                            result.add(sellerSharePraise);
                            break;
                        case 1035:
                            SellerNotesFeedModel sellerNotesFeedModel =
                                JsonUtil.parse(jsonStr, SellerNotesFeedModel.class);
                            if(sellerNotesFeedModel != null && sellerNotesFeedModel.feed != null){
                                sellerNotesFeedModel.showTime = sellerNotesFeedModel.feed.showTime;
                            }
                            sellerNotesFeedModel.tabType = pageType;
                            sellerNotesFeedModel.isHost = isHost;
                            result.add(sellerNotesFeedModel);
                            break;
                        // The two frontTypes 1029 and 1045 share one model class and one handling
                        // path.
                        case 1029:
                        case 1045:
                            PersonalImageFeedModel imageFeedModel =
                                JsonUtil.parse(jsonStr, PersonalImageFeedModel.class);
                            if(imageFeedModel != null && imageFeedModel.feed != null){
                                imageFeedModel.showTime = imageFeedModel.feed.showTime;
                            }
                            imageFeedModel.tabType = pageType;
                            imageFeedModel.isHost = isHost;
                            result.add(imageFeedModel);
                            break;
                        // In this overload the forward card gets no showTime copy, while the
                        // overload that takes pfansCount does copy it.
                        case 1051:
                            PersonalForwardFeedModel forwardFeedModel =
                                JsonUtil.parse(jsonStr, PersonalForwardFeedModel.class);
                            forwardFeedModel.tabType = pageType;
                            forwardFeedModel.isHost = isHost;
                            result.add(forwardFeedModel);
                            break;
                        case 1034:
                            PersonalVideoModelV2 personalVideoModelV2 =
                                JsonUtil.parse(jsonStr, PersonalVideoModelV2.class);
                            if(personalVideoModelV2 != null && personalVideoModelV2.feed != null){
                                personalVideoModelV2.showTime = personalVideoModelV2.feed.showTime;
                            }
                            personalVideoModelV2.tabType = pageType;
                            personalVideoModelV2.isHost = isHost;
                            result.add(personalVideoModelV2);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Reached only when the array had at least one element; the cached list can still be
        // empty, for example when the only element has an unknown frontType such as 9999.
        baseFeedBeanList = result;
        return result;
    }

    /**
     * 附带传值fansCount
     */
    public List<HomeBaseFeedBean> parseVideoListData(String pageType, boolean isHost, long pfansCount) {
        // Uses the same dispatch as the two-argument parseVideoListData, and also writes
        // pfansCount into fansCount on every kept model and copies showTime for the 1051 forward
        // card. For example, frontTypes 4103 and 1051 with pfansCount 120 return two models, each
        // with tabType set to pageType and fansCount set to 120.
        baseFeedBeanList = null;
        JSONArray contents = feedDataList;
        if (contents == null) {
            return new ArrayList<>();
        }
        if (contents.size() == 0) {
            return new ArrayList<>();
        }
        List<HomeBaseFeedBean> result = new ArrayList<>();
        HomeBaseFeedBean model;
        for (int i = 0; i < contents.size(); i++) {
            JSONObject jsonObject = contents.getJSONObject(i);
            if (jsonObject != null) {
                String jsonStr = jsonObject.toJSONString();
                model = JsonUtil.parse(jsonStr, HomeBaseFeedBean.class);
                if (model != null) {
                    switch (model.frontType) {
                        case 1030:
                            PersonalInteractModel interactModel = com.jalnelix.android.wdb.homepage.util.JsonUtil.parse(jsonStr, PersonalInteractModel.class);
                            interactModel.tabType = pageType;
                            interactModel.isHost = isHost;
                            interactModel.fansCount = pfansCount;
                            result.add(interactModel);
                            break;
                        case 4105:
                            PersonalBuyerTipsModel buyerTipsModel = JsonUtil.parse(jsonStr, PersonalBuyerTipsModel.class);
                            buyerTipsModel.tabType = pageType;
                            buyerTipsModel.isHost = isHost;
                            buyerTipsModel.fansCount = pfansCount;
                            result.add(buyerTipsModel);
                            break;
                        case 4103:
                            PersonalVideoModel videoModel =
                                    JsonUtil.parse(jsonStr, PersonalVideoModel.class);
                            videoModel.tabType = pageType;
                            videoModel.isHost = isHost;
                            videoModel.fansCount = pfansCount;
                            result.add(videoModel);
                            break;
                        case 4110:
                            PersonalCommonModel commonModel =
                                    JsonUtil.parse(jsonStr, PersonalCommonModel.class);
                            commonModel.tabType = pageType;
                            commonModel.isHost = isHost;
                            commonModel.fansCount = pfansCount;
                            result.add(commonModel);
                            break;
                        case 4106:
                            SellerBackCustomerModel backCustomerModel =
                                    JsonUtil.parse(jsonStr, SellerBackCustomerModel.class);
                            backCustomerModel.tabType = pageType;
                            backCustomerModel.isHost = isHost;
                            backCustomerModel.fansCount = pfansCount;
                            result.add(backCustomerModel);
                            break;
                        case 1033:
                            SellerUpdateFeedModel sellerUpdateFeed =
                                    JsonUtil.parse(jsonStr, SellerUpdateFeedModel.class);
                            if(sellerUpdateFeed != null && sellerUpdateFeed.feed != null){
                                sellerUpdateFeed.showTime = sellerUpdateFeed.feed.showTime;
                            }
                            sellerUpdateFeed.tabType = pageType;
                            sellerUpdateFeed.isHost = isHost;
                            sellerUpdateFeed.fansCount = pfansCount;
                            result.add(sellerUpdateFeed);
                            break;
                        case 1036:
                            SellerSharePraiseModel sellerSharePraise =
                                    JsonUtil.parse(jsonStr, SellerSharePraiseModel.class);
                            if(sellerSharePraise != null && sellerSharePraise.feed != null){
                                sellerSharePraise.showTime = sellerSharePraise.feed.showTime;
                            }
                            sellerSharePraise.tabType = pageType;
                            sellerSharePraise.isHost = isHost;
                            sellerSharePraise.fansCount = pfansCount;
                            result.add(sellerSharePraise);
                            break;
                        case 1035:
                            SellerNotesFeedModel sellerNotesFeedModel =
                                    JsonUtil.parse(jsonStr, SellerNotesFeedModel.class);
                            if(sellerNotesFeedModel != null && sellerNotesFeedModel.feed != null){
                                sellerNotesFeedModel.showTime = sellerNotesFeedModel.feed.showTime;
                            }
                            sellerNotesFeedModel.tabType = pageType;
                            sellerNotesFeedModel.isHost = isHost;
                            sellerNotesFeedModel.fansCount = pfansCount;
                            result.add(sellerNotesFeedModel);
                            break;
                        case 1029:
                        case 1045:
                            PersonalImageFeedModel imageFeedModel =
                                    JsonUtil.parse(jsonStr, PersonalImageFeedModel.class);
                            if(imageFeedModel != null && imageFeedModel.feed != null){
                                imageFeedModel.showTime = imageFeedModel.feed.showTime;
                            }
                            imageFeedModel.tabType = pageType;
                            imageFeedModel.isHost = isHost;
                            imageFeedModel.fansCount = pfansCount;
                            result.add(imageFeedModel);
                            break;
                        case 1051:
                            PersonalForwardFeedModel forwardFeedModel =
                                    JsonUtil.parse(jsonStr, PersonalForwardFeedModel.class);
                            // This showTime copy is absent from the other overload, so the two
                            // overloads can give different showTime values for the same 1051 data.
                            if(forwardFeedModel != null && forwardFeedModel.feed != null){
                                forwardFeedModel.showTime = forwardFeedModel.feed.showTime;
                            }
                            forwardFeedModel.tabType = pageType;
                            forwardFeedModel.isHost = isHost;
                            forwardFeedModel.fansCount = pfansCount;
                            result.add(forwardFeedModel);
                            break;
                        case 1034:
                            PersonalVideoModelV2 personalVideoModelV2 =
                                    JsonUtil.parse(jsonStr, PersonalVideoModelV2.class);
                            if(personalVideoModelV2 != null && personalVideoModelV2.feed != null){
                                personalVideoModelV2.showTime = personalVideoModelV2.feed.showTime;
                            }
                            personalVideoModelV2.tabType = pageType;
                            personalVideoModelV2.isHost = isHost;
                            personalVideoModelV2.fansCount = pfansCount;
                            result.add(personalVideoModelV2);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // As in the two-argument overload, the list is cached only after a full walk over a
        // non-empty array.
        baseFeedBeanList = result;
        return result;
    }
}
