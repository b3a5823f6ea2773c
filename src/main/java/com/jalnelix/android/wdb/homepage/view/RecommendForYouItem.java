/*
 * Displays one recommended item: picture, name, price and an ad badge, with a "more" overlay on
 * the last item only. Every constructor inflates the layout and looks up the views, so setPicItems
 * works on any instance. setPicItems picks either a point-only price text or a combined price
 * built through HomeUtil, and uses a placeholder when the image URL is empty.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class RecommendForYouItem extends RelativeLayout {

    private WdImageView picImg;
    private TextView priceText;
    private TextView nameText;
    private TextView adIcon;
    /**
     * Left package-visible; it is shown only on the last item.
     */
    View overMoreLayout;

    public RecommendForYouItem(Context context) {
        super(context);
        initView();
    }

    public RecommendForYouItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendForYouItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Passes both specs through unchanged, so the size comes from the layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * bean must be non-null. Each call sets every view, so a reused item keeps nothing from an
     * earlier bean.
     */
    public void setPicItems(TagCPCItemsBean.CPCItemBean bean, boolean isLastOne) {
        setReferenceImg(bean.itemMainPic);
        nameText.setText(bean.itemName);
        // The ad badge shows only when dataTypeTitle has text.
        adIcon.setVisibility(TextUtils.isEmpty(bean.dataTypeTitle) ? GONE : VISIBLE);
        // A value of 1 shows the point text alone. Any other value builds the price through
        // HomeUtil.setPointPrice with the RMB sign, the point price and the point count.
        if (bean.isPointPrice == 1) {
            priceText.setText(bean.getPointText());
        } else {
            HomeUtil.setPointPrice(priceText, null, bean.getFormatItemPrice(), null, bean.getPointPriceFormat(),
                    bean.itemPoint, getContext().getString(R.string.wdb_homepage_rmb), false);
        }
        overMoreLayout.setVisibility(isLastOne ? VISIBLE : GONE);
    }

    private void setReferenceImg(String aggregationImages) {
        // A null or empty URL loads the default placeholder drawable, so the slot neither stays
        // blank nor keeps an old picture.
        if (TextUtils.isEmpty(aggregationImages)) {
            picImg.load(R.drawable.wdb_homepage_default_place_holder);
            return;
        }
        picImg.load(aggregationImages);
    }

    private void initView() {
        inflate(getContext(), R.layout.wdb_homepage_recommend_item, this);
        picImg = (WdImageView) findViewById(R.id.wdb_commodity_pic);
        priceText = (TextView) findViewById(R.id.item_price);
        adIcon = (TextView) findViewById(R.id.ad_icon);
        nameText = (TextView) findViewById(R.id.item_name);
        overMoreLayout = findViewById(R.id.over_more_layout);
    }
}
