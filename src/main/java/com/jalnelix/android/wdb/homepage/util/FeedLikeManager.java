/*
 * Sends a like or unlike request for a feed through the home API and passes the answer back to the
 * caller. likeFeed and unlikeFeed each build a record bean that holds the wanted status (1 or 0)
 * and a request map from the shared parameters, then hand both to sendLike. sendLike copies the
 * feed id, author id and status into the API parameter object. On reply, onSuccess is passed on
 * only when the returned like flag equals the requested status; otherwise a toast is shown.
 * Failures show a toast and are forwarded.
 */
package com.jalnelix.android.wdb.homepage.util;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.model.FeedLikeParam;
import com.jalnelix.android.wdb.homepage.model.FeedLikeResultVAP;
import com.jalnelix.android.wdb.homepage.model.TweetRecordBean;

import java.util.HashMap;
import java.util.Map;

import homepage.api.HomeApiProvider;

public class FeedLikeManager {

    /**
     * Created eagerly at class load; the class keeps no per-request fields, so callers share only
     * this object.
     */
    private static FeedLikeManager instance = new FeedLikeManager();

    private FeedLikeManager(){}

    public static FeedLikeManager getInstance(){return instance;}

    public void likeFeed(LikeParams params, final ThorCallback<FeedLikeResultVAP> callback){
        TweetRecordBean tweetRecordBean = new TweetRecordBean();
        tweetRecordBean.feedId = params.feedId;
        tweetRecordBean.userId = params.userId;
        tweetRecordBean.toUserId = params.toUserId;
        // 1 marks a like; sendLike compares the server's isLike against this value to judge the
        // reply.
        tweetRecordBean.status = 1;
        tweetRecordBean.result = 0;
        tweetRecordBean.systemTime = System.currentTimeMillis();
        Map<String, String> map = buildParams(params);
        // Same status as text; sendLike reads it back from the map as the request status.
        map.put("status","1");
        sendLike(map, tweetRecordBean ,callback);
    }

    public void unlikeFeed(LikeParams params, final ThorCallback<FeedLikeResultVAP> callback){
        TweetRecordBean tweetRecordBean = new TweetRecordBean();
        tweetRecordBean.feedId = params.feedId;
        tweetRecordBean.userId = params.userId;
        tweetRecordBean.toUserId = params.toUserId;
        // 0 marks an unlike, so a reply with isLike 0 counts as success.
        tweetRecordBean.status = 0;
        tweetRecordBean.result = 0;
        tweetRecordBean.systemTime = System.currentTimeMillis();

        Map<String, String> map = buildParams(params);
        map.put("status","0");
        sendLike(map,tweetRecordBean,callback);
    }

    /**
     * A new map per call keeps the status put in afterwards from carrying over to another request;
     * sendLike reads only feed_id, to_user_id and status from it.
     */
    private Map<String, String> buildParams(LikeParams params){
        Map<String, String> map = new HashMap<>();
        map.put("user_id", params.userId);
        map.put("feed_id", params.feedId);
        map.put("to_user_id", params.toUserId);
        return map;
    }

    /**
     * The map supplies the request values; the bean is used only to check the reply inside the
     * callback.
     */
    private void sendLike(final Map<String, String> postData, final TweetRecordBean tweetRecordBean, final ThorCallback<FeedLikeResultVAP> callback){
        FeedLikeParam feedLikeParam = new FeedLikeParam();
        feedLikeParam.setFeedId(postData.get("feed_id"));
        feedLikeParam.setAuthorId(postData.get("to_user_id"));
        feedLikeParam.setStatus(postData.get("status"));
        HomeApiProvider.getApi().likeFeed(feedLikeParam,new ThorCallback<FeedLikeResultVAP>() {
            @Override
            public void onSuccess(ThorStatus status, FeedLikeResultVAP feedLike) {
                // With no callback, a successful reply is dropped without the status check or the
                // toast.
                if(callback == null){
                    return;
                }
                // Example: a like request (status 1) answered with isLike 0 shows the fixed toast,
                // and the caller gets neither onSuccess nor onFailure.
                if(feedLike.isLike == tweetRecordBean.status){
                    callback.onSuccess(status,feedLike);
                }else{
                    ToastManager.appDefaultToast(Globals.getApplication(),"点赞失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // The toast is shown even when there is no callback, before the error is
                // forwarded.
                ToastManager.appDefaultToast(Globals.getApplication(), e);
                if(callback != null){
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Caller-filled ids; buildParams copies all three fields into the request map.
     */
    public static class LikeParams {
        public String userId;
        public String feedId;
        public String toUserId;
    }
}
