/*
 * Sends a like or unlike request for a feed through the homepage API, carrying the feed id, the
 * author id and the status string as given. Both methods build the same FeedLikeParam and differ
 * only in where the ids come from: a PersonalCommonFeedBean or two plain strings. The request is
 * asynchronous, so each method returns before the server answers and the anonymous ThorCallback
 * receives the outcome.
 */
package com.jalnelix.android.wdb.homepage.util;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import homepage.api.HomeApiProvider;
import com.jalnelix.android.wdb.homepage.model.FeedLikeParam;
import com.jalnelix.android.wdb.homepage.model.FeedLikeResultVAP;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;

/**
 * 点赞相关的工具类
 */
public class FeedLikeUtil {

    /**
     * mFeedInfo must be non-null; its feedId and authorId are copied into the request.
     */
    public static void likeFeed(PersonalCommonFeedBean mFeedInfo, final String likeStatus) {
        //取消点赞或点赞
        FeedLikeParam param = new FeedLikeParam();
        param.setFeedId(mFeedInfo.feedId);
        param.setAuthorId(mFeedInfo.authorId);
        param.setStatus(likeStatus);
        HomeApiProvider.getApi().likeFeed(param, new ThorCallback<FeedLikeResultVAP>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, FeedLikeResultVAP feedLikeResultVAP) {
                handleLikeResult(thorStatus, feedLikeResultVAP);
            }

            @Override
            public void onFailure(ThorException e) {

            }

            public void handleLikeResult(ThorStatus thorStatus, FeedLikeResultVAP data) {
                int isLike = data.isLike;

                boolean like = (Integer.parseInt(likeStatus) == 1);
            }
        });
    }


    /**
     * Same request as likeFeed for callers holding only the ids; the strings go into the param
     * unchanged.
     */
    public static void likeFeedByIds(String feedId, String authorId, final String likeStatus) {
        //取消点赞或点赞
        FeedLikeParam param = new FeedLikeParam();
        param.setFeedId(feedId);
        param.setAuthorId(authorId);
        param.setStatus(likeStatus);
        HomeApiProvider.getApi().likeFeed(param, new ThorCallback<FeedLikeResultVAP>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, FeedLikeResultVAP feedLikeResultVAP) {
                handleLikeResult(thorStatus, feedLikeResultVAP);
            }

            @Override
            public void onFailure(ThorException e) {

            }

            public void handleLikeResult(ThorStatus thorStatus, FeedLikeResultVAP data) {
                int isLike = data.isLike;

                boolean like = Integer.parseInt(likeStatus) == 1;
            }
        });
    }
}
