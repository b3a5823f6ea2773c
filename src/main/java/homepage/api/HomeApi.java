/*
 * Declares the homepage's remote calls as a Thor service interface: the @ThorApi annotation on
 * each method binds it to a server API name, a scope and a version, and ThorManager supplies the
 * implementation, as HomeApiProvider shows. Methods returning ThorResult and declaring
 * ThorException hand the result back as the return value, while void methods taking a ThorCallback
 * deliver it through the callback. Parameters are either typed request beans or plain maps. Some
 * server API names are declared more than once, with different parameter or result types or under
 * another scope.
 */
package homepage.api;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.wdb.homepage.model.AddBlackRes;
import com.jalnelix.android.wdb.homepage.model.AddFeedCommentBean;
import com.jalnelix.android.wdb.homepage.model.AddFeedCommentRequest;
import com.jalnelix.android.wdb.homepage.model.BatchVideoUrlBean;
import com.jalnelix.android.wdb.homepage.model.DelFeedCommentRequest;
import com.jalnelix.android.wdb.homepage.model.DeleteFeedRes;
import com.jalnelix.android.wdb.homepage.model.FeedCommentsBean;
import com.jalnelix.android.wdb.homepage.model.FeedCommentsRequest;
import com.jalnelix.android.wdb.homepage.model.FeedLikeParam;
import com.jalnelix.android.wdb.homepage.model.FeedLikeResultVAP;
import com.jalnelix.android.wdb.homepage.model.FeedVideoListBean;
import com.jalnelix.android.wdb.homepage.model.HomeCouponUpgradeModel;
import com.jalnelix.android.wdb.homepage.model.HomeFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.HomeFeedbackModel;
import com.jalnelix.android.wdb.homepage.model.ItemBarragesResponse;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.QueryVideoResultBean;
import com.jalnelix.android.wdb.homepage.model.ShadeWordBean;
import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.model.SubCommentsRequest;
import com.jalnelix.android.wdb.homepage.model.VideoResponse;
import com.jalnelix.android.wdb.homepage.model.VoteReq;
import com.jalnelix.android.wdb.homepage.model.VoteRes;
import com.jalnelix.android.wdb.homepage.request.BatchVideoUrlRequest;
import com.jalnelix.android.wdb.homepage.request.BuyerSayRequest;
import com.jalnelix.android.wdb.homepage.request.BuyerTipsTweetRequest;
import com.jalnelix.android.wdb.homepage.request.CollectUserRequest;
import com.jalnelix.android.wdb.homepage.request.HomeFeedListRequest;
import com.jalnelix.android.wdb.homepage.request.HomeFeedbackRequest;
import com.jalnelix.android.wdb.homepage.request.ItemIdRequest;
import com.jalnelix.android.wdb.homepage.request.PersonalVideosRequest;
import com.jalnelix.android.wdb.homepage.request.QueryVideoUrlRequest;
import com.jalnelix.android.wdb.homepage.request.ShopSearchByTagRequest;
import com.jalnelix.android.wdb.homepage.request.SimpleUserIdRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateCGShopRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.homepage.request.VideoTweetRequest;
import com.jalnelix.android.wdb.homepage.result.FollowUsersResponse;
import com.jalnelix.android.wdb.homepage.result.PersonalVideosResult;
import com.jalnelix.android.wdb.homepage.result.ShortVideoListResult;
import com.jalnelix.android.wdb.homepage.result.ShortVideoResult2;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;

import java.util.Map;

/**
 * The annotation, not the Java method name, decides which API is called, so renaming a method does
 * not change the request, while editing name, scope or version does.
 */
public interface HomeApi {
    /**
     * The only declaration here with a tag attribute; the caller receives the ThorResult directly
     * and must handle ThorException.
     */
    @ThorApi(name = "index.getIndexFeed", version = "1.1", scope = "ares", tag = "home_request")
    ThorResult<HomeFeedBeanVap> getIndexFeed(HomeFeedListRequest request) throws ThorException;

    /**
     * Takes the same HomeFeedListRequest and returns the same HomeFeedBeanVap as getIndexFeed;
     * only the API name and version differ.
     */
    @ThorApi(name = "index.getTabFeed", scope = "ares", version = "1.0")
    ThorResult<HomeFeedBeanVap> getTabFeed(HomeFeedListRequest request) throws ThorException;

    /**
     * Vote call in scope "fender"; the VoteRes arrives through the callback, not as a return
     * value.
     */
    @ThorApi(name = "match.vote", scope = "fender", version = "1.0")
    void voteMatch(VoteReq request, ThorCallback<VoteRes> callback);

    /**
     * Returns its HomeFeedbackModel inside the ThorResult and throws ThorException on failure,
     * like the feed calls.
     */
    @ThorApi(name = "index.getFeedback", scope = "ares", version="1.0")
    ThorResult<HomeFeedbackModel> getFeedback(HomeFeedbackRequest request) throws ThorException;

    /**
     * The like, unlike and comment.cancelInteraction calls in scope "interactcenter" all take raw
     * string maps and report only a Boolean, so their parameter keys are not checked at compile
     * time.
     */
    @ThorApi(name = "like", scope = "interactcenter", version = "1.0")
    void likeInteraction(Map<String, String> paramas, ThorCallback<Boolean> callback);

    /**
     * Same parameter and result shape as likeInteraction; only the API name differs.
     */
    @ThorApi(name = "unlike", scope = "interactcenter", version = "1.0")
    void unlikeInteraction(Map<String, String> paramas, ThorCallback<Boolean> callback);

    /**
     * Same map-in, Boolean-out shape as the two calls above, under the name
     * comment.cancelInteraction.
     */
    @ThorApi(name = "comment.cancelInteraction", scope = "interactcenter", version = "1.0")
    void cancelCommentInteraction(Map<String, String> paramas, ThorCallback<Boolean> callback);

    /**
     * Unlike voteMatch, which takes a VoteReq bean and yields VoteRes, this takes a raw map and
     * yields Boolean, both in scope "fender".
     */
    @ThorApi(name = "vote.cancel", scope = "fender", version = "1.0")
    void cancelVote(Map<String, String> params, ThorCallback<Boolean> callback);

    /**
     * Third feed call sharing HomeFeedListRequest and HomeFeedBeanVap with getIndexFeed and
     * getTabFeed.
     */
    @ThorApi(name = "index.getMarketTabFeed", scope = "ares", version = "1.0")
    ThorResult<HomeFeedBeanVap> getMarketTabFeed(HomeFeedListRequest request) throws ThorException;

    /**
     * Parameters are Map<String, Object>, so values need not be strings, unlike the Map<String,
     * String> calls.
     */
    @ThorApi(name = "coupon.upgrade", scope = "ares", version = "1.0")
    void upgradeCoupon(Map<String, Object> params, ThorCallback<HomeCouponUpgradeModel> callback);

    /**
     * Single video URL lookup delivered through the callback; queryBatchVideoUrl below takes a
     * batch request and returns its result directly.
     */
    @ThorApi(name = "queryVideoPublicUrl", scope = "vimg", version = "1.0")
    void queryVideoPublicUrl(QueryVideoUrlRequest request, ThorCallback<QueryVideoResultBean> callback);
    
    /**
     * The Java method name differs from the API name batchQueryVideoPublicUrl; callers use the
     * method name, the server sees the annotation's name.
     */
    @ThorApi(name = "batchQueryVideoPublicUrl", scope = "vimg", version = "1.0")
    ThorResult<BatchVideoUrlBean> queryBatchVideoUrl(BatchVideoUrlRequest batchVideoUrlRequest) throws ThorException;

    //删除动态
    @ThorApi(name = "feed.deleteFeed", scope = "feedserver", version = "1.0")
    void deleteFeed(Map<String, String> params, ThorCallback<DeleteFeedRes> callback);

    //置顶动态
    @ThorApi(name = "feed.top", scope = "feedserver", version = "1.0")
    void topFeed(Map<String, String> paramas, ThorCallback<Map<String, Object>> callback);

    //添加动态点赞
    @ThorApi(name = "feed.like", scope = "ares", version = "1.1")
    void likeFeed(FeedLikeParam likeParam, ThorCallback<FeedLikeResultVAP> callback);

    //添加评论
    @ThorApi(name = "feed.addComment", scope = "ares", version = "1.0")
    void addFeedComment(AddFeedCommentRequest param, ThorCallback<AddFeedCommentBean> callback);

    //删除评论
    @ThorApi(name = "feed.deleteComment", scope = "ares", version = "1.0")
    void deleteFeedComment(DelFeedCommentRequest param, ThorCallback<Object> callback);

    //获取评论
    @ThorApi(name = "feed.getComment", scope = "ares", version = "2.0")
    void getFeedComments(FeedCommentsRequest param, ThorCallback<FeedCommentsBean> callback);

    //获取子评论
    @ThorApi(name = "feed.getSubComment", scope = "ares", version = "1.0")
    void getSubComments(SubCommentsRequest param, ThorCallback<FeedCommentsBean> callback);

    // 添加黑名单
    @ThorApi(name = "blackList.add", scope = "budd", version = "1.0")
    void addBlackList(Map<String, String> params, ThorCallback<AddBlackRes> callback);

    // 解除黑名单
    @ThorApi(name = "blackList.terminate", scope = "budd", version = "1.0")
    void terminateBlackList(Map<String, String> params, ThorCallback<Boolean> callback);

    // 获取热荐搜索
    @ThorApi(name = "search.hotRecShadowWord", scope = "faith", version = "1.0")
    void getHotRecShadeWord(ThorCallback<ShadeWordBean> callback);

    //收藏用户
    @ThorApi(name = "collect.collectUser", scope = "ares", version = "1.0")
    void collectUser(CollectUserRequest paramz, ThorCallback<SimpleResponse> callback);
    /**
     * Second binding of collect.collectUser: a string map in and the raw JSONObject out, instead
     * of the CollectUserRequest bean and SimpleResponse above; both must stay in step with the
     * same API.
     */
    @ThorApi(name = "collect.collectUser", scope = "ares", version = "1.0")
    void collectUserByMap(Map<String, String> params, ThorCallback<JSONObject> callback);
    //当前用户的粉丝收藏xx用户
    @ThorApi(name = "collect.fansCollectUser", scope = "ares", version = "1.0")
    void collectFansUser(Map<String, Object> paramz, ThorCallback<SimpleResponse> callback);

    //取消收藏用户
    @ThorApi(name = "collect.cancelCollectUser", scope = "ares", version = "1.0")
    void cancelCollectUser(CollectUserRequest paramz, ThorCallback<SimpleResponse> callback);
    /**
     * Map-based twin of cancelCollectUser, again returning a raw JSONObject rather than
     * SimpleResponse.
     */
    @ThorApi(name = "collect.cancelCollectUser", scope = "ares", version = "1.0")
    void cancelCollectUserByMap(Map<String, String> params, ThorCallback<JSONObject> callback);

    //删除收藏店铺
    @ThorApi(name = "my.deleteCollectShop", scope = "ares", version = "1.0")
    void deleteCollectShop(UpdateCGShopRequest paramss, ThorCallback<SimpleResponse> callback);

    //添加到收藏夹
    @ThorApi(name = "join.collectGroup", scope = "ares", version = "1.0")
    void joinCollectGroup(UpdateShopToClassifyRequest param, ThorCallback<MoveClassifyResponse> callback);

    //查询商品弹幕
    @ThorApi(name = "getItemBarrages", scope = "detailmjb", version = "1.0")
    void getItemBarrages(ItemIdRequest param, ThorCallback<ItemBarragesResponse> callback);

    /**
     * 晒单视频列表
     */
    @ThorApi(name = "video.community", scope = "ares", version="1.0")
    ThorResult<ShortVideoListResult> getCommunityVideos(Map<String, Object> paramz) throws ThorException;

    /**
     * Same video.community API and version as getCommunityVideos, but the response is parsed into
     * ShortVideoResult2 instead of ShortVideoListResult.
     */
    @ThorApi(name = "video.community", scope = "ares", version="1.0")
    ThorResult<ShortVideoResult2> getCommunityVideosV2(Map<String, Object> paramz) throws ThorException;

    /**
     * 视频点赞
     */
    @ThorApi(name = "video.addFavor", scope = "ares", version = "1.0")
    void addVideoFavor(VideoTweetRequest request, ThorCallback<VideoResponse> response);

    /**
     * Same API name and version as addVideoFavor but in scope "taylor"; the caller picks the scope
     * by picking the method.
     */
    @ThorApi(name = "video.addFavor", scope = "taylor", version = "1.0")
    void addVideoFavorTaylor(VideoTweetRequest request, ThorCallback<VideoResponse> response);

    /**
     * Scope "ares" version of video.cancelFavor, paired with addVideoFavor.
     */
    @ThorApi(name = "video.cancelFavor", scope = "ares", version = "1.0")
    void cancelVideoFavor(VideoTweetRequest request, ThorCallback<VideoResponse> response);

    /**
     * Scope "taylor" version of video.cancelFavor, paired with addVideoFavorTaylor.
     */
    @ThorApi(name = "video.cancelFavor", scope = "taylor", version = "1.0")
    void cancelVideoFavorTaylor(VideoTweetRequest request, ThorCallback<VideoResponse> response);

    /**
     * Returns PersonalVideosResult, the same result type that getPersonalPage yields from a
     * PersonalVideosRequest.
     */
    @ThorApi(name = "seller.getCustomerSay", scope = "ares", version = "1.0")
    ThorResult<PersonalVideosResult> getCustomerSay(BuyerSayRequest request) throws ThorException;

    /**
     * 买家说点赞
     */
    @ThorApi(name = "buyerExperience.praise", scope = "community", version = "1.0")
    void praiseBuyerExperience(BuyerTipsTweetRequest request, ThorCallback<VideoResponse> response);

    /**
     * Same request and response types as praiseBuyerExperience, in scope "community".
     */
    @ThorApi(name = "buyerExperience.cancelPraise", scope = "community", version = "1.0")
    void cancelPraiseBuyerExperience(BuyerTipsTweetRequest request, ThorCallback<VideoResponse> response);

    /**
     * 晒单详情页
     */
    @ThorApi(name = "feed.videoDetail", scope = "taylor", version = "1.0")
    void getFeedVideoDetail(Map<String, Object> paramz, ThorCallback<FeedVideoListBean> callback);

    /**
     * 好物晒单店铺数据 getPersonalPage
     */
    @ThorApi(name = "seller.getPersonalPage", scope = "ares", version = "1.2")
    ThorResult<PersonalVideosResult> getPersonalPage(PersonalVideosRequest request) throws ThorException;

    /**
     * 搜索页根据标签搜索店铺结果
     */
    @ThorApi(name = "search.shopSearchByTag", scope = "ares", version = "1.6")
    ThorResult<ShopTagsItemBean> searchShopByTag(ShopSearchByTagRequest request) throws ThorException;

    /**
     *关注列表
     */
    @ThorApi(name = "user.getFollowUser", scope = "ares", version = "1.0")
    ThorResult<FollowUsersResponse> getFollowUsers(Map<String, Object> paramz) throws ThorException;

    /**
     *特别关注列表
     */
    @ThorApi(name = "seller.getSpecialCollectUser", scope = "ares", version = "1.0")
    ThorResult<FollowUsersResponse> getSpecialCollectUsers(Map<String, Object> paramz) throws ThorException;

    /**
     *特别关注店铺 / 取消特别关注
     */
    @ThorApi(name = "seller.specialCollectShop", scope = "ares", version = "1.0")
    void specialCollectShop(Map<String, String> params, ThorCallback<Boolean> callback);

    /**
     * Counterpart of specialCollectShop with the same string-map parameters and Boolean result.
     */
    @ThorApi(name = "seller.cancelSpecialCollectShop", scope = "ares", version = "1.0")
    void cancelSpecialCollectShop(Map<String, String> params, ThorCallback<Boolean> callback);

    /**
     *大家都在看-相似用户
     */
    @ThorApi(name = "user.getSimilar", scope = "ares", version = "1.0")
    ThorResult<SimilarUserResponse> getSimilarUser(SimpleUserIdRequest request) throws ThorException;
}
