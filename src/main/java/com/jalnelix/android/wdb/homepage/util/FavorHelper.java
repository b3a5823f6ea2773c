/*
 * Sends a like or unlike request for a video through the shared HomeApi service, from one eagerly
 * created instance. favorVideo returns silently when the video id is empty or the user is not
 * logged in. Otherwise it builds a VideoTweetRequest and chooses the add or cancel call by the
 * flag. The response body is ignored, and only failures reach the user, as a toast.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.TextUtils;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.model.VideoResponse;
import com.jalnelix.android.wdb.homepage.request.VideoTweetRequest;

import homepage.api.HomeApi;

/**
 * 视频点赞 / 取消点赞（video.addFavor / video.cancelFavor），只对已登录用户发请求；
 * 未登录时由调用方先拉起登录页（LoginHelper2），界面上的点赞状态由调用方先行更新
 */
public class FavorHelper {
    private static final FavorHelper instance = new FavorHelper();

    private FavorHelper() {
    }

    public static FavorHelper getInstance() {
        return instance;
    }

    /**
     * @param favor    true 点赞，false 取消点赞
     * @param videoId  视频id
     * @param authorId 视频作者id
     */
    public void favorVideo(boolean favor, String videoId, String authorId) {
        // Neither case sends a request or gives any feedback, so login has to be handled before
        // this call.
        if (TextUtils.isEmpty(videoId) || !AuthorityManager.isLogin(AppUtil.getAppContext())) {
            return;
        }
        VideoTweetRequest request = new VideoTweetRequest();
        request.videoId = videoId;
        request.authorId = authorId;
        ThorCallback<VideoResponse> callback = new ThorCallback<VideoResponse>() {
            @Override
            public void onSuccess(ThorStatus status, VideoResponse response) {
            }

            @Override
            public void onFailure(ThorException e) {
                // A failure shows the default toast for the exception; the like state already
                // shown in the UI is not rolled back here.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e);
            }
        };
        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
        // true calls addVideoFavor and false calls cancelVideoFavor; both use the same request and
        // callback.
        if (favor) {
            api.addVideoFavor(request, callback);
        } else {
            api.cancelVideoFavor(request, callback);
        }
    }
}
