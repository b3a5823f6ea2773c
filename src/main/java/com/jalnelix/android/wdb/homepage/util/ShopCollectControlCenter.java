/*
 * Singleton front for shop follow actions. Each method sends one request through a Thor service
 * and passes the result to the caller's optional callback. collectShop also acts on the response
 * itself: it shows a toast or opens the follow-group selection page before forwarding. The
 * special-follow methods hand the caller's callback straight to HomeApi without wrapping it.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.UpdateCGShopRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.homepage.thor.HomeThorService;
import homepage.api.HomeApi;

import java.util.HashMap;
import java.util.Map;

public class ShopCollectControlCenter {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ShopCollectControlCenter controlCenter = new ShopCollectControlCenter();

    private ShopCollectControlCenter() {
    }

    public static ShopCollectControlCenter getInstance() {
        return controlCenter;
    }

    public void collectShop(final UpdateShopToClassifyRequest request, final ThorCallback<MoveClassifyResponse> callback) {
        HomeThorService.getHomeService().moveShopClassify(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable MoveClassifyResponse responseBean) {
                //收藏状态处理
                if (responseBean == null) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "收藏失败");
                } else {
                    // hasCollect is checked before success, so an already-collected shop only
                    // shows the toast even if success is also set.
                    if (responseBean.hasCollect) {
                        ToastManager.appDefaultToast(HomeUtil.getAppContext(), "已收藏该店铺~");
                    } else if (responseBean.success) {
                        StringBuilder parameterBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(request.shopId)) {
                            parameterBuilder.append("shopId=" + request.shopId);
                        }

                        if (!TextUtils.isEmpty("0")) {
                            parameterBuilder.append("&originalClassifyId=" + 0);
                        }

                        // Opens the group selection page with the shop id and originalClassifyId 0
                        // as query parameters, e.g. "shopId=12&originalClassifyId=0".
                        Nav.from(HomeUtil.getAppContext()).toUri("http://wdb/follow_group_select?" + parameterBuilder.toString());
                    } else {
                        ToastManager.appDefaultToast(Globals.getApplication(), "收藏失败");
                    }
                    // Runs for every non-null response, whichever toast or navigation came before.
                    if (callback != null) {
                        callback.onSuccess(status, responseBean);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ThorException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    public void cancelShopCollect(String shopId, final ThorCallback<SimpleResponse> callback) {
        UpdateCGShopRequest request = new UpdateCGShopRequest();
        request.shopId = shopId;
        // The request always carries type "1" together with the shop id.
        request.type = "1";
        HomeThorService.getHomeService().updateCollectGroupShop(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable SimpleResponse responseBean) {
                if (callback != null) {
                    callback.onSuccess(status, responseBean);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    public void specialFollowShop(String shopId, ThorCallback<Boolean> callback) {
        // Sends a single-entry map keyed "shopId"; success and failure go straight to the given
        // callback.
        Map<String, String> params = new HashMap<>(1);
        params.put("shopId", shopId);
        ThorManager.getInstance().getService(HomeApi.class).specialCollectShop(params, callback);
    }

    public void cancelSpecialFollowShop(String shopId, ThorCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("shopId", shopId);
        ThorManager.getInstance().getService(HomeApi.class).cancelSpecialCollectShop(params, callback);
    }
}
