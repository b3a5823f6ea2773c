/*
 * Sends like and unlike requests for a feed through the home Thor service. tweet and cancelTweet
 * build a record bean and a parameter map that differ only in status, 1 or 0. Both then go through
 * execute. execute copies feed id, author id and status into a FeedLikeParam. The caller's
 * callback hears about success only when the server's isLike matches the requested status.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.model.FeedLikeParam;
import com.jalnelix.android.wdb.homepage.model.FeedLikeResultVAP;
import com.jalnelix.android.wdb.homepage.model.TweetRecordBean;
import com.jalnelix.android.wdb.homepage.thor.HomeThorService;

import java.util.HashMap;
import java.util.Map;

public class TweetControlCenter {

    private static TweetControlCenter controlCenter = new TweetControlCenter();

    public static TweetControlCenter getInstance() {
        return controlCenter;
    }

    private TweetControlCenter() {

    }

    public static final String CANCEL_TWEET = "0";
    public static final String TWEET = "1";

    private static final String USER_ID = "user_id";
    private static final String FEED_ID = "feed_id";
    private static final String TO_USER_ID = "to_user_id";
    private static final String STATUS = "status";


    public void tweet(TweetParam param, ThorCallback<FeedLikeResultVAP> callback) {
        TweetRecordBean bean = new TweetRecordBean();
        bean.feedId = param.feedId;
        bean.userId = param.userId;
        bean.toUserId = param.toUserId;
        // The bean's status is compared with the server's isLike in execute, so it must match the
        // STATUS value put into the map below.
        bean.status = 1;

        bean.result = 0;
        bean.systemTime = System.currentTimeMillis();

        // The map also holds user_id, but execute copies only feed id, author and status into the
        // request.
        Map<String, String> paramaterMap = buildGeneralTweetParams(param);
        paramaterMap.put(STATUS, "1");
        execute(paramaterMap, bean, callback);
    }

    public void cancelTweet(TweetParam param, ThorCallback<FeedLikeResultVAP> callback) {
        TweetRecordBean bean = new TweetRecordBean();
        bean.feedId = param.feedId;
        bean.userId = param.userId;
        bean.toUserId = param.toUserId;
        bean.status = 0;

        bean.result = 0;
        bean.systemTime = System.currentTimeMillis();
        Map<String, String> paramaterMap = buildGeneralTweetParams(param);
        paramaterMap.put(STATUS, "0");

        execute(paramaterMap, bean, callback);
    }


    private Map<String, String> buildGeneralTweetParams(TweetParam param) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(USER_ID, param.userId);
        parameters.put(FEED_ID, param.feedId);
        parameters.put(TO_USER_ID, param.toUserId);
        return parameters;
    }

    private void execute(final Map<String, String> parameters, final TweetRecordBean bean, final ThorCallback<FeedLikeResultVAP> callback) {
        // Of the bean, only its status is read here, to check the server's answer.
        FeedLikeParam feedLikeParam = new FeedLikeParam();
        feedLikeParam.setFeedId(parameters.get(FEED_ID));
        feedLikeParam.setAuthorId(parameters.get(TO_USER_ID));
        feedLikeParam.setStatus(parameters.get(STATUS));

        HomeThorService.getHomeService().feedLike(feedLikeParam, new ThorCallback<FeedLikeResultVAP>() {

            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable FeedLikeResultVAP result) {
                if (callback != null) {
                    // A null result or a mismatched isLike shows "点赞失败" and reports nothing to the
                    // callback; with a null callback, no toast is shown either.
                    if (result != null && result.isLike == bean.status) {
                        callback.onSuccess(status, result);
                    } else {
                        ToastManager.appDefaultToast(Globals.getApplication(), "点赞失败");
                    }

                }
            }


            @Override
            public void onFailure(@NonNull ThorException exception) {
                // The failure toast is shown even when callback is null, before the exception is
                // forwarded.
                ToastManager.appDefaultToast(Globals.getApplication(), exception);
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * Plain holder for the ids tweet and cancelTweet read; toUserId becomes the request's author
     * id.
     */
    public static class TweetParam {
        public String feedId;
        public String toUserId;
        public String userId;
    }

}
