/*
 * Builds one card of a horizontal goods row: the constructor inflates the card layout into this
 * view and caches its child views, then setGoodsData fills them from a CPCItemBean. The ad badge,
 * main picture, title and price line are each set on every call, so binding a new bean to the same
 * cell overwrites the previous item's content, unless the bean is null.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class HomeCPCGoodsCellView extends RelativeLayout {

    private int mIndex;

    private Context context;

    private WdImageView mMainPic;
    private CutTextView mGoodsTitleTv;
    private TextView mGoodsDescTv;
    private View mAdTagView;
    private View root;

    public HomeCPCGoodsCellView(Context context, int index) {
        super(context);
        this.context = context;
        mIndex = index;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.wdb_homepage_cpc_goods_item, this, true);
        root = findViewById(R.id.card);
        // setOutlineProvider exists only from API 21, so older devices keep the default drawing.
        // The outline copies the shape of the card's background at 30% alpha, so the card view in
        // the layout must have a background.
        if (Build.VERSION.SDK_INT >= 21) {
            root.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }
        mAdTagView = findViewById(R.id.cpc_ad_icon);
        mMainPic = (WdImageView) findViewById(R.id.iv_home_cpc_goods);
        mGoodsTitleTv = (CutTextView) findViewById(R.id.tv_cpc_goods_name);
        mGoodsDescTv = (TextView) findViewById(R.id.tv_cpc_goods_desc);
    }

    /**
     * A null bean is ignored and the cell keeps whatever it showed before; position is not used
     * here.
     */
    public void setGoodsData(TagCPCItemsBean.CPCItemBean bean, int position) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.dataTypeTitle)) {
                mAdTagView.setVisibility(View.VISIBLE);
            } else {
                mAdTagView.setVisibility(View.GONE);
            }
            setCPCImage(bean.itemMainPic);
            if (!TextUtils.isEmpty(bean.itemName)) {
                mGoodsTitleTv.setText(bean.itemName);
            } else {
                // Setting an empty title replaces any earlier text when the cell is reused for
                // another item.
                mGoodsTitleTv.setText("");
            }
            setCPCPrice(bean);
        }
    }

    private void setCPCImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            mMainPic.setImageResource(R.drawable.wdb_homepage_default_place_holder);
        } else {
            mMainPic.setUseRegionDecode(2);
            mMainPic.load(imgUrl);
        }
    }

    /**
     * Three cases: point-priced items (isPointPrice == 1) show the point text, a non-empty
     * formatted price goes through HomeUtil.setPointPrice, and anything else hides the price line.
     */
    private void setCPCPrice(TagCPCItemsBean.CPCItemBean bean) {
        if (bean.isPointPrice == 1) {
            mGoodsDescTv.setVisibility(VISIBLE);
            mGoodsDescTv.setText(bean.getPointText());
        } else if (!TextUtils.isEmpty(bean.getFormatItemPrice())) {
            // This branch is reached only when isPointPrice is not 1, so the last argument is
            // always false here.
            HomeUtil.setPointPrice(mGoodsDescTv, null,
                    bean.getFormatItemPrice(),
                    null, bean.getPointPriceFormat(),
                    bean.itemPoint, getContext().getString(R.string.wdb_homepage_rmb),
                    (bean.isPointPrice == 1));
            mGoodsDescTv.setVisibility(VISIBLE);
        } else {
            mGoodsDescTv.setVisibility(GONE);
        }
    }

}
