/*
 * Binds a popular-products card that shows up to three products in fixed slots. Each slot has an
 * image, a sale price, a struck-through original price, a shop return rate and a recommendation
 * line. bindData fills the slots from the first three feed items and blanks any unused slots. It
 * also wires a whole-card tap that tracks the data type and card type before opening the target
 * URL.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FashionBlockModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * ClassName    :    FashionBlockHolder
 * Description  :   爆款流行卡片
 */

public class FashionBlockHolder extends HomeCardViewHolder<FashionBlockModel> {

    private View rootView;                  // 根布局
    /**
     * Copied from the model on each bind and read when the card is tapped, so a click reports the
     * type of the card bound most recently.
     */
    private int dataType;                   // 数据类型
    private WdImageView topBg;              // 顶部背景图
    /**
     * These arrays are parallel: index 0 to 2 matches the layout's one, two and three views, and
     * only three products can ever be shown.
     */
    private WdImageView[] picViews = new WdImageView[3];        // 商品图片
    private TextView[] priceViews = new TextView[3];            // 商品价格
    private TextView[] originPriceViews = new TextView[3];      // 商品原价
    private TextView[] reasonTextViews = new TextView[3];       // 推荐方式,买过的店 or 多少人推荐
    private View [] reasonLayouts = new View[3];                // 回头率容器
    private TextView[] leftIconViews = new TextView[3];         // 左侧高回头率icon
    private TextView[] recReasonViews = new TextView[3];        // 店铺回头率文案

    public FashionBlockHolder(View view) {
        super(view);
        initViews(view);
    }

    public void initViews(View view) {
        this.rootView = view;
        this.topBg = view.findViewById(R.id.top_bg);
        picViews[0] = view.findViewById(R.id.pic_one);
        picViews[1] = view.findViewById(R.id.pic_two);
        picViews[2] = view.findViewById(R.id.pic_three);
        leftIconViews[0] = view.findViewById(R.id.left_icon_one);
        leftIconViews[1] = view.findViewById(R.id.left_icon_two);
        leftIconViews[2] = view.findViewById(R.id.left_icon_three);
        recReasonViews[0] = view.findViewById(R.id.rec_reason_one);
        recReasonViews[1] = view.findViewById(R.id.rec_reason_two);
        recReasonViews[2] = view.findViewById(R.id.rec_reason_three);
        reasonLayouts[0] = view.findViewById(R.id.reason_one);
        reasonLayouts[1] = view.findViewById(R.id.reason_two);
        reasonLayouts[2] = view.findViewById(R.id.reason_three);
        priceViews[0] = view.findViewById(R.id.price_one);
        priceViews[1] = view.findViewById(R.id.price_two);
        priceViews[2] = view.findViewById(R.id.price_three);
        originPriceViews[0] = view.findViewById(R.id.orign_price_one);
        originPriceViews[1] = view.findViewById(R.id.orign_price_two);
        originPriceViews[2] = view.findViewById(R.id.orign_price_three);
        reasonTextViews[0] = view.findViewById(R.id.reason_tv_one);
        reasonTextViews[1] = view.findViewById(R.id.reason_tv_two);
        reasonTextViews[2] = view.findViewById(R.id.reason_tv_three);
        // 字体加粗
        AppUtil.setTypeface(Typeface.BOLD, priceViews[0], priceViews[1], priceViews[2]);
        // The strike-through flag is set once here, at creation, because these views are reused
        // across binds.
        for(int i = 0; i < 3; i++){
            originPriceViews[i].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public void bindData(int position, View itemView, ViewGroup parent, final FashionBlockModel model) {
        // An empty product list returns early and leaves the previous binding untouched.
        if (model == null || model.feed == null || model.feed.data == null || model.feed.data.isEmpty()) {
            return;
        }
        // 保存位置信息
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        this.dataType = model.dataType;
        // banner 图片
        this.topBg.load(model.feed.bgImg);
        // 爆款流行点击事件
        if (TextUtils.isEmpty(model.feed.targetUrl)) {
            rootView.setOnClickListener(null);
        } else {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject trackMap = new JSONObject();
                    try {
                        trackMap.put("dataType", FashionBlockHolder.this.dataType);
                        trackMap.put("cardType", getCardType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("more_popular", trackMap);
                    HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
                }
            });
        }
        // 绑定数据
        int size = Math.min(3, model.feed.data.size());
        FashionBlockModel.TopItemInfo data;
        for (int i = 0; i < size; i++) {
            data = model.feed.data.get(i);
            picViews[i].load(data.imgUrl);
            // 商铺回头率
            if (TextUtils.isEmpty(data.backRate)) {
                reasonLayouts[i].setVisibility(View.GONE);
            } else {
                reasonLayouts[i].setVisibility(View.VISIBLE);
                recReasonViews[i].setText("店铺回头率" + data.backRate);
                leftIconViews[i].setVisibility(data.highRate ? View.VISIBLE : View.GONE);
            }
            // 商品售价
            priceViews[i].setText("¥" + data.getFormatPrice());
            // 商品原价
            if (data.itemOriginPrice >= 10000 * 1000 || data.itemOriginPrice <= data.itemPrice) {
                originPriceViews[i].setVisibility(View.GONE);
            } else {
                originPriceViews[i].setVisibility(View.VISIBLE);
                originPriceViews[i].setText("¥" + data.getFormatOriginPrice());
            }
            // 原因补充 bought 为 true 表示店铺已经买过
            if (data.bought) {
                reasonTextViews[i].setTextColor(0xffe59e45);
                reasonTextViews[i].setText("你买过的店");
            } else {
                reasonTextViews[i].setTextColor(0xff333333);
                reasonTextViews[i].setText(formatRecommendCount(data.recommendCount));
            }
        }

        if (size > 3) {
            return;
        }
        // reset 防止错乱
        for (int i = size; i < 3; i++) {
            picViews[i].load("");
            picViews[i].setOnClickListener(null);
            reasonLayouts[i].setVisibility(View.GONE);
            priceViews[i].setText("");
            originPriceViews[i].setVisibility(View.GONE);
            reasonTextViews[i].setText("");
        }
    }

    // 格式化推荐人数
    private String formatRecommendCount(long recommendCount) {
        // Appends the 人推荐 suffix to the count as StringUtil.getSoldNumString formats it.
        return StringUtil.getSoldNumString(recommendCount) + "人推荐";
    }
}
