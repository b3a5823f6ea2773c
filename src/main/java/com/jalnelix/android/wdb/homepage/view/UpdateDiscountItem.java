/*
 * Displays one recommended item with an image, name, price and badges inflated from a layout. The
 * image loads at a size taken from the parent when that parent is a WeiShopUpdateDiscountView, and
 * otherwise from the last measure pass. bindImage records the item position in an ItemInfo and
 * loads the image. Clicks on the picture report that position through ItemClickListener once
 * setFunctionListener has been called.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.weidian.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * @Desc 更新推荐店铺PopUpWindow的配图类
 */
public class UpdateDiscountItem extends RelativeLayout implements View.OnClickListener {
    private TextView priceText;
    private WdImageView picView;
    private TextView priceTestText;
    private ItemInfo itemInfo;
    public ItemClickListener functionListener;
    public View nameArea;
    public TextView itemName;

    //获得图片的宽度和高度
    private int imageWidth;
    private int imageHeight;

    private View moreNumView;
    private TextView moreNumText;
    private TextView newShopIcon;

    public UpdateDiscountItem(Context context) {
        super(context);
        init();
    }

    public UpdateDiscountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpdateDiscountItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes rather than measured sizes are kept as the image request size; only the next
        // bindImage call reads them, and the next measure overwrites any parent-supplied sizes.
        imageWidth = MeasureSpec.getSize(widthMeasureSpec);
        imageHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绑定推荐的商品的图片
     */
    public void bindImage(String url, int imgPosition) {
        // ItemInfo is created lazily and reused, so a rebind only updates the position.
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.position = imgPosition;
        // Only this parent type can supply per-position sizes; anywhere else the sizes from
        // onMeasure are used, which are 0 before the first measure.
        if (getParent() != null && getParent() instanceof WeiShopUpdateDiscountView) {
            WeiShopUpdateDiscountView parent = (WeiShopUpdateDiscountView) getParent();
            imageWidth = parent.getChildWidth(imgPosition);
            imageHeight = parent.getChildHeight(imgPosition);
        }
        setReferenceImg(url);
    }

    private void setReferenceImg(String url) {
        // A null or empty URL shows the placeholder and skips the sized load.
        if (TextUtils.isEmpty(url)) {
            picView.setImageResource(R.drawable.wdb_homepage_default_place_holder);
            return;
        }
        if (BPluginDebugUtil.isDebug()) {
            Log.i("setReferenceImg", "setGoodShopItem__" + imageWidth + "__" + imageHeight);
        }
        picView.showImgWithUri(url, imageWidth, imageHeight);
    }

    private void init() {
        View.inflate(getContext(), R.layout.wdb_homepage_update_discount_item, this);
        picView = (WdImageView) findViewById(R.id.wdb_commodity_pic);
        nameArea = findViewById(R.id.wdb_item_name_area);
        priceText = (TextView) findViewById(R.id.wdb_home_price);
        itemName = (TextView) findViewById(R.id.item_name);
        priceTestText = (TextView) findViewById(R.id.wdb_price_test_d);
        moreNumView = findViewById(R.id.more_num_view);
        moreNumText = (TextView) findViewById(R.id.more_num_tv);
        newShopIcon = (TextView) findViewById(R.id.icon_shop_new);
    }

    @Override
    public void onClick(View v) {
        // A click is reported only when it is on the picture and both a bound item and a listener
        // exist.
        if (v.getId() == R.id.wdb_commodity_pic && itemInfo != null && functionListener != null) {
            functionListener.onItemClick(itemInfo.position, v, itemInfo.selected);
        }
    }

    public void setFunctionListener(ItemClickListener luckyListener) {
        // The picture forwards clicks only after this call; assigning the public functionListener
        // field directly leaves picView without this click listener.
        picView.setOnClickListener(this);
        this.functionListener = luckyListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view, boolean selected);
    }

    public static class ItemInfo {
        public int position;
        public boolean selected;
    }
}
