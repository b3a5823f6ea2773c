/*
 * Drives a RecyclerView feed on BaseQuickAdapter: each HomeBaseFeedBean reports its item type,
 * which picks a registered layout and holder class, and convert stamps systemTime on the bean
 * before the holder binds it. appendDatas indexes beans by feed id and by shop id, so id-based
 * operations such as deleteTweet or collectShop can reach every affected bean without scanning the
 * list. Rows are refreshed only when the biz helper reports a change. clearData resets the list
 * and both indexes together.
 */
package com.jalnelix.android.wdb.homepage.adapter;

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
import com.jalnelix.android.wdb.homepage.ut.UTFeedExposureHelper;
import com.jalnelix.android.wdb.homepage.viewholder.CategoryTagsFeedAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.FeedViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeDividerCardAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.HomeImgDynamicAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.TagCPCItemsAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.TagDetailCardAssembler;
import com.jalnelix.android.wdb.homepage.viewholder.TagRelateTagsVH;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTagDetailAdapter extends BaseQuickAdapter<HomeBaseFeedBean> implements IDynamicOperationAdapter {
     /**
      * Each feed id maps to every appended bean carrying it, in append order, so a feed appearing
      * twice gets both beans updated; beans removed by deleteOneDynamicMessage stay listed here
      * until clearData.
      */
     private Map<String, List<HomeBaseFeedBean>> feedByFeedId = new HashMap<>();
     private Map<String, List<HomeBaseFeedBean>> feedByShopId = new HashMap<>();
     private ITweetBiz tweetBiz = new TweetBizImpl();
     private ICollectShopBiz collectShopBiz = new CollectShopBizImpl();
     /**
      * Millisecond timestamp as a string, taken at construction unless setSystemTime replaces it.
      */
     private String systemTime;
     private boolean showLocation;

     /**
      * A TagDetailCardAssembler receives the city when it is created, so holders built before this
      * call keep the old value.
      */
     public void setCityName(String city) {
          this.city = city;
     }

     private String city;

     /**
      * Type 9999 is registered because onCreateDefViewHolder falls back to its empty-card layout
      * for any type without a case.
      */
     public HomeTagDetailAdapter(Context context) {
          mContext = context;
          initHomeCardType();
          addItemType(9999, R.layout.wdb_homepage_empty_card);
          systemTime = String.valueOf(System.currentTimeMillis());
     }

     public void setShowLocation(boolean showLocation) {
          this.showLocation = showLocation;
     }

     /**
      * Each item type reported by HomeBaseFeedBean.getItemType is mapped to its layout; a type
      * other than these six is shown as the empty card.
      */
     private void initHomeCardType() {
          addItemType(16, R.layout.wdb_homepage_shop_card_layout);
          // 品类标签
          addItemType(55, R.layout.wdb_homepage_category_tags);
          addItemType(56, R.layout.wdb_homepage_relate_tags_new);
          addItemType(0, R.layout.wdb_homepage_img_dynamic_card);
          addItemType(75, R.layout.wdb_homepage_tag_cpc_items);
          addItemType(999, R.layout.wdb_homepage_tag_divider_card);
     }


     @Override
     public void deleteOneDynamicMessage(int position) {
          if (mData.size() > 0 && position < mData.size()) {
               mData.remove(position);
               notifyItemRemoved(getHeaderLayoutCount() + position);
               notifyDataSetChanged();
          }

          if (afterDeleteDynamicListener != null && mData.size() == 0) {
               afterDeleteDynamicListener.showNoDataCallBack();
          }
     }

     /**
      * May stay null, in which case an emptied list triggers nothing.
      */
     private AfterDeleteDynamicListener afterDeleteDynamicListener;

     public void setAfterDeleteDynamicListener(AfterDeleteDynamicListener listener) {
          afterDeleteDynamicListener = listener;
     }

     /**
      * The helper looks up feedId in the feed-id index and reports whether it changed anything. -1
      * refreshes all rows; any other value is a data index shifted past the headers, e.g. index 2
      * with one header refreshes row 3.
      */
     public void deleteTweet(String feedId, int itemPosition) {
          if (tweetBiz.deleteTweet(feedId, feedByFeedId)) {
               if (itemPosition == -1) {
                    notifyDataSetChanged();
               } else {
                    notifyItemChanged(getHeaderLayoutCount() + itemPosition);
               }
          }
     }

     /**
      * Uses the shop-id index; -1 refreshes all rows, and any other position is notified as given,
      * with no header count added.
      */
     public void collectShop(String feedId, int itemPosition) {
          if (collectShopBiz.collectShopVap(feedId, feedByShopId)) {
               if (itemPosition == -1) {
                    notifyDataSetChanged();
               } else {
                    notifyItemChanged(itemPosition);
               }
          }
     }

     public void cancelCollectShop(String feedId, int itemPosition) {
          if (collectShopBiz.cancelCollectShopVap(feedId, feedByShopId)) {
               if (itemPosition == -1) {
                    notifyDataSetChanged();
               } else {
                    notifyItemChanged(itemPosition);
               }
          }
     }

     /**
      * Same flow as deleteTweet: refresh only on a reported change, all rows for -1, a
      * header-shifted index otherwise.
      */
     public void addTweet(String feedId, int itemPosition) {
          if (tweetBiz.addTweet(feedId, feedByFeedId)) {
               if (itemPosition == -1) {
                    notifyDataSetChanged();
               } else {
                    notifyItemChanged(getHeaderLayoutCount() + itemPosition);
               }
          }
     }


     /**
      * Null or empty input is ignored. Only SupportTweetFeedBeanVap beans with a non-empty feed id
      * are indexed, yet the whole batch is appended. E.g. beans a and b with feed id f1 and author
      * shop s1 give f1 -> [a, b] and s1 -> [a, b].
      */
     public void appendDatas(List<HomeBaseFeedBean> datas) {
          if (datas != null && !datas.isEmpty()) {
               for (HomeBaseFeedBean feedBean : datas) {
                    if (feedBean instanceof SupportTweetFeedBeanVap) {
                         String feedId = UTFeedExposureHelper.getFeedIdByFeed((SupportTweetFeedBeanVap) feedBean);
                         if (TextUtils.isEmpty(feedId)) {
                              continue;
                         }
                         if (feedBean != null) {
                              if (feedByFeedId.containsKey(feedId)) {
                                   List<HomeBaseFeedBean> tmpFeeds = feedByFeedId.get(feedId);
                                   tmpFeeds.add(feedBean);
                              } else {
                                   List<HomeBaseFeedBean> tmpFeeds = new ArrayList<>();
                                   tmpFeeds.add(feedBean);
                                   feedByFeedId.put(feedId, tmpFeeds);
                              }
                              VapFeedShopInfoBean shopInfo = ((SupportTweetFeedBeanVap) feedBean).authorInfo;
                              // The author's shop id is used first; the GoodShopItemsFeedFlowBean
                              // branch applies only when that id is missing.
                              if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopId)) {
                                   if (feedByShopId.containsKey(shopInfo.shopId)) {
                                        List<HomeBaseFeedBean> tmpFeeds = feedByShopId.get(shopInfo.shopId);
                                        tmpFeeds.add(feedBean);
                                   } else {
                                        List<HomeBaseFeedBean> tmpFeeds = new ArrayList<>();
                                        tmpFeeds.add(feedBean);
                                        feedByShopId.put(shopInfo.shopId, tmpFeeds);
                                   }
                              } else if (feedBean instanceof GoodShopItemsFeedFlowBean) {
                                   GoodShopItemsBean itemsBean = ((GoodShopItemsFeedFlowBean) feedBean).feed;
                                   // continue only skips indexing this bean; addData below still
                                   // appends it.
                                   if (itemsBean == null) {
                                        continue;
                                   }
                                   if (feedByShopId.containsKey(itemsBean.shopId)) {
                                        List<HomeBaseFeedBean> tmpFeeds = feedByShopId.get(itemsBean.shopId);
                                        tmpFeeds.add(feedBean);
                                   } else {
                                        List<HomeBaseFeedBean> tmpFeeds = new ArrayList<>();
                                        tmpFeeds.add(feedBean);
                                        feedByShopId.put(itemsBean.shopId, tmpFeeds);
                                   }
                              }
                         }
                    }
               }
               addData(datas);
          }
     }

     public boolean isEmpty() {
          return mData == null || mData.size() == 0;
     }

     public void setSystemTime(String systemTime) {
          this.systemTime = systemTime;
     }

     /**
      * The list and both indexes are cleared together so no stale bean is matched by a later id
      * operation.
      */
     public void clearData() {
          mData.clear();
          feedByFeedId.clear();
          feedByShopId.clear();
          notifyDataSetChanged();
     }


     @Override
     public HomeBaseFeedBean getItem(int i) {
          return (mData != null && i >= 0 && i < mData.size()) ? mData.get(i) : null;
     }

     @Override
     public long getItemId(int i) {
          return i;
     }

     /**
      * Created lazily by the first addItemType call, which runs in the constructor.
      */
     protected SparseIntArray layouts;

     protected int getDefItemViewType(int position) {
          HomeBaseFeedBean data = mData.get(position);
          return data.getItemType();
     }

     /**
      * Each known type gets its own holder on its registered layout; any other type gets a plain
      * holder on the 9999 empty-card layout.
      */
     protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
          BaseViewHolder VH;
          switch (viewType) {
               case 16:
                    VH = new TagDetailCardAssembler(getItemView(layouts.get(viewType), parent), mContext, city, showLocation);
                    break;
               case 55:
                    VH = new CategoryTagsFeedAssembler(getItemView(layouts.get(viewType), parent));
                    break;
               case 56:
                    VH = new TagRelateTagsVH(getItemView(layouts.get(viewType), parent));
                    break;
               case 0:
                    VH = new HomeImgDynamicAssembler(getItemView(layouts.get(viewType), parent), this, mContext, false);
                    break;
               case 75:
                    VH = new TagCPCItemsAssembler(getItemView(layouts.get(viewType), parent));
                    break;
               case 999:
                    VH = new HomeDividerCardAssembler(getItemView(layouts.get(viewType), parent));
                    break;
               default:
                    VH = new BaseViewHolder(getItemView(layouts.get(9999), parent));
          }

          return VH;
     }

     protected void addItemType(int type, int layoutResId) {
          if (layouts == null) {
               layouts = new SparseIntArray();
          }
          layouts.put(type, layoutResId);
     }

     @Override
     protected void convert(BaseViewHolder helper, Object item, int position) {
          final HomeBaseFeedBean feedBean = (HomeBaseFeedBean) item;
          if (helper instanceof FeedViewHolder) {
               FeedViewHolder feedViewHolder = (FeedViewHolder) helper;
               feedBean.systemTime = systemTime;
               feedViewHolder.inflateData(position, helper.itemView, (ViewGroup) helper.itemView.getParent(), feedBean);
          }
     }


     public interface AfterDeleteDynamicListener {
          void showNoDataCallBack();
     }


}
