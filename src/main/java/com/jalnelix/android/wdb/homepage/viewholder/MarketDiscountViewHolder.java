/*
 * Binds one discounted-goods card: image, title, sales count, a logo tag, a price with smaller
 * currency and decimals, and up to three text tags. bindData stores the model, and renderItem
 * fills the views from model.feed.data. Tapping the root view sends an "itemCard" click event and
 * opens the goods detail page using the same bean's ids.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.MarketDiscountModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.view.ItemTagWrapper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.List;
import java.util.Map;

/**
 * 便宜市场
 */
public class MarketDiscountViewHolder extends HomeCardViewHolder<MarketDiscountModel> {

    private View rootView;
    private WdImageView image;
    private TextView contentView, priceView, soldNumView;
    private LinearLayout tagArea;
    private WdImageView tagImage;
    /**
     * The last bound model; renderItem and the click handler read catId and actionId from it.
     */
    private MarketDiscountModel model;

    public MarketDiscountViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void initViews(View itemView) {
        rootView = itemView.findViewById(R.id.item_root);
        image = itemView.findViewById(R.id.image);
        contentView = itemView.findViewById(R.id.item_content);
        priceView = itemView.findViewById(R.id.item_price);
        tagArea = itemView.findViewById(R.id.tag_area);
        tagImage = itemView.findViewById(R.id.item_tag);
        soldNumView = itemView.findViewById(R.id.sold_num);
        AppUtil.setTypeface(Typeface.BOLD, priceView);
    }

    /**
     * Does not call super, so the base hooks do not run. A null model or feed leaves the previous
     * content in place.
     */
    @Override
    public void bindData(int positionIndex, View itemView, ViewGroup parent, MarketDiscountModel dataModel) {
        if(dataModel == null || dataModel.feed == null){
            return;
        }

        setPositionIndex(positionIndex);
        setTabIdAndCardType(dataModel.frontType, dataModel.cardId);

        model = dataModel;
        renderItem();
    }


    private void renderItem() {
        if (model.feed.data == null) return;
        final MarketDiscountModel.MarketDiscountBean bean = model.feed.data;
        if (bean == null) return;

        image.load(bean.imgUrl);
        // A non-empty itemSoldoutHidden text comes before the numeric count. Otherwise a count
        // above zero is formatted by CommonUtil, and zero or less hides the label.
        if (!TextUtils.isEmpty(bean.itemSoldoutHidden)) {
            soldNumView.setText("销量" + bean.itemSoldoutHidden);
            soldNumView.setVisibility(View.VISIBLE);
        } else if (bean.itemSoldout > 0) {
            soldNumView.setText("销量" +  CommonUtil.formatCount(bean.itemSoldout));
            soldNumView.setVisibility(View.VISIBLE);
        } else {
            soldNumView.setVisibility(View.GONE);
        }
        // Only the first common tag's logo is shown.
        if (bean.commonTagList != null && !bean.commonTagList.isEmpty() && bean.commonTagList.get(0) != null) {
            tagImage.setVisibility(View.VISIBLE);
            float ratio = 0.31f;
            String logoUrl = bean.commonTagList.get(0).logo;
            // The view's aspect ratio is the reciprocal of what WDBImageRadioUtils returns for the
            // logo URL with 0.31f.
            tagImage.setAspectRatio((float) (1 / WDBImageRadioUtils.getImageRatio(logoUrl, ratio)));
            tagImage.load(logoUrl);
        } else {
            tagImage.setVisibility(View.GONE);
        }
        setTitle(bean.itemName);
        // The currency string from resources comes first, then the formatted price.
        String price = AppUtil.getAppContext().getString(R.string.wdb_homepage_rmb) + bean.getFormatPrice();
        SpannableString formatPrice = new SpannableString(price);
        // Example: if the string is "¥12.50", index is 3. The first span covers the first
        // character and the second covers ".50" at 12 dp, while "12" keeps the TextView's size. A
        // price without "." gives -1, which skips the second span.
        int index = price.indexOf(".");
        // setSpan throws when the range is past the string's end, e.g. an empty price; the
        // exception is printed and the price is shown unstyled.
        try {
            formatPrice.setSpan(new AbsoluteSizeSpan(12,true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (index > 0) {
                formatPrice.setSpan(new AbsoluteSizeSpan(12,true), index, price.length(),  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceView.setText(formatPrice);
        renderTags(bean.tagList);

        // The listener is replaced on every bind so that it captures the current bean.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(bean);
            }
        });
    }

    private void setTitle(String content) {
        contentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        contentView.setText(content);
    }

    /**
     * Shows at most three tags. Views from the previous bind are removed first because the holder
     * is recycled.
     */
    private void renderTags(List<GuessYouLikeItemNew.ItemTagInfo> tags) {
        if (tags == null || tags.isEmpty()) {
            tagArea.setVisibility(View.GONE);
        } else {
            int maxCount = 3;
            int len = Math.min(maxCount, tags.size());
            tagArea.setVisibility(View.VISIBLE);
            tagArea.removeAllViewsInLayout();
            for (int i = 0; i < len; i++) {
                GuessYouLikeItemNew.ItemTagInfo tagInfo = tags.get(i);
                ItemTagWrapper itemTagWrapper = new ItemTagWrapper(tagArea.getContext(), i);
                itemTagWrapper.setTagData(tagInfo);
                tagArea.addView(itemTagWrapper);
            }
        }
    }


    /**
     * Two separate maps: the first goes to WDUT as an "itemCard" click event, and the second holds
     * the route parameters for the goods detail page. The item id is sent as itemId in the first
     * and as product_id in the second.
     */
    private void onItemClicked(MarketDiscountModel.MarketDiscountBean data) {
        Map<String, Object> paramsMap = new NullMap<>();
        String shopId = data.shopId;
        String itemId = data.itemId;
        paramsMap.put("shopId", shopId);
        paramsMap.put("itemId", itemId);
        paramsMap.put("spoor", data.spoor);
        paramsMap.put("positionIndex", getPositionIndex());
        paramsMap.put("cardType", getCardType());
        paramsMap.put("adsk", data.adsk);
        paramsMap.put("catId", "" + model.catId);
        WDUT.commitClickEvent("itemCard", paramsMap);

        Map<String,Object> params = new NullMap<>();
        params.put("product_id", itemId);
        params.put("spoor", data.spoor);
        params.put("isOfficialRec", "1");
        params.put("shopId", shopId);
        params.put("adsk", data.adsk);
        params.put("actionId", model.actionId);
        WDBRoute.goodsDetail(AppUtil.getAppContext(), params);
    }

}
