/*
 * Binds a feed card that shows up to three items, each with a price line, a recommendation count
 * and an image, into fixed view slots. The constructor calls prepareView to look up and cache the
 * slot views, and inflateData relies on them being set. A click on the card records a click event
 * and, when the feed's items have ids, opens a Weex page built from the target URL's path plus an
 * underscore-joined list of every item id.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopTreasureModel;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wdb.android.vdian.com.basewx.util.WeexConfig;

/**
 * 捡宝Holder
 */
public class HomeShopTreasureVH extends FeedViewHolder<ShopTreasureModel> {
    private View rootView;
    /**
     * The three arrays hold one view per layout slot, filled by prepareView in pic, price and
     * reason order; index i always refers to the same slot and to the i-th feed item.
     */
    private WdImageView[] mImageViews = new WdImageView[3];
    private TextView[] mPriceViews = new TextView[3];
    private TextView[] mReasonViews = new TextView[3];
    private TextView titleTv;
    public HomeShopTreasureVH(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        rootView = contentView.findViewById(R.id.bg_card);
        titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        // Each id array is ordered to match slot indices 0 to 2, so the loop below puts the first
        // item's views at index 0.
        int[] picIds = new int[]{R.id.pic_one, R.id.pic_two, R.id.pic_three};
        int[] priceIds = new int[]{R.id.price_one, R.id.price_two, R.id.price_three};
        int[] reasonIds = new int[]{R.id.reason_one, R.id.reason_two, R.id.reason_three};
        for (int i = 0; i < 3; i++) {
            mImageViews[i] = (WdImageView) contentView.findViewById(picIds[i]);
            mPriceViews[i] = (TextView) contentView.findViewById(priceIds[i]);
            mReasonViews[i] = (TextView) contentView.findViewById(reasonIds[i]);
        }
    }

    /**
     * Fills the slots from data and replaces the card's click listener; slots past the number of
     * items are not touched by this call.
     */
    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView,final ShopTreasureModel data) {
        // On null or empty data the method returns before setPagePosition and leaves every view
        // and listener as it was.
        if (data == null || data.feed == null || data.feed.data == null || data.feed.data.isEmpty()) {
            return;
        }
        setPagePosition(position);
        // Caps binding at the three slots, so with five items only the first three are shown,
        // while the click handler still sends all five ids.
        int size = Math.min(3, data.feed.data.size());
        for (int i = 0; i < size; i++) {
            ShopTreasureModel.ShopTreasureItem bean = data.feed.data.get(i);
            // The price view is shown only when a formatted price exists; the point price is
            // passed as well, and isPointPrice equal to 1 is the flag for point pricing.
            if (!TextUtils.isEmpty(bean.getFormatItemPrice())) {
                // 设置集分宝和人民币
                HomeUtil.setPointPrice(mPriceViews[i], null, bean.getFormatItemPrice(), null, bean.getPointPriceFormat(), bean.itemPoint,
                        AppUtil.getAppContext().getString(R.string.wdb_homepage_rmb), bean.isPointPrice == 1);
                mPriceViews[i].setVisibility(View.VISIBLE);
            } else {
                mPriceViews[i].setVisibility(View.GONE);
            }

            if (bean.buyNum > 0) {
                String buyNumStr = StringUtil.getSoldNumString(bean.buyNum);
                // Only the count part is bold: the span covers indices 0 to buyNumStr.length(), so
                // if buyNumStr is "35" the bold range is 0 to 2 and the fixed suffix stays
                // regular.
                SpannableString spanString = new SpannableString(buyNumStr + "人推荐");
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                spanString.setSpan(span, 0, buyNumStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mReasonViews[i].setText(spanString);
                mReasonViews[i].setVisibility(View.VISIBLE);
            } else {
                mReasonViews[i].setVisibility(View.GONE);
            }
            mImageViews[i].load(bean.itemMainPic);
        }
        titleTv.setText(data.feed.subTitle);
        // The listener is set again on every bind, and cleared below when there is no target URL,
        // so a reused card never keeps an earlier item's link.
        if (!TextUtils.isEmpty(data.feed.targetUrl)) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String baseUrl = data.feed.targetUrl;
                    Map<String, String> properties = new HashMap<>();
                    properties.put("url", baseUrl);
                    // The click event is sent on every click, even when no navigation follows.
                    WDUT.commitClickEvent("treasure_item",properties);
                    Uri uri = Uri.parse(baseUrl);
                    String itemIds = getItemIdsParam(data.feed.data);
                    if (!TextUtils.isEmpty(itemIds)) {
                        // Only the path of the target URL is passed on, so its host and query do
                        // not reach the final URI; itemIds is then added as a query parameter.
                        String weexUrl = WeexConfig.getTotalUrl(uri.getPath());
                        Uri finalUri = Uri.parse(weexUrl);
                        Nav.from(v.getContext()).toUri(finalUri.buildUpon().appendQueryParameter("itemIds", itemIds).build());
                    }
                }
            });
        } else {
            rootView.setOnClickListener(null);
        }
    }

    /**
     * Joins the ids with underscores: ids 11, 22 and 33 give "11_22_33", because the trailing
     * separator is removed after the loop; a null or empty list gives "".
     */
    private static String getItemIdsParam(List<ShopTreasureModel.ShopTreasureItem> data) {
        StringBuilder result = new StringBuilder();
        String itemIds;
        if (data != null && !data.isEmpty()) {
            for(ShopTreasureModel.ShopTreasureItem item : data) {
                result.append(item.itemId).append("_");
            }
            itemIds = result.deleteCharAt(result.length() - 1).toString();
        } else {
            itemIds = "";
        }
        return itemIds;
    }
}
