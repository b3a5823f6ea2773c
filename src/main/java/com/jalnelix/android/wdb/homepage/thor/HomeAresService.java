/*
 * Declares the home page's remote calls for the Thor protocol library. Each ThorApi annotation
 * binds a method to an API name, a scope and a version string, and ThorParameter names a single
 * request field. Methods that return ThorResult give their result directly and throw ThorException
 * on failure. Void methods take a ThorCallback and deliver their outcome through it instead. The
 * three pluto-scoped "recommend" methods share one API name and version and take the same
 * HomeRecommendRequest; they differ only in the type the response is bound to. The versions differ
 * from call to call, from 1.0 up to 1.6, so each must be changed on its own method.
 */
package com.jalnelix.android.wdb.homepage.thor;

import android.support.annotation.RestrictTo;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorParameter;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.wdb.homepage.model.FeedLikeParam;
import com.jalnelix.android.wdb.homepage.model.FeedLikeResultVAP;
import com.jalnelix.android.wdb.homepage.model.HomeBubbleResponse;
import com.jalnelix.android.wdb.homepage.model.HomeFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.HomeRelateShopsBean;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsBean;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.MyVPointSafeResponse;
import com.jalnelix.android.wdb.homepage.model.RecommendTypeResult;
import com.jalnelix.android.wdb.homepage.model.ShadeWordBean;
import com.jalnelix.android.wdb.homepage.model.ShopCollectionModel;
import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.HomeFeedListRequest;
import com.jalnelix.android.wdb.homepage.request.HomeRecommendRequest;
import com.jalnelix.android.wdb.homepage.request.SearchTagsRequest;
import com.jalnelix.android.wdb.homepage.request.ShopSearchByTagRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateCGShopRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;

/**
 * Only code in the same library may use this. Callers get an implementation from HomeThorService,
 * which asks ThorManager for it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface HomeAresService {
    /**
     * 获取首页文字气泡内容
     * @param limit 指定返回内容数量
     */
    @ThorApi(name = "index.textBubbles", scope = "ares", version = "1.0")
    ThorResult<HomeBubbleResponse> getHomeBubbleList(@ThorParameter("limit") int limit) throws ThorException;

    /**
     * 获取店铺动态信息
     */
    @ThorApi(name = "index.getShopFeed", scope = "ares", version = "1.4")
    ThorResult<HomeFeedBeanVap> getFeedList2(HomeFeedListRequest request) throws ThorException;

    /**
     * 获取猜你想找相关店铺信息
     */
    @ThorApi(name = "recommend", scope = "pluto", version = "1.0")
    void getRelateShops(HomeRecommendRequest request, ThorCallback<HomeRelateShopsBean> callback);

    /**
     * 获取猜你想找相关信息
     */
    @ThorApi(name = "recommend", scope = "pluto", version = "1.0")
    void getRecommendType(final HomeRecommendRequest request, ThorCallback<RecommendTypeResult> callback);    /**
     * 获取相关tag
     */
    @ThorApi(name = "recommend", scope = "pluto", version = "1.0")
    void getRelateTags(final HomeRecommendRequest request, ThorCallback<ShopCollectionModel> callback);

    /**
     * 获取搜索关键词
     */
    @ThorApi(name = "search.keywords", scope = "ares", version = "1.0")
    void getSearchTags(final SearchTagsRequest request, ThorCallback<HomeSearchTagsBean> callback);

    /**
     * A synchronous overload of the callback version of getSearchTags above. It uses the same API
     * name, scope and version, so both reach the same call. The caller gets a ThorResult or
     * catches ThorException instead of waiting for a callback.
     */
    @ThorApi(name = "search.keywords", scope = "ares", version = "1.0")
    ThorResult<HomeSearchTagsBean> getSearchTags(SearchTagsRequest request) throws ThorException;


    /**
     * 获取按tag分类的店铺列表
     */
    @ThorApi(name = "search.shopSearchByTag", scope = "ares", version = "1.6")
    ThorResult<ShopTagsItemBean> getTagList(ShopSearchByTagRequest request) throws ThorException;

    /**
     * 将店铺移动到收藏分组
     */
    @ThorApi(name = "join.collectGroup", scope = "ares", version = "1.0")
    void moveShopClassify(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);

    /**
     * 获取V分信息
     */
    @ThorApi(name = "my.vpointSafe", scope = "ares", version = "1.0")
    void getUserVPoint(ThorCallback<MyVPointSafeResponse> callback);

    /**
     * 点赞接口
     */
    @ThorApi(name = "feed.like", scope = "ares", version = "1.1")
    void feedLike(FeedLikeParam request, ThorCallback<FeedLikeResultVAP> callback);

    /**
     * 获取搜索底纹词
     */
    @ThorApi(name = "search.shadeword", scope = "ares", version = "1.0")
    void shadeWord(ThorCallback<ShadeWordBean> callback);

    /**
     * 删除收藏夹中所选的店铺
     */
    @ThorApi(name = "my.deleteCollectShop", scope = "ares", version = "1.0")
    void updateCollectGroupShop(UpdateCGShopRequest request, ThorCallback<SimpleResponse> callback);
}
