/*
 * Runs two shop calls against HomeApiProvider's API from one eagerly built singleton, each
 * wrapping the caller's ThorCallback in an anonymous one. followShopToClassify shows toasts or
 * navigates to a group selection page based on the response before forwarding it, while followShop
 * only forwards. The caller's callback may be null, in which case results end after the local
 * handling.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.TextUtils;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.UpdateCGShopRequest;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;
import homepage.api.HomeApiProvider;

public class ShopFollowManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ShopFollowManager instance = new ShopFollowManager();

    private ShopFollowManager() {
    }

    public static ShopFollowManager getInstance() {
        return instance;
    }

    public void followShopToClassify(final UpdateShopToClassifyRequest request, final ThorCallback<MoveClassifyResponse> thorCallback){
        HomeApiProvider.getApi().joinCollectGroup(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse response) {
                handleResponse(status, response);
            }

            public void handleResponse(ThorStatus status, MoveClassifyResponse response){
                // A null response shows the failure toast and returns early, so the caller's
                // callback never hears of it.
                if (response == null) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "关注失败");
                    return;
                } else {
                    // hasCollect is checked before success, so a shop that is already followed
                    // only gets a toast, whatever success holds.
                    if (response.hasCollect) {
                        ToastManager.appDefaultToast(CommonUtil.getContext(), "已关注该店铺~");
                    } else {
                        if (response.success) {
                            StringBuilder sb = new StringBuilder();
                            if (!TextUtils.isEmpty(request.shopId)) {
                                sb.append("shopId=" + request.shopId);
                            }

                            if (!TextUtils.isEmpty("0")) {
                                sb.append("&originalClassifyId=" + 0);
                            }
                            Nav.from(CommonUtil.getContext()).toUri("http://wdb/follow_group_select?" + sb.toString());
                        } else {
                            ToastManager.appDefaultToast(Globals.getApplication(), "关注失败");
                        }

                    }
                }

                // Reached for every non-null response, including those with success false, so
                // callers must check the response themselves.
                if (thorCallback != null) {
                    thorCallback.onSuccess(status, response);
                }
            }

            // Failures skip all toasts and go straight to the caller.
            @Override
            public void onFailure(ThorException e) {
                if (thorCallback != null){
                    thorCallback.onFailure(e);
                }
            }
        });
    }

    public void followShop(String shopId, final ThorCallback<SimpleResponse> thorCallback){
        UpdateCGShopRequest request = new UpdateCGShopRequest();
        request.shopId = shopId;
        // Sent to deleteCollectShop with type "1", and the response is passed through unchanged.
        request.type = "1";
        HomeApiProvider.getApi().deleteCollectShop(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse response) {
                handleResponse(status, response);
            }

            public void handleResponse(ThorStatus status, SimpleResponse response){
                if (thorCallback == null) return;
                thorCallback.onSuccess(status, response);
            }

            @Override
            public void onFailure(ThorException e) {
                if (thorCallback == null) return;
                thorCallback.onFailure(e);
            }
        });
    }

}
