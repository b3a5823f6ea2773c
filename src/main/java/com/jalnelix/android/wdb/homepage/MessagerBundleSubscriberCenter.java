/*
 * Holds one process-wide table that maps message topic strings to the subscribers registered for
 * them. The static initializer fills the table once, when the class loads. Each entry names a
 * class, the method to call on it with a WDMessage argument, the same topic again, and
 * ThreadMode.POST. Callers read a topic's subscribers through get. Because put is public, entries
 * can also be added after loading. Several topics have more than one subscriber, and
 * VideoScrollerPanel is listed under three topics.
 */
package com.jalnelix.android.wdb.homepage;

import android.support.annotation.Keep;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;
import com.jalnelix.android.wdb.homepage.ui.FeedTabFragment;
import com.jalnelix.android.wdb.homepage.ui.SellerPageFragmentNew;
import com.jalnelix.android.wdb.homepage.ui.VideoTabFragment;
import com.jalnelix.android.wdb.homepage.view.HomeFunPanelView;
import com.jalnelix.android.wdb.homepage.view.PersonMediaPanel;
import com.jalnelix.android.wdb.homepage.view.VideoScrollerPanel;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalForwardFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalImageFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalImageFeedViewHolder2;
import com.jalnelix.android.wdb.homepage.viewholder.PersonalVideoFeedViewHolder;
import com.jalnelix.android.wdb.homepage.widget.EnterShopCollectBtn;
import com.jalnelix.android.wdb.homepage.widget.EnterShopCollectV2Btn;

import homepage.feed.PersonalFeedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MessagerBundleSubscriberCenter {
    /**
     * Maps each topic string to a List of Subscriber. The types are raw, so each value is cast
     * back to List on read. A topic gets a key only after its first accepted put.
     */
    private static final Map SUBSCRIBERS = new HashMap();

    static {
        // Both collect buttons share user_collect. This second call finds the list created by the
        // first call and appends to it.
        put("user_collect", Subscriber.create(EnterShopCollectBtn.class).setMethodSubscriber("handleCollectNotify", new Class[]{WDMessage.class}, "user_collect", ThreadMode.POST));
        put("user_collect", Subscriber.create(EnterShopCollectV2Btn.class).setMethodSubscriber("handleCollectNotify", new Class[]{WDMessage.class}, "user_collect", ThreadMode.POST));
        put("user_top_refresh", Subscriber.create(VideoTabFragment.class).setMethodSubscriber("onUserTopRefresh", new Class[]{WDMessage.class}, "user_top_refresh", ThreadMode.POST));
        put("user_delete_content_detail", Subscriber.create(PersonalFeedAdapter.class).setMethodSubscriber("deleteFeed", new Class[]{WDMessage.class}, "user_delete_content_detail", ThreadMode.POST));
        put("video_flow_exposure", Subscriber.create(VideoScrollerPanel.class).setMethodSubscriber("commitVideoExposureEvent", new Class[]{WDMessage.class}, "video_flow_exposure", ThreadMode.POST));
        put("EVENT_SHOW_SIMILAR_USERS", Subscriber.create(HomeFunPanelView.class).setMethodSubscriber("handleShowSimilarUsers", new Class[]{WDMessage.class}, "EVENT_SHOW_SIMILAR_USERS", ThreadMode.POST));
        put("PERSON_EMPTY_CONTENT", Subscriber.create(FeedTabFragment.class).setMethodSubscriber("emptyContent", new Class[]{WDMessage.class}, "PERSON_EMPTY_CONTENT", ThreadMode.POST));
        put("kImmersiveVideoFirstPlayNotification", Subscriber.create(VideoScrollerPanel.class).setMethodSubscriber("onPauseVideoFromOuter", new Class[]{WDMessage.class}, "kImmersiveVideoFirstPlayNotification", ThreadMode.POST));
        put("feed_send_success", Subscriber.create(SellerPageFragmentNew.class).setMethodSubscriber("refreshAfterPublish", new Class[]{WDMessage.class}, "feed_send_success", ThreadMode.POST));
        // Four view-holder classes share EVENT_VIDEO_COMMENT, each through a method named comment.
        // The topic's list keeps them in this registration order, and put skips any entry equal to
        // one already listed.
        put("EVENT_VIDEO_COMMENT", Subscriber.create(PersonalForwardFeedViewHolder.class).setMethodSubscriber("comment", new Class[]{WDMessage.class}, "EVENT_VIDEO_COMMENT", ThreadMode.POST));
        put("EVENT_VIDEO_COMMENT", Subscriber.create(PersonalVideoFeedViewHolder.class).setMethodSubscriber("comment", new Class[]{WDMessage.class}, "EVENT_VIDEO_COMMENT", ThreadMode.POST));
        put("EVENT_VIDEO_COMMENT", Subscriber.create(PersonalImageFeedViewHolder2.class).setMethodSubscriber("comment", new Class[]{WDMessage.class}, "EVENT_VIDEO_COMMENT", ThreadMode.POST));
        put("EVENT_VIDEO_COMMENT", Subscriber.create(PersonalImageFeedViewHolder.class).setMethodSubscriber("comment", new Class[]{WDMessage.class}, "EVENT_VIDEO_COMMENT", ThreadMode.POST));
        put("EVENT_HOME_VIDEO_VOLUME", Subscriber.create(PersonMediaPanel.class).setMethodSubscriber("videoVolume", new Class[]{WDMessage.class}, "EVENT_HOME_VIDEO_VOLUME", ThreadMode.POST));
        put("WDBShareOnlyDisplayFunction", Subscriber.create(VideoScrollerPanel.class).setMethodSubscriber("onShareFun", new Class[]{WDMessage.class}, "WDBShareOnlyDisplayFunction", ThreadMode.POST));
    }

    /**
     * Silently ignores a null or empty topic and a null subscriber. The first subscriber for a
     * topic creates that topic's list. Later subscribers are appended unless the list already
     * contains an equal one, so registering the same subscriber twice leaves one entry.
     */
    public static void put(String topic, Subscriber subscriber) {
        List subscribers;
        if (!(topic == null || topic.length() == 0 || subscriber == null)) {
            subscribers = (List) SUBSCRIBERS.get(topic);
            if (subscribers == null) {
                subscribers = new ArrayList();
                subscribers.add(subscriber);
                SUBSCRIBERS.put(topic, subscribers);
            } else if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    /**
     * Returns the stored list itself rather than a copy, so changing it changes the table. A topic
     * that was never registered, including a null or empty one, returns null.
     */
    public static List get(String topic) {
        return (List) SUBSCRIBERS.get(topic);
    }
}
