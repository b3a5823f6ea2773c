/*
 * Binds one discounted-product card: picture, name, corner badge, sales line, one text tag,
 * current and struck-through original price, discount label, and a click that opens the product
 * detail. bind stores the model and calls fillData, which reads everything from model.feed.data.
 * The holder keeps that model, so the click handler and formatSoldNum read the most recently bound
 * item. View references are looked up once in bindViews and reused on every rebind, so each branch
 * sets visibility both ways to clear what an earlier item left behind. Clicking routes to the
 * goods detail page and then sends a click-tracking event.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.MarketDiscountModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.view.ItemTagWrapper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketDiscountViewHolder2 extends HomeCardViewHolder<MarketDiscountModel> {

    private View root;
    private WdImageView picture;
    private TextView contentText;
    private TextView priceText;
    private TextView originPriceText;
    private WdImageView tagImage;
    private LinearLayout tagArea;
    private TextView soldNumText;
    private TextView soldReasonText;
    private View highDiscountView;
    private TextView discountText;
    /**
     * Last model passed to bind with a non-null feed; fillData, formatSoldNum and openDetail all
     * read it, so it must be set before any of them run.
     */
    private MarketDiscountModel model;
    /**
     * Tab id given at construction; it is only sent as tabId in the click-tracking JSON.
     */
    private int tabId8;

    public MarketDiscountViewHolder2(View itemView,int tabId) {
        super(itemView);
        bindViews(itemView);
        tabId8 = tabId;
    }

    public void bindViews(View itemView) {
        root = itemView.findViewById(R.id.item_root);
        picture = (WdImageView) itemView.findViewById(R.id.image);
        contentText = (TextView) itemView.findViewById(R.id.item_content);
        priceText = (TextView) itemView.findViewById(R.id.item_price);
        originPriceText = (TextView) itemView.findViewById(R.id.item_origin_price);
        tagImage = (WdImageView) itemView.findViewById(R.id.item_tag);
        tagArea = (LinearLayout) itemView.findViewById(R.id.tag_area);
        soldNumText = (TextView) itemView.findViewById(R.id.sold_num);
        soldReasonText = (TextView) itemView.findViewById(R.id.sold_reason);
        highDiscountView = itemView.findViewById(R.id.high_discount);
        discountText = (TextView) itemView.findViewById(R.id.item_discount);

        // Asks AppUtil once to make the price and discount text bold, since the same views are
        // reused for every item.
        AppUtil.setTypeface(Typeface.BOLD, priceText, new TextView[]{discountText});
        // The strike-through is set on the paint once, so the original price stays struck on every
        // rebind without being reset.
        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void bind(int i, View convertView, ViewGroup parent, MarketDiscountModel model) {
        // A null model or feed leaves the views showing whatever the previous item bound.
        if (model != null && model.feed != null) {
            setPositionIndex(i);
            // The base class records these; openDetail later reports getCardType and
            // getPositionIndex in its tracking event.
            setTabIdAndCardType(model.frontType, model.cardId);
            this.model = model;
            fillData();
        }
    }

    private void fillData() {
        if (model.feed != null && model.feed.data != null) {
            picture.load(model.feed.data.imgUrl);
            contentText.setText(model.feed.data.itemName);

            //角标
            if (model.feed.data.commonTagList != null && !model.feed.data.commonTagList.isEmpty()
                    && model.feed.data.commonTagList.get(0) != null) {
                tagImage.setVisibility(View.VISIBLE);
                String imgUrl = model.feed.data.commonTagList.get(0).logo;
                // Only the first common tag is shown. The badge's aspect ratio is set to the
                // inverse of the ratio WDBImageRadioUtils gives for its URL, with 0.31 passed as
                // the default, before the image loads.
                float radio = WDBImageRadioUtils.getImageRatio(imgUrl, 0.31f);
                tagImage.setAspectRatio(1.0f / radio);
                tagImage.load(imgUrl);
            } else {
                tagImage.setVisibility(View.GONE);
            }
            // Made visible on every bind because showTags may have hidden it for an earlier item.
            tagArea.setVisibility(View.VISIBLE);

            //销量
            if (!TextUtils.isEmpty(model.feed.data.itemSoldoutHidden)) {
                soldNumText.setVisibility(View.GONE);
                soldReasonText.setVisibility(View.VISIBLE);
                soldReasonText.setText("销量" + model.feed.data.itemSoldoutHidden);
            } else {
                //销量<10不展示
                if(model.feed.data.itemSoldout<10){
                    soldNumText.setVisibility(View.GONE);
                    soldReasonText.setVisibility(View.GONE);
                }else if(model.feed.data.itemSoldout<100){
                    soldNumText.setVisibility(View.VISIBLE);
                    soldReasonText.setVisibility(View.GONE);
                    soldNumText.setText(formatSoldNum(model.feed.data.itemSoldout));
                }else {
                    soldNumText.setVisibility(View.GONE);
                    soldReasonText.setVisibility(View.VISIBLE);
                    soldReasonText.setText(formatSoldNum(model.feed.data.itemSoldout));
                }
            }
            //标签
            showTags(model.feed.data.tagList, model.feed.data.itemSoldout < 10);

            //展示价格
            Context context = root.getContext();
            // If getFormatPrice returns "12.50", the first character and ".50" get 13dp, and "12"
            // keeps the view's own size. With no decimal point, only the first character is
            // shrunk.
            String priceString = context.getString(R.string.wdb_homepage_rmb) + model.feed.data.getFormatPrice();
            SpannableString priceSpanString = new SpannableString(priceString);

            //小数点位置
            int pointIndex = priceString.indexOf(".");
            // setSpan throws on an out-of-range span; catching it here means the price text is
            // still set, just without the failing span.
            try {
                priceSpanString.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (pointIndex > 0) {
                    priceSpanString.setSpan(new AbsoluteSizeSpan(13, true), pointIndex, priceString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            priceText.setText(priceSpanString);

            //原始价格
            if (model.feed.data.itemOriginPrice > model.feed.data.itemPrice) {
                String originPriceString = context.getString(R.string.wdb_homepage_rmb) + model.feed.data.getFormatOriginPrice();
                originPriceText.setText(originPriceString);
                originPriceText.setVisibility(View.VISIBLE);
            } else {
                originPriceText.setVisibility(View.GONE);
            }

            //折扣
            highDiscountView.setVisibility(Float.valueOf(model.feed.data.disCount) <= 5.0f ? View.VISIBLE : View.GONE);
            String discountString = model.feed.data.disCount + "折"; //字号缩小
            SpannableString discountSpanString = new SpannableString(discountString);
            try {
                // Only the last character, the appended 折, is drawn at 10dp; the number keeps the
                // view's size.
                discountSpanString.setSpan(new AbsoluteSizeSpan(10, true), discountString.length() - 1, discountString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            discountText.setText(discountSpanString);

            // A new listener is set on each bind; it calls openDetail, which reads the model field
            // at click time.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
        }
    }

    private void showTags(List<GuessYouLikeItemNew.ItemTagInfo> tagList, boolean hideIfEmpty) {
        // Removes every leading child tagged "tag", that is the tag view added by an earlier bind,
        // so tags do not pile up in the reused row.
        while ("tag".equals(tagArea.getChildAt(0).getTag())) {
            tagArea.removeViewAt(0);
        }

        // 2dp in pixels, used as the tag's top padding and, doubled, as its right padding.
        int tagPadding = AppUtil.DensityUtil.dip2px(tagArea.getContext(), 2);
        if (tagList != null && !tagList.isEmpty()) {
            // Only the first tag is shown. It is inserted at index 0 so the removal loop above
            // finds it on the next bind.
            GuessYouLikeItemNew.ItemTagInfo tag = tagList.get(0);
            ItemTagWrapper tagWrapper = new ItemTagWrapper(tagArea.getContext(), 0, false);
            tagWrapper.setTag("tag");
            tagWrapper.setTagData(tag);
            tagWrapper.setPadding(0, tagPadding, 2 * tagPadding, 0);

            tagArea.addView(tagWrapper, 0);
            return;
        }
        // With no tag, the row stays visible unless hideIfEmpty is true.
        if (hideIfEmpty) {
            tagArea.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the sales text. Above 1000 it uses StringUtil's formatted count of
     * model.feed.data.itemSoldout rather than the soldNum argument; 100 to 1000 inclusive gives
     * "热卖N件"; below 100 gives "销量N". Exactly 1000 therefore yields "热卖1000件".
     */
    private String formatSoldNum(long soldNum) {
        StringBuilder stringBuilder = new StringBuilder();
        if (soldNum > 1000) {
            stringBuilder.append("全网抢购").append(StringUtil.getSoldNumString(model.feed.data.itemSoldout)).append("件");
        } else if (soldNum >= 100) {
            stringBuilder.append("热卖").append(soldNum).append("件");
        } else {
            stringBuilder.append("销量").append(soldNum);
        }
        return stringBuilder.toString();
    }

    private void openDetail() {
        // Item id, spoor, shop id and adsk go to the goods-detail route.
        Map params = new NullMap<>();
        params.put("product_id", model.feed.data.itemId);
        params.put("spoor",model.feed.data.spoor);
        params.put("shopId",model.feed.data.shopId);
        params.put("adsk",model.feed.data.adsk);
        WDBRoute.goodsDetail(root.getContext(), params);

        // Tracking runs after navigation is started. A JSONException only drops the fields not yet
        // added, and the event is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tabId", tabId8);
            jsonObject.put("positionIndex", getPositionIndex());
            jsonObject.put("itemId", model.feed.data.itemId);
            jsonObject.put("cardType", getCardType());
            jsonObject.put("shopId",model.feed.data.shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("value_good", jsonObject);
    }
}
