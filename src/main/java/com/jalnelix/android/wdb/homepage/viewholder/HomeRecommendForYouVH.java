/*
 * Binds a card of up to six recommended CPC items, laid out as two rows of three. The first three
 * go into updateDiscountView1 and the next three into updateDiscountView2, and each entry is drawn
 * by one of six RecommendForYouItem slots. inflateData stores the model in itemData, which the
 * click handlers read later. Tapping an item logs the click and opens its goods detail page.
 * Tapping the title area or the sixth slot logs a "more" event and opens a list page built from
 * the target URL's path plus an items query holding every entry's id and type.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeCPCGoodsCardModel;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.view.RecommendForYouItem;
import com.jalnelix.android.wdb.homepage.view.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.List;
import java.util.Map;

import wdb.android.vdian.com.basewx.util.WeexConfig;

public class HomeRecommendForYouVH extends FeedViewHolder<HomeCPCGoodsCardModel> {

    /**
     * Number of slots across both rows; also the length of the items array.
     */
    private static final int TOTAL_UPDATE_AND_DISCOUNT_ITEM_COUNT = 6;

    private static final int ROW_COUNT = 3;
    /**
     * Layout ids of the six slots in order: index i is the slot for position i, and the last index
     * marks the slot that opens the list instead of a detail page.
     */
    private static final int[] ITEM_IDS = {
            R.id.item_one,
            R.id.item_two,
            R.id.item_three,
            R.id.item_four,
            R.id.item_five,
            R.id.item_six};

    private Context mContext;
    private TextView tvTitle;
    private View touch;
    private WeiShopUpdateDiscountView updateDiscountView1;
    private WeiShopUpdateDiscountView updateDiscountView2;
    private HomeCPCGoodsCardModel itemData;
    private RecommendForYouItem[] items;

    public HomeRecommendForYouVH(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        items = new RecommendForYouItem[TOTAL_UPDATE_AND_DISCOUNT_ITEM_COUNT];
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        touch = contentView.findViewById(R.id.touch_area);
        updateDiscountView1 = (WeiShopUpdateDiscountView) contentView.findViewById(R.id.item_layout_one);
        updateDiscountView2 = (WeiShopUpdateDiscountView) contentView.findViewById(R.id.item_layout_two);

        for (int i = 0; i < ITEM_IDS.length; i++) {
            items[i] = (RecommendForYouItem) contentView.findViewById(ITEM_IDS[i]);
        }
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parent, HomeCPCGoodsCardModel itemData) {
        // An empty card hides both rows and returns, leaving itemData and the title from any
        // earlier bind.
        if (itemData == null || itemData.feed == null || itemData.feed.data == null || itemData.feed.data.isEmpty()) {
            updateDiscountView2.setVisibility(View.GONE);
            updateDiscountView1.setVisibility(View.GONE);
            return;
        }

        this.itemData = itemData;

        setPagePosition(position);
        tvTitle.setText(itemData.feed.title != null ? itemData.feed.title : "");
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCpcItemList("0");
            }
        });

        // This local list shadows the items slot array field for the rest of the method.
        List<TagCPCItemsBean.CPCItemBean> items = itemData.feed.data;

        if (items.size() > 0) {
            // Each row takes a subList. With 5 entries, row 0 gets indices 0 to 2 and row 1 gets
            // subList(3, min(6, 5)), which is indices 3 and 4. With 2 entries, row 0 gets both and
            // row 1 is hidden.
            showContentImgs(items.subList(0, Math.min(ROW_COUNT, items.size())), updateDiscountView1, 0);
        }

        if (items.size() > ROW_COUNT) {
            showContentImgs(items.subList(ROW_COUNT, Math.min(TOTAL_UPDATE_AND_DISCOUNT_ITEM_COUNT, items.size())), updateDiscountView2, 1);
        } else {
            updateDiscountView2.setVisibility(View.GONE);
        }
    }


    /**
     * Fills one row; rows is 0 or 1 and selects which three slots of the items array are used.
     */
    private void showContentImgs(List<TagCPCItemsBean.CPCItemBean> topItems, WeiShopUpdateDiscountView updateDiscountView, int rows) {
        if (updateDiscountView.getVisibility() == View.GONE) {
            updateDiscountView.setVisibility(View.VISIBLE);
        }

        updateDiscountView.setScale(1.43f);
        updateDiscountView.setGap(3);
        final int size = topItems.size();
        updateDiscountView.setSize(size);
        updateDiscountView.setPolicy(WeiShopUpdateDiscountView.Policy.FOLLOW_GUESS_LIKE, false);

        int position = 0;
        for (int i = 0; i < ROW_COUNT; i++) {
            // Maps row and column to a slot. For example, rows 1 and i 2 give position 5, the last
            // slot, whose tap opens the list with actType "1".
            position = rows * ROW_COUNT + i;
            if (i < size) {
                final TagCPCItemsBean.CPCItemBean guessYouLikeItemNew = topItems.get(i);
                // A null entry leaves that slot's view and listener as they were.
                if (guessYouLikeItemNew != null) {
                    final boolean isLastOne = (position == ITEM_IDS.length - 1);
                    items[position].setPicItems(guessYouLikeItemNew, isLastOne);

                    final int finalPosition = position;
                    items[finalPosition].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isLastOne) {
                                goToCpcItemList("1");
                            } else {
                                // finalPosition is the slot index from 0 to 5 and is sent as
                                // levelIndex.
                                goToCommodityDetailActivity(guessYouLikeItemNew, finalPosition);
                            }

                        }
                    });

                    items[finalPosition].setVisibility(View.VISIBLE);
                }
            } else {
                // Slots past this row's entries are hidden; for example, the third slot is hidden
                // when the row has two entries.
                items[position].setVisibility(View.GONE);
            }

        }
    }

    /**
     * 跳转到商品详情页
     *
     * @param bean
     */
    private void goToCommodityDetailActivity(TagCPCItemsBean.CPCItemBean bean, int position) {
        String spoor = "";
        // Uses the item's own spoor when it has one and falls back to the card's spoor otherwise.
        if (TextUtils.isEmpty(bean.spoor)) {
            spoor = itemData.spoor;
        } else {
            spoor = bean.spoor;
        }

        Map<String, String> properties = new NullMap<>();
        properties.put("itemId", bean.itemId);
        properties.put("spoor", spoor);
        properties.put("pageIndex", getPagePosition());
        properties.put("levelIndex", String.valueOf(position));
        properties.put("adsk", bean.adsk);
        properties.put("shopId", bean.sellerId);
        properties.put("cardType", String.valueOf(76));

        WDUT.commitClickEvent("recitem_item", properties);

        Map<String, String> params = new NullMap<>();
        params.put("product_id", bean.itemId);
        params.put("spoor", spoor);
        params.put("isOfficialRec", "1");
        params.put("shopId", bean.sellerId);
        params.put("adsk", bean.adsk);

        // The click event is committed before routing to the goods detail page.
        WDBRoute.goodsDetail(mContext, params);
    }

    /**
     * 跳转Cpc列表页
     */
    private void goToCpcItemList(final String actType) {
        if (itemData.feed == null || TextUtils.isEmpty(itemData.feed.targetUrl)) {
            return;
        }

        String baseUrl = itemData.feed.targetUrl;

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        NullMap<String, String> params = new NullMap<>();
        params.put("cardType", String.valueOf(76));
        params.put("pageIndex", getPagePosition());
        params.put("spoor", itemData.spoor);
        params.put("actType", actType);
        // The "more" event is committed before the query value is built, so it is sent even when
        // no entry qualifies and nothing opens.
        WDUT.commitClickEvent("recitem_more", params);
        final Uri uri = Uri.parse(baseUrl);
        String cpcValue = generateCPCQueryValue();
        if (TextUtils.isEmpty(cpcValue)) {
            return;
        }

        // Only the path of targetUrl is kept, so its host and query are dropped.
        // WeexConfig.getTotalUrl turns that path into the URL that receives the items and source
        // parameters.
        String weexUrl = WeexConfig.getTotalUrl(uri.getPath());
        Uri finalUri = Uri.parse(weexUrl);

        Nav.from(itemView.getContext()).toUri(finalUri.buildUpon()
                .appendQueryParameter("items", cpcValue)
                .appendQueryParameter("source", "wd_feed_subpage")
                .build());

    }

    /**
     * Joins every entry of the feed, not only the six shown, as itemId:type separated by
     * underscores, skipping entries that lack either field. For example, (101, a), (102, empty),
     * (103, b) gives "101:a_103:b". Returns an empty string when no entry qualifies.
     */
    private String generateCPCQueryValue() {
        String s = "";

        if (itemData.feed == null || itemData.feed.data == null || itemData.feed.data.size() == 0) {
            return s;
        }

        StringBuilder builder = new StringBuilder();
        for (TagCPCItemsBean.CPCItemBean item : itemData.feed.data) {
            String type = item.type;
            String itemId = item.itemId;

            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(itemId)) {
                continue;
            }

            builder.append(itemId).append(":").append(type).append("_");

        }

        // drop the trailing separator
        if (builder.length() > 0) {
            s = builder.deleteCharAt(builder.length() - 1).toString();
        }
        return s;
    }
}
