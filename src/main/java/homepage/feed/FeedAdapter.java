/*
 * Drives the home feed list. Items are appended through addFeedItems, which also indexes tweet
 * items by feed id and by author shop id. Each item's getItemType picks one of the registered
 * layouts and a matching view holder, and binding stamps the adapter's session id onto the item
 * before a HomeCardViewHolder fills it. Reference feed rows receive the adapter as their
 * TweetActionListener, so removeTweet and addTweet hand the grouped items to tweetBiz and then
 * refresh one row or the whole list. clearFeed resets the indexes along with the data.
 */
package homepage.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CollectShopBizImpl;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.ICollectShopBiz;
import com.jalnelix.android.wdb.homepage.model.ITweetBiz;
import com.jalnelix.android.wdb.homepage.model.SupportTweetFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.TweetBizImpl;
import com.jalnelix.android.wdb.homepage.model.VapFeedShopInfoBean;
import com.jalnelix.android.wdb.homepage.ut.TrackParamUtil;
import com.jalnelix.android.wdb.homepage.viewholder.CategoryTagsViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.GoodShopItemsViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeDividerViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.ReferenceFeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SimilarTagViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.TagCpcViewHolder;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends BaseQuickAdapter<HomeBaseFeedBean> implements TweetActionListener {

    /**
     * Maps each feed id to every loaded item carrying that id; several entries can share one id,
     * and tweetBiz receives this whole map.
     */
    private Map<String, List<HomeBaseFeedBean>> tweetGroups = new HashMap<>();
    /**
     * Maps each shop id to the items from that shop; it is filled alongside tweetGroups and
     * cleared with it.
     */
    private Map<String, List<HomeBaseFeedBean>> shopGroups = new HashMap<>();
    private ITweetBiz tweetBiz = new TweetBizImpl();
    private ICollectShopBiz collectShopBiz = new CollectShopBizImpl();
    /**
     * Defaults to the construction time in milliseconds and is written into each item's systemTime
     * when the item is bound; setSessionId replaces it.
     */
    private String sessionId;
    /**
     * compact and channel are read only when a GoodShopItemsViewHolder is created, so changing
     * them affects only holders created afterwards.
     */
    private boolean compact;
    private String channel;


    /**
     * Maps each view type to a layout resource; registerLayout creates it lazily because the
     * constructor is the first caller.
     */
    protected SparseIntArray layoutTypes;


    protected void convert(BaseViewHolder holder, Object item, int position) {
        this.bindFeedHolder(holder, (HomeBaseFeedBean) item, position);
    }

    @Override
    public Object getItem(int i) {
        // Goes through the bounds-checked lookup, so an out-of-range index gives null instead of
        // throwing.
        return getFeedItem(i);
    }

    public FeedAdapter(Context context) {
        this.mContext = context;
        registerLayouts();
        // Type 9999 is the fallback layout used for any view type that has no holder of its own.
        registerLayout(9999, R.layout.wdb_homepage_empty_card);
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    private void registerLayouts() {
        registerLayout(16, R.layout.wdb_homepage_shop_card_layout);
        registerLayout(55, R.layout.wdb_homepage_category_tags);
        registerLayout(56, R.layout.wdb_homepage_relate_tags_new);
        registerLayout(0, R.layout.wdb_homepage_img_dynamic_card);
        registerLayout(75, R.layout.wdb_homepage_tag_cpc_items);
        registerLayout(999, R.layout.wdb_homepage_tag_divider_card);
    }

    @Override
    public void removeTweet(String tweetId, int position) {
        if (tweetBiz.deleteTweet(tweetId, tweetGroups)) {
            // A position of -1 means the caller has no row index, so the whole list is redrawn.
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                // Callers count only data items, so the header count is added to reach the adapter
                // position; for example, data item 4 with one header refreshes adapter row 5.
                // Nothing is refreshed when tweetBiz reports no change.
                notifyItemChanged(position + getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void addTweet(String tweetId, int position) {
        // Follows the same refresh rule as removeTweet, applied only after tweetBiz reports the
        // tweet as added.
        if (tweetBiz.addTweet(tweetId, tweetGroups)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position + getHeaderLayoutCount());
            }
        }
    }

    /**
     * 向Feed中添加数据,并在内存中保持动态及店铺的引用
     */
    public void addFeedItems(List<HomeBaseFeedBean> newFeedData) {
        // Null or empty input adds nothing and leaves every group unchanged.
        if (newFeedData != null && !newFeedData.isEmpty()) {
            for (HomeBaseFeedBean bean : newFeedData) {
                if (bean instanceof SupportTweetFeedBeanVap) {
                    SupportTweetFeedBeanVap tweet = (SupportTweetFeedBeanVap) bean;
                    // Items whose feed id is empty are not grouped, but addData below still
                    // appends them.
                    String feedId = TrackParamUtil.getFeedId(tweet);
                    if (!TextUtils.isEmpty(feedId) && bean != null) {
                        if (tweetGroups.containsKey(feedId)) {
                            tweetGroups.get(feedId).add(bean);
                        } else {
                            List<HomeBaseFeedBean> itemList = new ArrayList<>();
                            itemList.add(bean);
                            tweetGroups.put(feedId, itemList);
                        }

                        // An item with an author shop id is grouped under that shop. Otherwise, if
                        // it is also a GoodShopItemsFeedFlowBean, it is grouped under its feed's
                        // shop id.
                        VapFeedShopInfoBean mAuthorInfo = tweet.authorInfo;
                        if (mAuthorInfo != null && !TextUtils.isEmpty(mAuthorInfo.shopId)) {
                            if (shopGroups.containsKey(mAuthorInfo.shopId)) {
                                shopGroups.get(mAuthorInfo.shopId).add(bean);
                            } else {
                                List<HomeBaseFeedBean> itemList = new ArrayList<>();
                                itemList.add(bean);
                                shopGroups.put(mAuthorInfo.shopId, itemList);
                            }
                        } else if (bean instanceof GoodShopItemsFeedFlowBean) {
                            GoodShopItemsBean feed = ((GoodShopItemsFeedFlowBean) bean).feed;
                            if (feed == null) {
                                return;
                            }

                            if (shopGroups.containsKey(feed.shopId)) {
                                shopGroups.get(feed.shopId).add(bean);
                            } else {
                                List<HomeBaseFeedBean> itemList = new ArrayList<>();
                                itemList.add(bean);
                                shopGroups.put(feed.shopId, itemList);
                            }
                        }
                    }
                }
            }

            // The whole input list is appended, including items that were not grouped.
            this.addData(newFeedData);
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void clearFeed() {
        this.mData.clear();
        this.tweetGroups.clear();
        this.shopGroups.clear();
        this.notifyDataSetChanged();
    }

    public HomeBaseFeedBean getFeedItem(int position) {
        // Returns null for a missing list or an out-of-range position rather than throwing.
        return this.mData != null && position >= 0 && position < this.mData.size() ? (HomeBaseFeedBean) this.mData.get(position) : null;
    }

    @Override
    protected int getDefItemViewType(int i) {
        // A null item falls back to type 0, the reference feed layout.
        return this.mData.get(i) != null ? mData.get(i).getItemType() : 0;
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // The adapter is passed in as the TweetActionListener, so this holder's remove and
                // add actions come back to removeTweet and addTweet.
                return new ReferenceFeedViewHolder(this.getItemView(layoutTypes.get(viewType), parent), this, mContext, false);
            case 16:
                return new GoodShopItemsViewHolder(this.getItemView(layoutTypes.get(viewType), parent), mContext, channel, compact);
            case 55:
                return new CategoryTagsViewHolder(this.getItemView(layoutTypes.get(viewType), parent));
            case 56:
                return new SimilarTagViewHolder(this.getItemView(layoutTypes.get(viewType), parent));
            case 75:
                return new TagCpcViewHolder(this.getItemView(layoutTypes.get(viewType), parent));
            case 999:
                return new HomeDividerViewHolder(this.getItemView(layoutTypes.get(viewType), parent));
            default:
                // Types without a case, including 9999, get a plain holder on the empty card
                // layout, and bindFeedHolder leaves that holder unbound.
                return new BaseViewHolder(this.getItemView(layoutTypes.get(9999), parent));
        }
    }

    protected void registerLayout(int viewType, int layoutId) {
        if (this.layoutTypes == null) {
            this.layoutTypes = new SparseIntArray();
        }

        this.layoutTypes.put(viewType, layoutId);
    }

    protected void bindFeedHolder(BaseViewHolder holder, HomeBaseFeedBean feedItem, int position) {
        // Holders that are not HomeCardViewHolder instances keep their inflated layout as is.
        if (holder instanceof HomeCardViewHolder) {
            HomeCardViewHolder viewHolder = (HomeCardViewHolder) holder;
            // The session id is written into the item itself, so it stays on the bean after
            // binding.
            feedItem.systemTime = sessionId;
            viewHolder.bindData(position, holder.itemView, (ViewGroup) holder.itemView.getParent(), feedItem);
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it follows the row slot rather than the item.
        return (long) position;
    }


}
