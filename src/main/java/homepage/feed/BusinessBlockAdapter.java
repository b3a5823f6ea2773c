/*
 * Feeds a pull-to-refresh RecyclerView on the home page with cards whose view type and holder come
 * from HomeCardManager, keyed by each bean's frontType. New beans arrive through addFeedItems,
 * which also indexes tweet-style beans by feed id and by shop id. The tweet index is handed to
 * tweetBiz whenever a tweet is added or removed. Shop actions reported by card holders come in
 * through the ShopOperationListener methods and end in sendFeedback. That method either marks a
 * card as recommended or asks the FeedbackListener for feedback. All holders share one
 * HomeAdapterData, and each bound bean is stamped with the adapter's sessionId.
 */
package homepage.feed;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CollectShopBizImpl;
import com.jalnelix.android.wdb.homepage.model.FeedbackParam;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.model.ICollectShopBiz;
import com.jalnelix.android.wdb.homepage.model.ITweetBiz;
import com.jalnelix.android.wdb.homepage.model.SellerTagInfo;
import com.jalnelix.android.wdb.homepage.model.ShopOperationListener;
import com.jalnelix.android.wdb.homepage.model.SupportTweetFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.TweetBizImpl;
import com.jalnelix.android.wdb.homepage.model.VapFeedShopInfoBean;
import com.jalnelix.android.wdb.homepage.model.WDLokiDataModel;
import com.jalnelix.android.wdb.homepage.ut.TrackParamUtil;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.DynamicCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Description : 首页信息流rv Adapter
 */
public class BusinessBlockAdapter extends BaseQuickAdapter<HomeBaseFeedBean> implements ShopOperationListener, TweetActionListener {

    /**
     * Beans keyed by the id from TrackParamUtil.getFeedId; beans with the same id share one list.
     * Entries are removed only by clearFeed.
     */
    private Map<String, List<HomeBaseFeedBean>> tweetGroups = new HashMap<>();
    /**
     * Beans keyed by author shop id, or by the good-shop feed's shop id when the author has none;
     * a key may be null if that feed's shopId is null.
     */
    private Map<String, List<HomeBaseFeedBean>> shopGroups = new HashMap<>();
    private HomeAdapterData homeAdapterData;
    private ITweetBiz tweetBiz = new TweetBizImpl();
    private ICollectShopBiz collectShopBiz = new CollectShopBizImpl();
    private FeedbackListener feedbackListener;
    private ItemClickListener itemClickListener;
    /**
     * Defaults to the construction time in milliseconds and is written into every bean's
     * systemTime when it is bound.
     */
    private String sessionId;

    public interface FeedbackListener {
        void onFeedback(int type, FeedbackParam param);
    }

    public interface ItemClickListener {
        void onItemClick(int position, String shopId);
    }

    public BusinessBlockAdapter(Context context) {
        this.mContext = context;
        initHomeAdapterData();
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * The listener installed here is replaced by the adapter itself as soon as the first card
     * holder is created, so it only serves callbacks made before that. Unlike the adapter's own
     * clickItem, its clickItem forwards a position of -1.
     */
    private void initHomeAdapterData() {
        homeAdapterData = new HomeAdapterData(AppUtil.getAppContext());
        homeAdapterData.setShopOperationListener(new ShopOperationListener() {

            @Override
            public void collectShopSucess(int position) {
                // A position of -1 means the holder had no adapter position.
                if (position == -1) {
                    return;
                }
                // A startTime of -1 tells sendFeedback the shop was collected, so the card is
                // marked recommended instead of requesting feedback.
                sendFeedback(position, -1);
            }

            @Override
            public void operateShop(int position, long startTime, int operation) {
                if (position == -1) {
                    return;
                }
                sendFeedback(position, startTime);
            }

            @Override
            public void clickItem(int position, String shopId) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, shopId);
                }
            }
        });
    }

    /**
     * Null or empty input returns before the animation is switched off. Only
     * SupportTweetFeedBeanVap beans are indexed, but every bean in the list is appended, including
     * those skipped for an empty feed id.
     */
    public void addFeedItems(List<HomeBaseFeedBean> feed) {
        if (feed == null || feed.isEmpty()) {
            return;
        }
        // Turns off the load animation that insertFeedItem switches on, so appended pages are not
        // animated by it.
        closeLoadAnimation();
        for (HomeBaseFeedBean feedBean : feed) {
            if (feedBean instanceof SupportTweetFeedBeanVap) {
                SupportTweetFeedBeanVap supportTweetFeedBeanVap = (SupportTweetFeedBeanVap) feedBean;
                String tweetId = TrackParamUtil.getFeedId(supportTweetFeedBeanVap);
                if (TextUtils.isEmpty(tweetId)) {
                    continue;
                }

                if (feedBean != null) {
                    if (tweetGroups.containsKey(tweetId)) {
                        tweetGroups.get(tweetId).add(feedBean);
                    } else {
                        List<HomeBaseFeedBean> shops = new ArrayList<>();
                        shops.add(feedBean);
                        tweetGroups.put(tweetId, shops);
                    }
                }

                // The good-shop branch is nested inside the SupportTweetFeedBeanVap check, so it
                // only applies to beans of both types. A null good-shop feed skips grouping for
                // that bean but does not stop it being appended.
                VapFeedShopInfoBean shopInfo = supportTweetFeedBeanVap.authorInfo;
                if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopId)) {
                    if (shopGroups.containsKey(shopInfo.shopId)) {
                        shopGroups.get(shopInfo.shopId).add(feedBean);
                    } else {
                        List<HomeBaseFeedBean> tweets = new ArrayList<>();
                        tweets.add(feedBean);
                        shopGroups.put(shopInfo.shopId, tweets);
                    }
                } else if (feedBean instanceof GoodShopItemsFeedFlowBean) {
                    GoodShopItemsBean feed_ = ((GoodShopItemsFeedFlowBean) feedBean).feed;
                    if (feed_ == null) {
                        continue;
                    }
                    if (shopGroups.containsKey(feed_.shopId)) {
                        shopGroups.get(feed_.shopId).add(feedBean);
                    } else {
                        List<HomeBaseFeedBean> tweets = new ArrayList<>();
                        tweets.add(feedBean);
                        shopGroups.put(feed_.shopId, tweets);
                    }
                }
            }
        }

        // Appends the whole list, indexed or not.
        addData(feed);
    }

    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Clears the data and both indexes together so the groups never refer to beans that are no
     * longer in mData.
     */
    public void clearFeed() {
        mData.clear();
        tweetGroups.clear();
        shopGroups.clear();
        notifyDataSetChanged();
    }


    @Override
    public void collectShopSucess(int position) {
        if (position == -1) {
            return;
        }
        sendFeedback(position, -1);
    }

    /**
     * The operation code is not used; only the start time reaches sendFeedback.
     */
    @Override
    public void operateShop(final int position, long startTime, final int operation) {
        if (position == -1) {
            return;
        }
        sendFeedback(position, startTime);
    }

    @Override
    public void clickItem(int position, String shopId) {
        if (position == -1) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, shopId);
        }
    }

    /**
     * Inserts item just after position, which must point at an existing bean. With 5 beans and
     * position 4 the item is appended and slot 5 is reported inserted. With position 1 it is added
     * at 2, and since size is then 6, positions 2 to 5 are rebound.
     */
    public void insertFeedItem(int position, HomeBaseFeedBean item) {
        if (position >= mData.size() || position < 0) {
            return;
        }
        // Enables animation type 3 at 600 ms; startAnim limits it to beans with frontType 4099.
        openLoadAnimation(3);
        setDuration(600);
        if (position == mData.size() - 1) {
            mData.add(item);
            this.notifyItemInserted(position + 1);
        } else {
            add(position + 1, item);
            notifyItemRangeChanged(position + 1, mData.size() - position - 1);
        }

    }


    /**
     * Only beans with frontType 4099 animate; null beans and every other type skip the animation.
     */
    @Override
    protected void startAnim(Animator anim, int index) {
        if (mData.get(index) == null) {
            return;
        }
        if (((HomeBaseFeedBean) mData.get(index)).frontType != 4099) {
            return;
        }
        super.startAnim(anim, index);
    }


    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * The view is refreshed only when tweetBiz reports that the groups changed. A position of -1
     * redraws everything; otherwise the header count is added because adapter positions include
     * headers.
     */
    @Override
    public void removeTweet(String tweetId, int position) {
        if (tweetBiz.deleteTweet(tweetId, tweetGroups)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position + getHeaderLayoutCount());
            }
        }
    }


    /**
     * Acts only on an in-range bean that is not yet recommended and has frontType 4096, which is
     * treated as a GoodShopItemsFeedFlowBean, and whose feed has a shop id.
     */
    private void sendFeedback(int position, long startTime) {
        if (position < mData.size() && !((HomeBaseFeedBean) mData.get(position)).hasRecommend) {
            if (((HomeBaseFeedBean) mData.get(position)).frontType != 4096)
                return;
            GoodShopItemsFeedFlowBean tag = (GoodShopItemsFeedFlowBean) mData.get(position);
            if (tag == null || tag.feed == null || TextUtils.isEmpty(tag.feed.shopId)) {
                return;
            }
            // A FeedbackListener must be set even for the collect path, where it is never called.
            if (feedbackListener != null && !tag.hasRecommend) {
                FeedbackParam param = new FeedbackParam();
                param.shopId = tag.feed.shopId;
                param.shopName = tag.feed.shopName;
                param.position = position;
                param.startTime = startTime;
                // Holds up to three tag ids joined by underscores.
                param.tagFilter = buildTagFilter(tag.feed.recommendTags);

                param.itemType = tag.feed.itemTypeStr;
                if (tag.feed.topItems != null && !tag.feed.topItems.isEmpty()) {
                    // Only the first top item's id is sent.
                    param.itemId = tag.feed.topItems.get(0).itemId;
                }


                // A startTime of -1 comes from a successful collect; any other value requests
                // feedback of type 3 through the listener.
                if (startTime == -1) {
                    markRecommended(position);
                } else {
                    feedbackListener.onFeedback(3, param);
                }
            }
        }
    }

    /**
     * Sets both flags and rebinds the row. Any exception, such as an out-of-range position, is
     * swallowed and leaves the data as it was.
     */
    public void markRecommended(int position) {
        try {
            ((HomeBaseFeedBean) mData.get(position)).hasRecommend = true;
            ((HomeBaseFeedBean) mData.get(position)).showText = true;
            notifyItemChanged(position);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Joins the tagIds of the first three tags at most with "_". For tags 11, 22, 33 and 44 the
     * loop builds "11", then "11_22", then "11_22_33". A null or empty list gives "".
     */
    public String buildTagFilter(List<SellerTagInfo> tagInfos) {
        String tagFilter = "";
        if (tagInfos == null || tagInfos.isEmpty()) {
            return tagFilter;
        }

        int size;
        if (tagInfos.size() < 3) {
            size = tagInfos.size();
        } else {
            size = 3;
        }
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                tagFilter = "" + tagInfos.get(i).tagId;
                continue;
            }

            tagFilter = tagFilter + "_" + tagInfos.get(i).tagId;
        }

        return tagFilter;
    }

    /**
     * Mirrors removeTweet: it refreshes only on a reported change and adds the header offset
     * unless position is -1.
     */
    @Override
    public void addTweet(String tweetId, int position) {
        if (tweetBiz.addTweet(tweetId, tweetGroups)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position + getHeaderLayoutCount());
            }
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    @Override
    public HomeBaseFeedBean getItem(int position) {
        return getFeedItem(position);
    }

    public HomeBaseFeedBean getFeedItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Maps frontType to a card type through HomeCardManager. It returns -1 when the position is
     * out of range or the lookup throws.
     */
    @Override
    protected int getDefItemViewType(int position) {
        try {
            if (mData != null && position >= 0 && position < mData.size()) {
                int type = ((HomeBaseFeedBean) mData.get(position)).frontType;
                return HomeCardManager.getInstance().getHomeCardType(type);
            }
        } catch (Exception e) {
            //do nothing
        }
        return -1;

    }

    /**
     * Falls back to the empty card layout when no HomeCard is registered for the view type.
     * One-column cards span the full width.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        HomeCard homeCard = HomeCardManager.getInstance().getHomeCard(viewType);
        BaseViewHolder rtvh;
        if (homeCard == null) {
            rtvh = new BaseViewHolder(getItemView(R.layout.wdb_homepage_empty_card, parent));
        } else {
            View view = getItemView(homeCard.getType(), parent);
            // Each holder creation points the shared HomeAdapterData back at this adapter, so
            // holder callbacks reach the adapter's own listener methods.
            homeAdapterData.setShopOperationListener(this);
            rtvh = homeCard.createViewHolder(view, homeAdapterData);
        }
        setFullSpan(rtvh, HomeCardManager.isOneColumnCard(viewType));
        return rtvh;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        bindFeedHolder(baseViewHolder, (HomeBaseFeedBean) o, i);
    }

    /**
     * Only HomeCardViewHolder instances are bound; the empty-card holder gets no data.
     */
    protected void bindFeedHolder(BaseViewHolder holder, HomeBaseFeedBean feed, int pos) {
        if (holder instanceof HomeCardViewHolder) {
            HomeBaseFeedBean bindFeed = feed;
            // Dynamic card holders need a WDLokiDataModel, so any other bean is copied into one by
            // a fastjson serialize-and-parse round trip, and the copy is bound.
            if (holder instanceof DynamicCardViewHolder && !(feed instanceof WDLokiDataModel)) {
                WDLokiDataModel wdLokiDataModel = JsonUtil.parse(JSONObject.toJSONString(feed), WDLokiDataModel.class);
                bindFeed = wdLokiDataModel;
            }
            HomeCardViewHolder viewHolder = (HomeCardViewHolder) holder;
            // The session id is written into the adapter's own bean, not the converted copy.
            feed.systemTime = sessionId;
            viewHolder.bindData(pos, holder.itemView, (ViewGroup) holder.itemView.getParent(), bindFeed);
        }
    }

    /**
     * Recreates the shared data if setHomeAdapterData left it null.
     */
    public void setCity(String city) {
        if (homeAdapterData == null) {
            homeAdapterData = new HomeAdapterData(AppUtil.getAppContext());
        }
        homeAdapterData.setCity(city);
    }

    public void setHomeAdapterData(HomeAdapterData homeAdapterData) {
        this.homeAdapterData = homeAdapterData;
    }

    /**
     * Keeps at most one search-tag bean, at index 0, marked by frontType 168. An existing one is
     * always removed, and the new one is inserted only when its type is 0, so any other type just
     * clears it. A null model changes nothing.
     */
    public void setSearchTags(HomeSearchTagsModel searchTags) {
        if (searchTags == null) {
            return;
        }
        if (!mData.isEmpty() && mData.get(0).frontType == 168) {
            remove(0);
        }
        if (searchTags.type == 0) {
            add(0, searchTags);
        }
    }

    /**
     * Ids are the positions themselves, so an item's id changes when items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
