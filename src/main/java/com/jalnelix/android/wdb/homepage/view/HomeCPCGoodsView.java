/*
 * Shows a feed card's goods as a horizontal row of HomeCPCGoodsCellView cells plus an extra tail
 * view. Data flows from setShopDatas into the superclass, which uses createChildView and
 * updateView for the item cells and createMoreView for the tail. Both click handlers read the card
 * model and page index stored by the last accepted setShopDatas call. Each handler logs a click
 * event, then opens the card's target page with an items query parameter that lists item ids and
 * types. A cell click puts its own item first in that list, while the tail click keeps feed order.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.homepage.model.HomeCPCGoodsCardModel;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;

import java.util.List;

import wdb.android.vdian.com.basewx.util.WeexConfig;

public class HomeCPCGoodsView extends AbsFeedHorizontalScrollTestB<TagCPCItemsBean.CPCItemBean, HomeCPCGoodsCellView> {

    /**
     * Cap on how many items become cells; longer lists are cut to this size before binding.
     */
    private static final int MAX_SIZE = 6;
    private HomeCPCGoodsCardModel mItemData;

    public HomeCPCGoodsView(Context context) {
        this(context, null);
    }

    public HomeCPCGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String mPageIndex;

    /**
     * Null or empty input is ignored and the previous data stays in place. Otherwise the row is
     * rebuilt: 8 items give a sublist of 6 with a count of 7, 4 items give a count of 5, and 1 or
     * 2 items use the superclass's overload without a count.
     */
    public void setShopDatas(HomeCPCGoodsCardModel bean, String pageIndex) {
        if (bean != null && bean.feed != null
                && bean.feed.data != null && !bean.feed.data.isEmpty()) {
            mPageIndex = pageIndex;
            mItemData = bean;

            List<TagCPCItemsBean.CPCItemBean> items = mItemData.feed.data;
            removeAll();
            if (mItemData.feed.data.size() > MAX_SIZE) {
                // Only the local list is truncated. mItemData.feed.data keeps every item, so the
                // query strings built on click still include items past the sixth.
                items = items.subList(0, MAX_SIZE);
                super.setDatas(7, items);
            } else if (mItemData.feed.data.size() < 3) {
                super.setDatas(items);
            } else {
                super.setDatas(items.size() + 1, items);
            }
        }
    }

    @Override
    public HomeCPCGoodsCellView createChildView(Context context, int index) {
        return new HomeCPCGoodsCellView(context, index);
    }

    @Override
    public void updateView(HomeCPCGoodsCellView childView, final TagCPCItemsBean.CPCItemBean data, final int position) {
        childView.setGoodsData(data, position);
        childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is committed whenever there is a target URL, even if no query
                // value can be built and no navigation follows.
                if (mItemData.feed != null) {
                    if (!TextUtils.isEmpty(mItemData.feed.targetUrl)) {
                        NullMap<String, String> params = new NullMap<>();
                        params.put("cardType", String.valueOf(76));
                        params.put("shopId", data.sellerId);
                        params.put("itemId", data.itemId);
                        params.put("pageIndex", mPageIndex);
                        params.put("adsk", data.adsk);
                        params.put("spoor", data.spoor);
                        params.put("levelIndex", String.valueOf(position));
                        WDUT.commitClickEvent("recitem_item", params);
                        String targetUrl = mItemData.feed.targetUrl;
                        Uri targetUri = Uri.parse(targetUrl);
                        String queryValue = generateCPCQueryValueFirst(position);
                        if (!TextUtils.isEmpty(queryValue)) {
                            // Only the path of the target URL is kept and passed to
                            // WeexConfig.getTotalUrl; the items parameter is appended to the URL
                            // that call returns.
                            targetUrl = WeexConfig.getTotalUrl(targetUri.getPath());
                            targetUri = Uri.parse(targetUrl);
                            Nav.from(v.getContext()).toUri(targetUri.buildUpon().appendQueryParameter("items", queryValue).build());
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the tail view at 123 by 178 dp. Its click logs a recitem_more event with actType 1
     * and the card-level spoor, then opens the target with the items listed in feed order.
     */
    public View createMoreView(Context context, int position) {
        FeedCardMoreView view = new FeedCardMoreView(context,
                AppUtil.DensityUtil.dip2px(context, 123),
                AppUtil.DensityUtil.dip2px(context, 178));
        view.setOnCardMoreClickListener(new FeedCardMoreView.CardMoreClickListener() {
            @Override
            public void onClick2(View v) {
                if (mItemData.feed != null) {
                    if (!TextUtils.isEmpty(mItemData.feed.targetUrl)) {
                        NullMap<String, String> params = new NullMap<>();
                        params.put("cardType", String.valueOf(76));
                        params.put("pageIndex", mPageIndex);
                        params.put("spoor", mItemData.spoor);
                        params.put("actType", String.valueOf(1));
                        WDUT.commitClickEvent("recitem_more", params);
                        String targetUrl = mItemData.feed.targetUrl;
                        Uri targetUri = Uri.parse(targetUrl);
                        String queryValue = generateCPCQueryValue();
                        if (!TextUtils.isEmpty(queryValue)) {
                            targetUrl = WeexConfig.getTotalUrl(targetUri.getPath());
                            targetUri = Uri.parse(targetUrl);
                            Nav.from(v.getContext()).toUri(targetUri.buildUpon().appendQueryParameter("items", queryValue).build());
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Joins each item that has both a non-empty type and a non-empty id as itemId:type, separated
     * by underscores. For example, items A:x and B:y give A:x_B:y, and if no item qualifies the
     * result is an empty string.
     */
    private String generateCPCQueryValue() {
        StringBuilder result = new StringBuilder();
        if (mItemData.feed == null || mItemData.feed.data == null || mItemData.feed.data.size() == 0) {
            return "";
        }
        for (TagCPCItemsBean.CPCItemBean item : mItemData.feed.data) {
            String type = item.type;
            String itemId = item.itemId;
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(itemId)) {
                result.append(itemId).append(":").append(type).append("_");
            }
        }
        // Drops the trailing underscore left after the last appended pair.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * Uses the same format as generateCPCQueryValue, but the item at position leads: ids A, B, C
     * with types x, y, z and position 1 give B:y_A:x_C:z. A position past the end of the list
     * yields an empty string, which suppresses navigation.
     */
    private String generateCPCQueryValueFirst(int position) {
        StringBuilder result = new StringBuilder();
        if (mItemData.feed == null || mItemData.feed.data == null || mItemData.feed.data.isEmpty()) {
            return "";
        }
        if (position >= mItemData.feed.data.size()) {
            return result.toString();
        }
        // the clicked item goes first, followed by the rest
        String type = mItemData.feed.data.get(position).type;
        String itemId = mItemData.feed.data.get(position).itemId;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(itemId)) {
            result.append(itemId).append(":").append(type).append("_");
        }
        // The clicked item was already appended, so the loop skips its index to avoid listing it
        // twice.
        for (int i = 0; i < mItemData.feed.data.size(); i++) {
            if (i == position) {
                continue;
            }
            type = mItemData.feed.data.get(i).type;
            itemId = mItemData.feed.data.get(i).itemId;
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(itemId)) {
                result.append(itemId).append(":").append(type).append("_");
            }
        }
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

}
