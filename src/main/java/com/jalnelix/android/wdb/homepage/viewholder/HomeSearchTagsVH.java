/*
 * Renders search keyword chips in a WDFlowLayout. inflateData rebuilds the chips on every bind,
 * one TextView per keyword, colored from the tag's color. A tap logs the keyword and its URL, then
 * opens the jump URL as an H5 page or, when there is none, runs a goods search for the keyword.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.homepage.view.WDFlowLayout;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索关键词
 */
public class HomeSearchTagsVH extends FeedViewHolder<HomeSearchTagsModel> {
    /**
     * Set to Integer.MAX_VALUE, so the Math.min below always yields the list size and every tag is
     * shown.
     */
    private static final int MAX_SIZE = Integer.MAX_VALUE;
    private Context mContext;
    private WDFlowLayout flowLayout;

    public HomeSearchTagsVH(View itemView, Context context) {
        super(itemView);
        mContext = context;
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        flowLayout = (WDFlowLayout) contentView.findViewById(R.id.flow_layout);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, final HomeSearchTagsModel data) {
        // An empty or null tag list returns early and keeps the chips from the previous bind.
        if (data == null || data.tags == null || data.tags.isEmpty()) {
            return;
        }

        setPagePosition(position);

        flowLayout.removeAllViews();

        // Shared LayoutParams that give each chip a 9 dp right margin; they are FlexboxLayout
        // params applied to WDFlowLayout's children.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int btnMargin = AppUtil.DensityUtil.dip2px(mContext, 9.0f);
        layoutParams.rightMargin = btnMargin;

        int size = Math.min(MAX_SIZE, data.tags.size());
        TextView childView;
        for (int i = 0; i < size; i++) {
            final HomeSearchTagsModel.SearchTagBean bean = data.tags.get(i);
            if (i < flowLayout.getChildCount()) {
                childView = (TextView) flowLayout.getChildAt(i);
            } else {
                childView = createChildView(bean.color);
                flowLayout.addView(childView);
            }

            childView.setLayoutParams(layoutParams);
            childView.setText(bean.keyword);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("keyWord", bean.keyword);
                    utParams.put("url", bean.jumpUrl);
                    // The event is logged before either navigation, with url set to null when the
                    // tag has no jump URL.
                    WDUT.commitClickEvent("search_word", utParams);

                    // A non-empty jumpUrl takes priority; otherwise the keyword alone is passed as
                    // a search parameter, with null as the second argument.
                    if (!TextUtils.isEmpty(bean.jumpUrl)) {
                        HybridClient.toStaticH5(mContext, bean.jumpUrl);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("keyWord", bean.keyword);
                        WDBRoute.searchGoods(mContext, null, params);
                    }
                }
            });
        }
    }

    /**
     * Uses the same chip style as the tag card except the text is not bold. The background color
     * is resolved first through HomeUtil.getBgColor, then set on a mutated copy of the shared
     * drawable so other chips keep their own color.
     */
    private TextView createChildView(String color) {
        int bgColor = HomeUtil.getBgColor(color);

        TextView tv = new TextView(mContext);
        tv.setTextSize(12.0f);
        tv.setMaxEms(10);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.WHITE);

        GradientDrawable shapeDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.wdb_homepage_bg_home_tag_new).mutate();
        shapeDrawable.setColor(bgColor);
        tv.setBackgroundDrawable(shapeDrawable);

        return tv;
    }

}
