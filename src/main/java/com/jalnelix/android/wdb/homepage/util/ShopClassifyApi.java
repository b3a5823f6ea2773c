/*
 * Wraps two HomeApi calls behind one eagerly created instance. Following a shop passes the
 * caller's ready-made request to joinCollectGroup. Unfollowing builds an UpdateCGShopRequest from
 * the shop id and sends it to deleteCollectShop. Callbacks are passed straight through, so the
 * caller handles every result.
 */
package com.jalnelix.android.wdb.homepage.util;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.UpdateCGShopRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;

import homepage.api.HomeApi;

/**
 * 关注店铺（加入收藏分组）与取消关注的接口，结果原样交给调用方处理
 */
public class ShopClassifyApi {
    private static final ShopClassifyApi INSTANCE = new ShopClassifyApi();

    private ShopClassifyApi() {
    }

    public static ShopClassifyApi getInstance() {
        return INSTANCE;
    }

    public void followShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback) {
        ThorManager.getInstance().getService(HomeApi.class).joinCollectGroup(request, callback);
    }

    public void unfollowShop(String shopId, ThorCallback<SimpleResponse> callback) {
        UpdateCGShopRequest request = new UpdateCGShopRequest();
        request.shopId = shopId;
        // type is fixed to "1" for every unfollow, so callers cannot choose another value.
        request.type = "1";
        ThorManager.getInstance().getService(HomeApi.class).deleteCollectShop(request, callback);
    }
}
