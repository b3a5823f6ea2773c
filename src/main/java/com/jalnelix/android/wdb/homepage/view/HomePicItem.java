/*
 * Shows one product tile: main picture, an optional ad badge, a price line and a tag logo taken
 * from the first common tag. bindItem and setItems fill the same views from a GuessYouLikeItemNew
 * but read different picture fields, and only bindItem can show the ad badge or the tag.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class HomePicItem extends RelativeLayout {
    private WdImageView picView;
    private TextView priceView;
    private View adIconView;
    private WdImageView tagImageView;

    public HomePicItem(Context context) {
        super(context);
        initViews();
    }

    public HomePicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomePicItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A null item leaves the tile unchanged. An empty itemMainPic keeps the previously loaded
     * picture, because setReferenceImg is skipped. The ad badge appears only when showAdIcon is
     * true and position is 2.
     */
    public void bindItem(GuessYouLikeItemNew item,int position, boolean showAdIcon) {
        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.itemMainPic)) {
            setReferenceImg(item.itemMainPic);
        }

        if (showAdIcon && position == 2) {
            adIconView.setVisibility(VISIBLE);
        } else {
            adIconView.setVisibility(GONE);
        }

        // A point-priced item shows its point text and returns here. The tag step below is
        // skipped, so the tag view keeps its earlier visibility.
        if (item.isPointPrice == 1) {
            priceView.setVisibility(VISIBLE);
            priceView.setText(item.getPointText());
            return;
        } else if (!TextUtils.isEmpty(item.getFormatItemPrice())) {
            CommonUtil.setPointsPriceText(priceView, null, item.getFormatItemPrice(), null, item.getPointPriceFormat(), item.itemPoint, getContext().getString(R.string.wdb_homepage_rmb), item.isPointPrice == 1);
            priceView.setVisibility(VISIBLE);
        } else {
            priceView.setVisibility(GONE);
        }

        // The tag view's aspect ratio is 1 divided by what WDBImageRadioUtils.getImageRatio
        // returns for the logo, with 0.31f as its second argument.
        if (item.commonTagList != null && !item.commonTagList.isEmpty() && item.commonTagList.get(0) != null) {
            tagImageView.setVisibility(View.VISIBLE);
            String logo = item.commonTagList.get(0).logo;
            tagImageView.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(logo, 0.31f));
            tagImageView.load(logo);
        } else {
            tagImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the tile from itemImg and never shows the ad badge. Like bindItem, it returns early
     * for point prices, before the tag is hidden.
     */
    public void setItems(GuessYouLikeItemNew item) {
        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.itemImg)) {
            setReferenceImg(item.itemImg);
        }

        adIconView.setVisibility(GONE);

        if (item.isPointPrice == 1) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(item.getPointText());
            return;
        } else if (!TextUtils.isEmpty(item.getFormatItemPrice())) {
            CommonUtil.setPointsPriceText(priceView, null, item.getFormatItemPrice(), null, item.getPointPriceFormat(), item.itemPoint, getContext().getString(R.string.wdb_homepage_rmb), item.isPointPrice == 1);
            priceView.setVisibility(VISIBLE);
        } else {
            priceView.setVisibility(GONE);
        }
        tagImageView.setVisibility(GONE);
    }

    /**
     * An empty url shows the placeholder drawable; otherwise the url is loaded into picView.
     */
    private void setReferenceImg(String url) {
        if (TextUtils.isEmpty(url)) {
            picView.setImageResource(R.drawable.wdb_homepage_default_place_holder);
            return;
        }

        picView.load(url);
    }

    private void initViews() {
        inflate(getContext(), R.layout.wdb_homepage_pic_item, this);
        picView = findViewById(R.id.wdb_commodity_pic);
        priceView = findViewById(R.id.home_price);
        adIconView = findViewById(R.id.ad_icon);
        tagImageView = findViewById(R.id.item_tag);
    }
}
