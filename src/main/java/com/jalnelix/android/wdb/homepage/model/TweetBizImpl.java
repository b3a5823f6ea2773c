/*
 * Toggles the current user's like on a feed item held in a map of feed lists keyed by feed id.
 * addTweet marks the item liked and raises its like count, and deleteTweet clears the mark and
 * lowers the count. Both public methods fetch the list stored under the given id and skip entries
 * that are not SupportTweetFeedBeanVap. They pass each remaining entry to a private helper that
 * compares the entry's own feed id with the requested one. They stop at the first entry the helper
 * updates and return true; a null or empty map, a missing key or no matching entry gives false.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TweetBizImpl implements ITweetBiz, Serializable {
    @Override
    public boolean deleteTweet(String needFeedId, Map<String, List<HomeBaseFeedBean>> listHashMap) {
        // The empty map is rejected before the lookup, so get is never called on a null map.
        if (listHashMap == null || listHashMap.size() <= 0) {
            return false;
        }
        // The same id is used twice: here as the map key, and in deleteTweetUser as the value each
        // entry's feed.feedId must match.
        List<HomeBaseFeedBean> list = listHashMap.get(needFeedId);

        if (list == null) {
            return false;
        }

        for (HomeBaseFeedBean homeBaseFeedBean : list) {
            if (!(homeBaseFeedBean instanceof SupportTweetFeedBeanVap)) {
                continue;
            }
            // Only the first matching entry is changed; any later entries under the same key keep
            // their like state.
            boolean update = deleteTweetUser(needFeedId, homeBaseFeedBean);
            if (update) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addTweet(String needFeedId, Map<String, List<HomeBaseFeedBean>> listHashMap) {
        if (listHashMap == null || listHashMap.size() <= 0) {
            return false;
        }

        List<HomeBaseFeedBean> list = listHashMap.get(needFeedId);
        if (list == null) {
            return false;
        }

        for (HomeBaseFeedBean homeBaseFeedBean : list) {
            if (!(homeBaseFeedBean instanceof SupportTweetFeedBeanVap)) {
                continue;
            }
            // As in deleteTweet, the loop ends at the first entry that addTweetUser updates, so
            // one call raises the count at most once.
            boolean update = addTweetUser(needFeedId, homeBaseFeedBean);
            if (update) {
                return true;
            }
        }
        return false;
    }

    private boolean deleteTweetUser(String needFeedId, HomeBaseFeedBean homeBaseFeedBean) {
        boolean isRefer = homeBaseFeedBean instanceof ReferenceFeedFlowBeanVap;
        // String.valueOf turns feed.feedId into text so TextUtils.equals can compare it with
        // needFeedId.
        String itemId = isRefer ? String.valueOf(((ReferenceFeedFlowBeanVap) homeBaseFeedBean).feed.feedId) : "";

        if (TextUtils.equals(needFeedId, itemId)) {
            TweetUserInfoBean tweetUserInfoBean = new TweetUserInfoBean();
            tweetUserInfoBean.userId = AuthorityManager.getFenvolinToken(CommonUtil.getContext());
            tweetUserInfoBean.userName = AuthorityManager.getFenvolinUserInfo(CommonUtil.getContext()).loginResponse.info.nickName;
            tweetUserInfoBean.profileImageUrl = AuthorityManager.getFenvolinUserInfo(CommonUtil.getContext()).loginResponse.info.headImgUrl;
            if (isRefer) {
                ReferenceFeedFlowBeanVap refer = (ReferenceFeedFlowBeanVap) homeBaseFeedBean;
                // The flag and the count change together, so a likeNum of 5 becomes 4.
                refer.currentUserInfo.isLike = 0;
                refer.feed.likeNum--;
            }
            return true;
        }
        return false;
    }

    private boolean addTweetUser(String needFeedId, HomeBaseFeedBean homeBaseFeedBean) {
        boolean isRefer = homeBaseFeedBean instanceof ReferenceFeedFlowBeanVap;
        String itemId = isRefer ? String.valueOf(((ReferenceFeedFlowBeanVap) homeBaseFeedBean).feed.feedId) : "";
        if (TextUtils.equals(needFeedId, itemId)) {
            TweetUserInfoBean tweetUserInfoBean = new TweetUserInfoBean();
            tweetUserInfoBean.userId = AuthorityManager.getFenvolinToken(CommonUtil.getContext());
            tweetUserInfoBean.userName = AuthorityManager.getFenvolinUserInfo(CommonUtil.getContext()).loginResponse.info.nickName;
            tweetUserInfoBean.profileImageUrl = AuthorityManager.getFenvolinUserInfo(CommonUtil.getContext()).loginResponse.info.headImgUrl;
            if (isRefer) {
                ReferenceFeedFlowBeanVap refer = (ReferenceFeedFlowBeanVap) homeBaseFeedBean;
                // Mirrors deleteTweetUser: isLike becomes 1 and a likeNum of 4 becomes 5.
                refer.currentUserInfo.isLike = 1;
                refer.feed.likeNum++;
            }
            return true;
        }
        return false;
    }
}
