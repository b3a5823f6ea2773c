/*
 * Callbacks a feed row uses to remove or add a tweet by id and position.
 */
package homepage.feed;

public interface TweetActionListener {
    void removeTweet(String tweetId, int position);

    void addTweet(String tweetId, int position);
}
