/*
 * Drives the home feed list, mapping each feed bean's frontType to a layout and a view holder that
 * binds it. Appended feeds are also indexed by feed id and shop id in two maps. Tweet and
 * shop-collect operations hand those maps to business objects that update every matching feed,
 * after which the adapter refreshes one row or the whole list. Collect and operate events on
 * good-shop cards are forwarded to an outside listener, with a shop id, name and tag filter.
 * Removal and animated insertion edit the shared data list directly and notify with the header
 * count added to the position.
 */
package com.jalnelix.android.wdb.homepage.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CollectShopBizImpl;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.model.ICollectShopBiz;
import com.jalnelix.android.wdb.homepage.model.ITweetBiz;
import com.jalnelix.android.wdb.homepage.model.SellerTagInfo;
import com.jalnelix.android.wdb.homepage.model.ShopOperationListener;
import com.jalnelix.android.wdb.homepage.model.SupportTweetFeedBeanVap;
import com.jalnelix.android.wdb.homepage.model.TweetBizImpl;
import com.jalnelix.android.wdb.homepage.model.VapFeedShopInfoBean;
import com.jalnelix.android.wdb.homepage.ut.UTFeedExposureHelper;
import com.jalnelix.android.wdb.homepage.viewholder.FeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.GoodShopItemRecommondAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeBusinessCardAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCommonCardAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeDividerCardAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeDoubleElevenVH;
import com.jalnelix.android.wdb.homepage.viewholder.HomeHotTagsAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeImgDynamicAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeListBannerAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeRecommendForYouVH;
import com.jalnelix.android.wdb.homepage.viewholder.HomeRecommendShopAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeRecommendTagsAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeSearchTagsVH;
import com.jalnelix.android.wdb.homepage.viewholder.HomeShopTreasureVH;
import com.jalnelix.android.wdb.homepage.viewholder.HomeSmallTownAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.SingleCollectFeedAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.SingleImgActivityRefreshAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.SingleTagFeedAssembler;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeChildListAdapter extends BaseQuickAdapter<HomeBaseFeedBean> implements IDynamicOperationAdapter, ShopOperationListener {
    /**
     * Several feeds can share one feed id, so each key holds a list and an update reaches every
     * copy.
     */
    private Map<String, List<HomeBaseFeedBean>> feedByFeedId = new HashMap<>();
    /**
     * Shop id to every indexed feed by that shop, used by collect and cancel-collect to mark all
     * of them at once.
     */
    private Map<String, List<HomeBaseFeedBean>> feedByShopId = new HashMap<>();

    private AfterDeleteDynamicListener afterDeleteDynamicListener;
    private OnItemCollectedListener onItemCollectListener;
    private ITweetBiz tweetBiz = new TweetBizImpl();
    private ICollectShopBiz collectShopBiz = new CollectShopBizImpl();
    private String city;
    /**
     * Stamped onto each item in convert before binding; it defaults to the construction time in
     * milliseconds and can be replaced through setSystemTime.
     */
    private String systemTime;

    public HomeChildListAdapter(Context context) {
        mContext = context;
        initHomeCardType();
        // Type 9999 is the fallback layout used by onCreateDefViewHolder for any view type without
        // its own case.
        addItemType(9999, R.layout.wdb_homepage_empty_card);
        systemTime = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Registers a layout for each known frontType; 28 and 67 share one layout and one holder
     * class.
     */
    private void initHomeCardType() {
        addItemType(104, R.layout.wdb_homepage_goodshop_item);
        addItemType(106, R.layout.wdb_homepage_single_tag);
        addItemType(105, R.layout.wdb_homepage_single_collect);
        addItemType(0, R.layout.wdb_homepage_img_dynamic_card);
        addItemType(22, R.layout.wdb_homepage_tag_like_tags);
        addItemType(67, R.layout.wdb_homepage_single_img_activity);
        addItemType(28, R.layout.wdb_homepage_single_img_activity);
        addItemType(64, R.layout.wdb_homepage_list_banner);
        addItemType(63, R.layout.wdb_homepage_smalltown_card);
        addItemType(62, R.layout.wdb_homepage_business_card);
        addItemType(58, R.layout.wdb_homepage_divider_card);
        addItemType(65, R.layout.wdb_homepage_common_card);
        addItemType(166, R.layout.wdb_homepage_recommend_shops_card);
        addItemType(167, R.layout.wdb_homepage_recommend_tags);
        addItemType(168, R.layout.wdb_homepage_search_tags);
        addItemType(76, R.layout.wdb_homepage_recommend_for_you);
        addItemType(78, R.layout.wdb_homepage_double_eleven);
        addItemType(77, R.layout.wdb_homepage_shop_treasure);
    }

    /**
     * Null or empty input is ignored; otherwise the feeds are indexed and then all of them are
     * appended, including those left out of the index.
     */
    public void appendDatas(List<HomeBaseFeedBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Load animation is turned off for bulk appends; addWithAnimation turns it back on for
        // single inserts.
        closeLoadAnimation();
        for (HomeBaseFeedBean feed : datas) {
            // index feeds by feed id and shop id so later tweet / collect operations can update them
            if (feed instanceof SupportTweetFeedBeanVap) {
                String feedId = UTFeedExposureHelper.getFeedIdByFeed((SupportTweetFeedBeanVap) feed);
                // A feed with no feed id is skipped entirely, so it goes into neither index map,
                // though it is still added to the list below.
                if (!TextUtils.isEmpty(feedId) && feed != null) {
                    if (feedByFeedId.containsKey(feedId)) {
                        List<HomeBaseFeedBean> values = feedByFeedId.get(feedId);
                        values.add(feed);
                    } else {
                        List<HomeBaseFeedBean> values = new ArrayList<>();
                        values.add(feed);
                        feedByFeedId.put(feedId, values);
                    }
                } else {
                    continue;
                }

                // Shop indexing uses the author info first; only when that has no shop id does the
                // good-shop branch below use the nested item's shop id.
                VapFeedShopInfoBean shopInfo = ((SupportTweetFeedBeanVap) feed).authorInfo;
                if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopId)) {
                    if (feedByShopId.containsKey(shopInfo.shopId)) {
                        List<HomeBaseFeedBean> values = feedByShopId.get(shopInfo.shopId);
                        values.add(feed);
                    } else {
                        List<HomeBaseFeedBean> values = new ArrayList<>();
                        values.add(feed);
                        feedByShopId.put(shopInfo.shopId, values);
                    }
                } else if (feed instanceof GoodShopItemsFeedFlowBean) {
                    // Reached only for a feed that is both a tweet-capable feed and a good-shop
                    // flow bean; a null nested item skips shop indexing for it.
                    GoodShopItemsBean shopItem = ((GoodShopItemsFeedFlowBean) feed).feed;
                    if (shopItem != null) {
                        if (feedByShopId.containsKey(shopItem.shopId)) {
                            List<HomeBaseFeedBean> values = feedByShopId.get(shopItem.shopId);
                            values.add(feed);
                        } else {
                            List<HomeBaseFeedBean> values = new ArrayList<>();
                            values.add(feed);
                            feedByShopId.put(shopItem.shopId, values);
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        // Appending happens after indexing, so operations issued right after this call already
        // find the new feeds in the maps.
        addData(datas);
    }

    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    /**
     * Both maps are cleared with the list so later tweet or collect operations cannot update feeds
     * that are no longer shown.
     */
    public void clearData() {
        mData.clear();
        feedByFeedId.clear();
        feedByShopId.clear();
        notifyDataSetChanged();
    }

    @Override
    public void deleteOneDynamicMessage(int position) {
        // Out-of-range positions are ignored; the removal notice is offset by the header count
        // because the list rows start after the headers.
        if (mData.size() > 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(getHeaderLayoutCount() + position);
            notifyDataSetChanged();
        }
        // This runs even when nothing was removed, so calling it on an empty list still reports
        // the no-data state.
        if (afterDeleteDynamicListener != null && mData.size() == 0) {
            afterDeleteDynamicListener.showNoDataCallBack();
        }
    }

    /**
     * Inserts the new item just after the given position, so position 2 places it at index 3. The
     * position must already exist, which means nothing can be added to an empty list this way.
     */
    public void addWithAnimation(int position, HomeBaseFeedBean data) {
        if (position >= mData.size() || position < 0) {
            return;
        }
        openLoadAnimation(3);
        setDuration(600);
        // On the last index the item is appended; with 5 items and position 4 it lands at index 5
        // and the notice goes to header count plus 5.
        if (position == mData.size() - 1) {
            mData.add(data);
            notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - 1, 1);
        } else {
            add(position + 1, data);
        }
        // Rebinds rows from the insert point to the end so position-dependent content refreshes;
        // with 6 items after the insert and position 2, the count is 4.
        notifyItemRangeChanged(position + 1, mData.size() - position);
    }

    /**
     * Keeps at most one search-tag card at the top. An existing one at index 0 is removed first,
     * and the new card is added only when its type is 0, so other types just remove it. The data
     * must be a HomeSearchTagsModel.
     */
    public void addSearchTags(HomeBaseFeedBean data) {
        if (data != null) {
            int type = ((HomeSearchTagsModel) data).type;
            if (searchTagsExist()) {
                mData.remove(0);
                notifyItemRemoved(getHeaderLayoutCount());
            }
            if (type == 0) {
                add(0, data);
            }
        }
    }

    private boolean searchTagsExist() {
        return mData != null && !mData.isEmpty() && mData.get(0).frontType == 168;
    }

    /**
     * Only recommended-shops cards (type 166) run the item animation; other rows appear without
     * it.
     */
    @Override
    protected void startAnim(Animator anim, int index) {
        if (mData.get(index).frontType == 166) {
            super.startAnim(anim, index);
        }
    }

    public void setAfterDeleteDynamicListener(AfterDeleteDynamicListener afterDeleteDynamicListener) {
        this.afterDeleteDynamicListener = afterDeleteDynamicListener;
    }

    public void setOnItemCollectListener(OnItemCollectedListener onItemCollectedListener) {
        this.onItemCollectListener = onItemCollectedListener;
    }

    @Override
    public void collectShopSucess(int position) {
        // A position of -1 means no row, and the -1 time stamp passed on selects the collected
        // path in insertRecomendShops.
        if (position != -1) {
            insertRecomendShops(position, -1);
        }
    }

    @Override
    public void operateShop(int position, long timeStamp) {
        if (position != -1) {
            insertRecomendShops(position, timeStamp);
        }
    }

    /**
     * The tweet business object updates every feed indexed under that id; a true result means
     * something changed. A -1 position refreshes the whole list instead of one row.
     */
    @Override
    public void deleteTweet(String tweetId, int position) {
        if (tweetBiz.deleteTweet(tweetId, feedByFeedId)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(getHeaderLayoutCount() + position);
            }
        }
    }

    @Override
    public void collectShop(String shopId, int position) {
        if (collectShopBiz.collectShopVap(shopId, feedByShopId)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Acts only on a good-shop card (type 104) at a valid position that has no recommendation yet,
     * with a shop id and a listener set. A -1 time stamp reports a collect and marks the card as
     * recommended. Any other value reports an operation with that stay time and the tag filter,
     * and leaves the card unmarked so it can still be triggered again.
     */
    private void insertRecomendShops(int position, long timeStamp) {
        if (position < mData.size() && mData.get(position).frontType == 104 && !mData.get(position).hasRecommend) {
            GoodShopItemsFeedFlowBean feed = (GoodShopItemsFeedFlowBean) mData.get(position);
            if (feed != null && feed.feed != null && !TextUtils.isEmpty(feed.feed.shopId) && onItemCollectListener != null && !feed.hasRecommend) {
                if (timeStamp == -1) {
                    onItemCollectListener.onItemCollected(position, feed.feed.shopId, feed.feed.shopName);
                    setRecommend(position);
                } else {
                    onItemCollectListener.onItemOperated(position, feed.feed.shopId, feed.feed.shopName, timeStamp, getTagFilter(feed.feed.recommendTags));
                }
            }
        }
    }

    /**
     * Marks the row so it is not offered again and shows its text; any exception, such as from a
     * bad position, is caught and the row is left as it is.
     */
    public void setRecommend(int position) {
        try {
            mData.get(position).hasRecommend = true;
            mData.get(position).showText = true;
            notifyItemChanged(position);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the ids of the first three tags at most with underscores; ids 7, 9, 12 and 15 give
     * "7_9_12", and a null or empty list gives an empty string.
     */
    public String getTagFilter(List<SellerTagInfo> recommendTags) {
        String tags = "";
        if (recommendTags != null && !recommendTags.isEmpty()) {
            int len = Math.min(3, recommendTags.size());
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    tags = tags + recommendTags.get(i).tagId;
                } else {
                    tags = tags + "_" + recommendTags.get(i).tagId;
                }
            }
        }
        return tags;
    }

    @Override
    public void cancelCollectShop(String shopId, int position) {
        if (collectShopBiz.cancelCollectShopVap(shopId, feedByShopId)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public void addTweet(String tweetId, int position) {
        if (tweetBiz.addTweet(tweetId, feedByFeedId)) {
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(getHeaderLayoutCount() + position);
            }
        }
    }

    @Override
    public HomeBaseFeedBean getItem(int position) {
        // Returns null instead of throwing for an out-of-range position or a missing list.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * The id is the position itself, so ids shift whenever items are inserted or removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * The item's frontType is used directly as the view type; -1 for a bad position has no case of
     * its own and gets the empty card.
     */
    protected int getDefItemViewType(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position).frontType : -1;
    }

    /**
     * Builds the holder class registered for each frontType; an unknown type gets a plain holder
     * on the empty card layout, which convert does not bind.
     */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new HomeImgDynamicAssembler(getItemView(layouts.get(viewType), parent), this, mContext, true);
                break;
            case 22:
                holder = new HomeHotTagsAssembler(getItemView(layouts.get(viewType), parent), mContext);
                break;
            case 28:
            case 67:
                holder = new SingleImgActivityRefreshAssembler(getItemView(layouts.get(viewType), parent), mContext);
                break;
            case 58:
                holder = new HomeDividerCardAssembler(getItemView(layouts.get(viewType), parent));
                break;
            case 62:
                holder = new HomeBusinessCardAssembler(getItemView(layouts.get(viewType), parent), mContext);
                break;
            case 63:
                holder = new HomeSmallTownAssembler(getItemView(layouts.get(viewType), parent));
                break;
            case 64:
                holder = new HomeListBannerAssembler(getItemView(layouts.get(viewType), parent), mContext);
                break;
            case 65:
                holder = new HomeCommonCardAssembler(getItemView(layouts.get(viewType), parent));
                break;
            case 76:
                holder = new HomeRecommendForYouVH(getItemView(layouts.get(viewType), parent));
                break;
            case 77:
                holder = new HomeShopTreasureVH(getItemView(layouts.get(viewType), parent));
                break;
            case 78:
                holder = new HomeDoubleElevenVH(getItemView(layouts.get(viewType), parent));
                break;
            case 104:
                // The good-shop holder takes the adapter as its listener and the city as it is
                // when the holder is created, so a later setCity does not reach holders that
                // already exist.
                holder = new GoodShopItemRecommondAssembler(getItemView(layouts.get(viewType), parent), mContext, this, city);
                break;
            case 105:
                holder = new SingleCollectFeedAssembler(getItemView(layouts.get(viewType), parent));
                break;
            case 106:
                holder = new SingleTagFeedAssembler(getItemView(layouts.get(viewType), parent));
                break;
            case 166:
                holder = new HomeRecommendShopAssembler(getItemView(layouts.get(viewType), parent));
                break;
            case 167:
                holder = new HomeRecommendTagsAssembler(getItemView(layouts.get(viewType), parent), mContext);
                break;
            case 168:
                holder = new HomeSearchTagsVH(getItemView(layouts.get(viewType), parent), mContext);
                break;
            default:
                holder = new BaseViewHolder(getItemView(layouts.get(9999), parent));
        }
        return holder;
    }

    /**
     * The map is created on first use because the constructor registers types before anything else
     * sets it; a repeated type overwrites the earlier layout.
     */
    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }

        layouts.put(type, layoutResId);
    }

    protected SparseIntArray layouts;


    /**
     * Only FeedViewHolder holders are bound, so the empty-card holder stays blank. The system time
     * is written onto the item before binding so the holder can read it, and the item must be a
     * HomeBaseFeedBean.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item, int pos) {
        if (holder instanceof FeedViewHolder) {
            FeedViewHolder vh = (FeedViewHolder) holder;
            ((HomeBaseFeedBean) item).systemTime = systemTime;
            vh.inflateData(pos, holder.itemView, (ViewGroup) holder.itemView.getParent(), item);
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Receives the shop collect and operate events raised from good-shop cards; the tags argument
     * is the underscore-joined filter from getTagFilter.
     */
    public interface OnItemCollectedListener {
        void onItemCollected(int position, String shopId, String shopName);

        void onItemOperated(int position, String shopId, String shopName, long stayTime, String tags);

    }

    /**
     * Called after a deletion when the list has become empty, so the host can show its no-data
     * state.
     */
    public interface AfterDeleteDynamicListener {
        void showNoDataCallBack();
    }
}
