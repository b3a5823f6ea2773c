/*
 * Binds a feed card that lists promoted goods for a tag in a fixed three-column grid under a title
 * built from the tag name. inflateData accepts the data only when its feed is a TagCPCItemsBean
 * and stores it in mItemData. showTitle and showCPCItems then read that field, so they must run
 * after it is set. showCPCItems trims the goods list to one or two full rows and pushes a copy
 * into CPCItemsAdapter. Its GoodsItemVH holders load each good and, on tap, log a click with the
 * card position and the good's grid index before opening the goods detail page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.view.CutTextView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.GridItemDecoration;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagCPCItemsAssembler extends FeedViewHolder<TagCPCItemsFeedFlowBean> {

    /**
     * Set by inflateData and read by showTitle and showCPCItems; null until the first accepted
     * bind.
     */
    private TagCPCItemsFeedFlowBean mItemData;
    private CPCItemsAdapter mAdapter;
    private TextView mCPCTitleTv;
    private RecyclerView mItemRecyclerView;
    private View mRootView;

    /**
     * Lists longer than six are cut to six, which is two full rows of the three-column grid.
     */
    private static final int CPC_MAX_COUNT = 6;
    /**
     * Fewer than three goods hide the card; three is one full row.
     */
    private static final int CPC_MIN_COUNT = 3;

    public TagCPCItemsAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        mRootView = contentView.findViewById(R.id.tag_cpc_root);
        mItemRecyclerView = (RecyclerView) contentView.findViewById(R.id.tag_cpc_item_list);
        // Vertical scrolling is disabled, so the grid lays out all its rows inside the feed and
        // scroll gestures go to the outer list.
        mItemRecyclerView.setLayoutManager(new GridLayoutManager(contentView.getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new CPCItemsAdapter();
        // Three columns with a 3dp gap, converted to pixels for the current screen density.
        GridItemDecoration mItemDecoration = new GridItemDecoration(3, AppUtil.DensityUtil.dip2px(contentView.getContext(), 3));
        mItemRecyclerView.addItemDecoration(mItemDecoration);
        mItemRecyclerView.setAdapter(mAdapter);
        mCPCTitleTv = (TextView) contentView.findViewById(R.id.tag_cpc_title);
    }

    @Override
    public void inflateData(int pos, View convertView, ViewGroup parent, final TagCPCItemsFeedFlowBean itemData) {
        if(itemData != null && itemData.feed != null) {
            setPagePosition(pos);
            // Feeds of other types are ignored without changing any view.
            if(itemData.feed instanceof TagCPCItemsBean){
                mItemData = itemData;
                showTitle();
                showCPCItems();
            }
        }
    }

    private void showTitle() {
        // A null tag name is formatted as an empty string rather than the text "null".
        String tagName = mItemData.feed.tagName != null ? mItemData.feed.tagName : "";
        mCPCTitleTv.setText(String.format("喜欢“#%s", tagName));
    }

    private void showCPCItems() {
        // A null or empty list hides the whole card and returns before the size checks.
        if(mItemData.feed.itemList == null || mItemData.feed.itemList.size() == 0) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        int itemCount = mItemData.feed.itemList.size();
        // Worked counts: 2 hides the card, 3 shows 3, 4 or 5 show only the first 3, 6 shows 6, and
        // 7 or more show the first 6, so a shown grid always holds whole rows.
        if (itemCount < CPC_MIN_COUNT) {
            mRootView.setVisibility(View.GONE);
        } else {
            List<TagCPCItemsBean.CPCItemBean> showList;
            if (itemCount > CPC_MAX_COUNT) {
                // subList is a view of the model's list, so it is copied into a new ArrayList
                // before being handed on.
                showList = new ArrayList<>(mItemData.feed.itemList.subList(0, CPC_MAX_COUNT));
            } else if (itemCount > CPC_MIN_COUNT && itemCount < CPC_MAX_COUNT) {
                showList = new ArrayList<>(mItemData.feed.itemList.subList(0, CPC_MIN_COUNT));
            } else {
                showList = new ArrayList<>(mItemData.feed.itemList);
            }
            // Visibility is set back to visible on each bind, undoing a hide from an earlier bind
            // of this recycled card.
            mRootView.setVisibility(View.VISIBLE);
            mAdapter.setData(showList);
        }
    }

    /**
     * Holds its own list and replaces its contents on each setData, so the caller's list is copied
     * rather than kept.
     */
    public class CPCItemsAdapter extends RecyclerView.Adapter<GoodsItemVH> {

        private List<TagCPCItemsBean.CPCItemBean> mDataList;

        public CPCItemsAdapter() {
            mDataList = new ArrayList<>();
        }

        public void setData(List<TagCPCItemsBean.CPCItemBean> dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
            // A full refresh is used because every setData swaps the whole set of goods.
            notifyDataSetChanged();
        }

        @Override
        public GoodsItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_tag_cpc_goods_item, parent, false);
            return new GoodsItemVH(itemView);
        }

        @Override
        public void onBindViewHolder(GoodsItemVH holder, int position) {
            // The adapter position is passed along so the holder can report the good's index
            // within the grid.
            holder.bindData(mDataList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * An inner, non-static class, so its click handler can read the enclosing card's page position
     * through getPagePosition.
     */
    public class GoodsItemVH extends RecyclerView.ViewHolder {
        private WdImageView mMainPic;
        private CutTextView mGoodsTitle;
        private TextView mGoodsDesc;
        private int mIndex;
        private TagCPCItemsBean.CPCItemBean mItemData;

        public GoodsItemVH(final View itemView) {
            super(itemView);
            mMainPic = (WdImageView) itemView.findViewById(R.id.iv_tag_cpc_goods);
            mGoodsTitle = (CutTextView) itemView.findViewById(R.id.tv_tag_cpc_goods_title);
            mGoodsDesc = (TextView) itemView.findViewById(R.id.tv_tag_cpc_goods_desc);
            // The listener is attached once per holder and reads mItemData and mIndex at tap time,
            // so it reports the good most recently bound. Before any bind, mItemData is null and
            // the tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemData != null) {
                        // Event fields are the item and seller ids always, adsk and spoor only
                        // when non-empty, then the card's position and the good's grid index.
                        Map<String, String> propertie = new NullMap<>();
                        propertie.put("itemId", mItemData.itemId);
                        propertie.put("shopId", mItemData.sellerId);
                        if (!TextUtils.isEmpty(mItemData.adsk)) {
                            propertie.put("adsk", mItemData.adsk);
                        }
                        if (!TextUtils.isEmpty(mItemData.spoor)) {
                            propertie.put("spoor", mItemData.spoor);
                        }
                        propertie.put("positionIndex", getPagePosition());
                        propertie.put("levelIndex", String.valueOf(mIndex));
                        WDUT.commitClickEvent("recitem_item", propertie);

                        // The route parameters repeat the item id under product_id, plus adsk and
                        // spoor when present.
                        Map<String, String> properties = new NullMap<>();
                        properties.put("product_id", mItemData.itemId);
                        if (!TextUtils.isEmpty(mItemData.adsk)) {
                            properties.put("adsk", mItemData.adsk);
                        }
                        if (!TextUtils.isEmpty(mItemData.spoor)) {
                            properties.put("spoor", mItemData.spoor);
                        }
                        WDBRoute.goodsDetail(v.getContext(), properties);
                    }
                }
            });
        }

        public void bindData(TagCPCItemsBean.CPCItemBean itemData, int index) {
            // A null good leaves the holder's views and fields as they were.
            if (itemData != null) {
                mIndex = index;
                mItemData = itemData;
                mMainPic.load(itemData.itemMainPic);
                // An empty name blanks the title, so a recycled holder does not show the previous
                // good's name.
                if (!TextUtils.isEmpty(itemData.itemName)) {
                    mGoodsTitle.setText(itemData.itemName);
                } else {
                    mGoodsTitle.setText("");
                }
                mGoodsDesc.setText(itemData.priceDesc);
            }
        }
    }
}
