/*
 * Fills a recommended-shops card: the model goes to RecommendShopsView, and the title wraps a
 * shortened shop name.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeRecommendShopsModel;
import com.jalnelix.android.wdb.homepage.view.RecommendShopsView;

/**
 * Object data : {@link HomeRecommendShopsModel}
 *
 */

public class HomeRecommendShopAssembler extends FeedViewHolder<HomeRecommendShopsModel> {

    private TextView title;
    private RecommendShopsView shopsView;

    public HomeRecommendShopAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        title = (TextView) contentView.findViewById(R.id.card_title);
        shopsView  = (RecommendShopsView) contentView.findViewById(R.id.view_pager);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, HomeRecommendShopsModel data) {
        // A model without shops returns early, leaving the views from the previous bind.
        if (data == null || data.shops == null || data.shops.isEmpty()) {
            return;
        }

        setPagePosition(position);

        shopsView.setShopDatas(data);

        title.setText("喜欢 " + getShopNameStr(data.shopName) + " 的人也喜欢");
    }

    /**
     * Names of six or more characters become their first six plus an ellipsis: "ABCDEFG" becomes
     * "ABCDEF…", and a six-character name also gains the ellipsis. Shorter, empty or null names
     * are returned unchanged.
     */
    private String getShopNameStr(String name) {
        if (!TextUtils.isEmpty(name) && name.length() >= 6) {
            name = name.substring(0, 6) + "…";
        }
        return name;
    }
}
