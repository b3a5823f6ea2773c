/*
 * Shows a feed card titled with a tag name above a three-column, non-scrolling grid of product
 * cells. bindData keeps the flow bean, and showItems trims its item list to whole rows and hands a
 * copy to the inner GoodsAdapter. GoodsAdapter inflates one GoodsViewHolder per cell. Each cell
 * click logs an event carrying the card's position index, tab id and the cell index, then opens
 * the product detail route. The whole card is hidden when there are fewer than three items.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class TagCpcViewHolder extends HomeCardViewHolder<TagCPCItemsFeedFlowBean> {
    private View rootView;
    private RecyclerView itemList;
    private TextView titleView;
    private com.jalnelix.android.wdb.homepage.viewholder.TagCpcViewHolder.GoodsAdapter adapter;
    private TagCPCItemsFeedFlowBean feed;

    public TagCpcViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View container) {
        rootView = container.findViewById(R.id.tag_cpc_root);
        itemList = container.findViewById(R.id.tag_cpc_item_list);
        // Vertical scrolling is turned off so the grid does not scroll inside the outer feed.
        itemList.setLayoutManager(new GridLayoutManager(container.getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new GoodsAdapter();
        // Three columns with a 3dp gap, converted to pixels for this context.
        GridItemDecoration decoration = new GridItemDecoration(3, AppUtil.DensityUtil.dip2px(container.getContext(), 3.0f));
        itemList.addItemDecoration(decoration);
        itemList.setAdapter(adapter);
        titleView = container.findViewById(R.id.tag_cpc_title);
    }

    @Override
    public void bindData(int pos, View parent, ViewGroup container, TagCPCItemsFeedFlowBean feed) {
        if (feed == null || feed.feed == null) {
            return;
        }
        setPositionIndex(pos);
        setTabId(feed.frontType);
        // Position and tab id are set even when the inner bean has the wrong type. In that case
        // the stored feed and the views keep their previous values.
        if (!(feed.feed instanceof TagCPCItemsBean)) {
            return;
        }
        this.feed = feed;
        showTitle();
        showItems();
    }

    private void showTitle() {
        String tagName = (feed.feed.tagName != null ? feed.feed.tagName : "");
        titleView.setText(String.format("喜欢“#%s", tagName));
    }


    private void showItems() {
        // Null and empty lists hide the card, as do lists with one or two items.
        if (feed.feed.itemList == null || feed.feed.itemList.size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        int size = feed.feed.itemList.size();
        if (size < 3) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // Show whole rows of three: six items at most, otherwise three
        List<TagCPCItemsBean.CPCItemBean> items;
        // Example traces: 8 items keep the first 6 (two rows), 5 items keep the first 3, and
        // exactly 6 or exactly 3 fall to the last branch and keep all of them. Each branch copies
        // into a new list so the adapter does not hold a view of the bean's list.
        if (size > 6) {
            items = new ArrayList<>(feed.feed.itemList.subList(0, 6));
        } else if (size > 3 && size < 6) {
            items = new ArrayList<>(feed.feed.itemList.subList(0, 3));
        } else {
            items = new ArrayList<>(feed.feed.itemList);
        }
        // Set back to visible because a recycled holder may have been hidden by an earlier bind.
        rootView.setVisibility(View.VISIBLE);
        adapter.setItems(items);
    }

    /**
     * Inner, non-static holder, so a click can read the outer card's position index and tab id.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private WdImageView image;
        private CutTextView goodsTitle;
        private TextView goodsDesc;
        private TagCPCItemsBean.CPCItemBean goodsItem;
        /**
         * The cell index, sent as levelIndex.
         */
        private int position;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_tag_cpc_goods);
            goodsTitle = itemView.findViewById(R.id.tv_tag_cpc_goods_title);
            goodsDesc = itemView.findViewById(R.id.tv_tag_cpc_goods_desc);
            // Set once per holder. It reads goodsItem at click time, so it always uses the item
            // from the latest bindItem.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // goodsItem is null until the first bindItem, so an early tap does nothing.
                    if (goodsItem == null) {
                        return;
                    }
                    NullMap params = new NullMap<>();
                    params.put("itemId", goodsItem.itemId);
                    params.put("shopId", goodsItem.sellerId);
                    if (!TextUtils.isEmpty(goodsItem.adsk)) {
                        params.put("adsk", goodsItem.adsk);
                    }
                    if (!TextUtils.isEmpty(goodsItem.spoor)) {
                        params.put("spoor", goodsItem.spoor);
                    }
                    params.put("positionIndex", TagCpcViewHolder.this.getPositionIndex());
                    params.put("cardType", TagCpcViewHolder.this.getTabId());
                    params.put("levelIndex", String.valueOf(position));
                    WDUT.commitClickEvent("recitem_item", params);
                    // The route uses its own map with product_id as the key, repeating adsk and
                    // spoor under the same rule.
                    Map jump = new NullMap<>();
                    jump.put("product_id", goodsItem.itemId);
                    if (!TextUtils.isEmpty(goodsItem.adsk)) {
                        jump.put("adsk", goodsItem.adsk);
                    }
                    if (!TextUtils.isEmpty(goodsItem.spoor)) {
                        jump.put("spoor", goodsItem.spoor);
                    }
                    WDBRoute.goodsDetail(view.getContext(), jump);
                }
            });
        }

        public void bindItem(TagCPCItemsBean.CPCItemBean item, int pos) {
            // A null item leaves the cell showing its previous content.
            if (item == null) {
                return;
            }
            position = pos;
            goodsItem = item;
            image.load(item.itemMainPic);
            // An empty name is set as "" so text from a recycled cell does not stay.
            if (!TextUtils.isEmpty(item.itemName)) {
                goodsTitle.setText(item.itemName);
            } else {
                goodsTitle.setText("");
            }
            goodsDesc.setText(item.priceDesc);
        }
    }

    public class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        /**
         * Owned by the adapter and replaced in full on each setItems.
         */
        private List<TagCPCItemsBean.CPCItemBean> items = new ArrayList<>();

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGoodsHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            bindGoodsHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<TagCPCItemsBean.CPCItemBean> beans) {
            // Copies rather than keeps the caller's list. notifyDataSetChanged then redraws every
            // cell.
            items.clear();
            items.addAll(beans);
            notifyDataSetChanged();
        }

        public GoodsViewHolder createGoodsHolder(ViewGroup parent, int pos) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wdb_homepage_tag_cpc_goods_item, parent, false);
            return new GoodsViewHolder(item);
        }

        public void bindGoodsHolder(GoodsViewHolder holder, int pos) {
            // The adapter position doubles as the cell index used for levelIndex.
            holder.bindItem(items.get(pos), pos);
        }
    }
}
