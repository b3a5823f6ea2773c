/*
 * Binds a two-picture home card that adds a price or description label under each picture and, for
 * one card id, a looping animation over both pictures. bindData runs per model on a recycled row:
 * it stores position and card type for the click handler, fills the title, icon and pictures,
 * picks each label's style and text, and then starts or cancels the animations. Prices arrive as
 * long values that are divided by 100 and pass through formatPrice, formatValue and formatNumber
 * to become "¥" text without trailing zeros. A tap logs a "twobanner" event and opens the target
 * URL as an H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessItemModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessItemViewHolder extends HomeCardViewHolder<BusinessItemModel> {

    private TextView topTitle;
    private View clickArea;
    private WdImageView picOne;
    private WdImageView picTwo;
    private WdImageView tagImg;
    private TextView priceOne;
    private TextView priceTwo;
    private boolean hideSecondPic;
    /**
     * Overwritten by the constructor's type. A value of zero or more replaces the bound position
     * and card type in click logging.
     */
    private int fixedPosition = -1;

    private LottieAnimationView lottieAnimationViewOne;
    private LottieAnimationView lottieAnimationViewTwo;

    /**
     * The single cardId for which bindData shows and plays both animation overlays.
     */
    int liveCardId = 3674117;

    public BusinessItemViewHolder(View itemView, int type) {
        super(itemView);
        initViews(itemView);
        fixedPosition = type;
    }

    public void initViews(View itemView) {
        topTitle = (TextView) itemView.findViewById(R.id.top_title);
        clickArea = itemView.findViewById(R.id.click_area);
        picOne = (WdImageView) itemView.findViewById(R.id.pic_one);
        picTwo = (WdImageView) itemView.findViewById(R.id.pic_two);
        tagImg = (WdImageView) itemView.findViewById(R.id.tag_img);
        priceOne = (TextView) itemView.findViewById(R.id.tv_price_one);
        priceTwo = (TextView) itemView.findViewById(R.id.tv_price_two);
        lottieAnimationViewOne = (LottieAnimationView) itemView.findViewById(R.id.lottie_animation_view_one);
        lottieAnimationViewTwo = (LottieAnimationView) itemView.findViewById(R.id.lottie_animation_view_two);
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, final BusinessItemModel model) {
        if (model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        // Only frontType 4102 hides the second picture. Its price label is still bound by the
        // rules below.
        hideSecondPic = model.frontType == 4102;
        topTitle.setText(shortenTitle(model.feed.columnTitle));

        // Removing the listener when there is no URL stops a reused row from opening the previous
        // model's page.
        if (!TextUtils.isEmpty(model.feed.targetUrl)) {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("levelIndex", getPositionIndex());
                        json.put("url", model.feed.targetUrl);
                        json.put("title", model.feed.columnTitle);
                        // With fixedPosition -1 at position 5 this logs 5 and getCardType(). With
                        // fixedPosition 0 it logs 0 and 1026.
                        json.put("positionIndex", fixedPosition >= 0 ? fixedPosition : getPositionIndex());
                        json.put("cardType", fixedPosition >= 0 ? 1026 : getCardType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("twobanner", json);
                    HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
                }
            });
        } else {
            clickArea.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(model.feed.columnIcon)) {
            tagImg.setVisibility(View.VISIBLE);
            // The icon's aspect ratio is the reciprocal of the ratio reported for its URL, with 1
            // as the fallback argument.
            tagImg.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(model.feed.columnIcon, 1f));//icon按照比例展示
            tagImg.load(model.feed.columnIcon);
        } else {
            tagImg.setVisibility(View.GONE);
        }
        picOne.load(model.feed.columnImgA);

        if (hideSecondPic) {
            picTwo.setVisibility(View.GONE);
        } else {
            picTwo.setVisibility(View.VISIBLE);
            picTwo.load(model.feed.columnImgB);
        }

        // Each label has three outcomes, checked in order. A positive price wins and shows bold,
        // 14sp and red. Otherwise a non-empty description shows normal, 12sp and black01.
        // Otherwise the label is hidden. Typeface, size and colour are set in both visible
        // branches because the row may last have shown the other style. A price of 0 with the
        // description "Sold" shows "Sold".
        if (model.feed.columnAItemPrice > 0) {
            priceOne.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
            priceOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            priceOne.setText(formatPrice(model.feed.columnAItemPrice));
            priceOne.setTextColor(convertView.getContext().getResources().getColor(R.color.wdb_homepage_red));
            priceOne.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(model.feed.columnADesc)) {
                priceOne.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                priceOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                priceOne.setTextColor(convertView.getContext().getResources().getColor(R.color.wdb_homepage_black01));
                priceOne.setText(model.feed.columnADesc);
                priceOne.setVisibility(View.VISIBLE);
            } else {
                priceOne.setVisibility(View.GONE);
            }
        }

        // Same rules as the first label, using the B price and B description.
        if (model.feed.columnBItemPrice > 0) {
            priceTwo.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
            priceTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            priceTwo.setText(formatPrice(model.feed.columnBItemPrice));
            priceTwo.setTextColor(convertView.getContext().getResources().getColor(R.color.wdb_homepage_red));
            priceTwo.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(model.feed.columnBDesc)) {
                priceTwo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                priceTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                priceTwo.setTextColor(convertView.getContext().getResources().getColor(R.color.wdb_homepage_black01));
                priceTwo.setText(model.feed.columnBDesc);
                priceTwo.setVisibility(View.VISIBLE);
            } else {
                priceTwo.setVisibility(View.GONE);
            }
        }

        // A matching cardId shows both overlays and plays the animation from the asset zip,
        // looping forever and restarting each cycle. Any other card hides both overlays and
        // cancels the animation, so a recycled row stops playing.
        if (model.cardId == liveCardId) {
            lottieAnimationViewOne.setVisibility(View.VISIBLE);
            lottieAnimationViewTwo.setVisibility(View.VISIBLE);

            lottieAnimationViewOne.setImageAssetsFolder("images");
            lottieAnimationViewTwo.setImageAssetsFolder("images");

            lottieAnimationViewOne.setAnimation("images/wdb_homepage_market_live.zip");
            lottieAnimationViewTwo.setAnimation("images/wdb_homepage_market_live.zip");
            lottieAnimationViewOne.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationViewTwo.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationViewOne.setRepeatMode(LottieDrawable.RESTART);
            lottieAnimationViewTwo.setRepeatMode(LottieDrawable.RESTART);
            lottieAnimationViewOne.playAnimation();
            lottieAnimationViewTwo.playAnimation();

        } else {
            lottieAnimationViewOne.setVisibility(View.GONE);
            lottieAnimationViewTwo.setVisibility(View.GONE);
            lottieAnimationViewOne.cancelAnimation();
            lottieAnimationViewTwo.cancelAnimation();
        }
    }

    /**
     * Produces "¥" followed by formatValue(price, 100.0), so 1250 becomes "¥12.5" and 1200 becomes
     * "¥12". The method returns a plain String.
     */
    private String formatPrice(long price) {
        String priceStr = formatValue(price, 100.0);

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("¥");
        text.append(priceStr);
        AbsoluteSizeSpan spSymbol = new AbsoluteSizeSpan(14, true);
        AbsoluteSizeSpan spDigit = new AbsoluteSizeSpan(14, true);
        text.setSpan(spSymbol, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(spDigit, 1, priceStr.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new StringBuffer().append("¥").append(priceStr).toString();
    }

    /**
     * Keeps only the first five characters of longer titles. Null and empty titles are returned as
     * they are.
     */
    public String shortenTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.length() > 5) {
            return title.substring(0, 5);
        }
        return title;
    }

    /**
     * 价格计算，去掉末尾零
     */
    public String formatValue(long value, double divisor) {
        // Dividing 1205 by 100.0 gives 12.05, which formatNumber keeps as "12.05". If formatNumber
        // throws, the exception is printed and control reaches the second format call below.
        double data = value / divisor;
        try {
            return formatNumber(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(Locale.CHINA, "%.1f", Long.valueOf(value));
    }

    public String formatNumber(double data) {
        // Whole values drop their fraction, so 12.0 becomes "12". Other values are formatted to
        // two decimals with Locale.CHINA, which uses a dot, and the "0$" pattern removes one
        // trailing zero: 12.5 becomes "12.50" and then "12.5".
        return data % 1d == 0 ? String.valueOf((long) data) : String.format(Locale.CHINA, "%.2f", Double.valueOf(data)).replaceAll("0$", "");
    }

}
