/*
 * Callbacks a feed card uses to ask its host to share a feed with its display and author details,
 * or to remove a feed.
 */
package homepage.feed;

import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;

public interface FeedActionListener {

    /**
     * Feed 动作回调
     */
    void shareFeed(String shareTitle, String itemTitle, String imageUrl, int feedType, String headerUrl, String nickName, String authorId,
                   String videoId, String feedId, long followFansCount, int isValid, boolean ident, String cardType, String forwardUrl);

    /**
     * Feed 动作回调
     *
     * @param feed
     */
    void removeFeed(HomeBaseFeedBean feed);
}
