/*
 * Binds a hot-tags card as a wrapping row of "#tag" chips, one for each tag in the feed.
 * inflateData removes the old chips and then adds a new chip for each tag, each colored from its
 * own tag. A chip's click logs the tag id, page position, chip index and spoor. It then opens the
 * tag's forward URL as a static H5 page or, without one, routes to the tag detail page with the
 * tag's name and id.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.Map;

/**
 * 热门标签
 */
public class HomeHotTagsAssembler extends FeedViewHolder<CategoryTagsModel> {

    private FlexboxLayout categoryTagsView;
    private static final int MAX_SIZE = Integer.MAX_VALUE;
    /**
     * The constructor's context builds the chips, converts dp and opens H5 pages. The tag-detail
     * route uses the app context instead.
     */
    private Context mContext;

    public HomeHotTagsAssembler(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        categoryTagsView = (FlexboxLayout) contentView.findViewById(R.id.category_view);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, final CategoryTagsModel data) {
        // A null model or feed, or an empty or missing tag list, returns before the old chips are
        // removed, so they stay as they were.
        if (data == null || data.feed == null || data.feed.labelCards == null || data.feed.labelCards.isEmpty()) {
            return;
        }
        setPagePosition(position);
        categoryTagsView.removeAllViews();
        // One params instance is shared by all chips of this bind; its 5 dp top margin separates
        // wrapped rows.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppUtil.DensityUtil.dip2px(mContext, 5);
        // Because MAX_SIZE is Integer.MAX_VALUE, size is simply the number of tags.
        int size = Math.min(MAX_SIZE, data.feed.labelCards.size());
        for (int i = 0; i < size; ++i) {
            // index and bean are copied into per-iteration finals, so each chip's listener reports
            // its own tag.
            final int index = i;
            final HomeTagItemBean bean = data.feed.labelCards.get(i);
            TextView childView;
            if (i < categoryTagsView.getChildCount()) {
                childView = (TextView) categoryTagsView.getChildAt(i);
            } else {
                childView = createChildView(bean.tagBgColor);
                categoryTagsView.addView(childView);
            }
            childView.setLayoutParams(layoutParams);
            childView.setText("#" + bean.tag);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> properties = new NullMap<>();
                    properties.put("tagId", bean.tagId);
                    // The page position is read when the chip is tapped, not when the chip is
                    // built.
                    properties.put("pageIndex", getPagePosition());
                    properties.put("index", index + "");
                    properties.put("spoor", data.spoor);
                    WDUT.commitClickEvent("find_card_tag", properties);
                    // A forward URL takes precedence; only without one is the tag-detail page
                    // opened by name and id.
                    if (!TextUtils.isEmpty(bean.forwardUrl)) {
                        HybridClient.toStaticH5(mContext, bean.forwardUrl);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("tagName", bean.tag);
                        bundle.putString("tagId", bean.tagId);
                        WDBRoute.shopTagDetail(AppUtil.getAppContext(), bundle);
                    }
                }
            });
        }
        while (categoryTagsView.getChildCount() > size) {
            categoryTagsView.removeViewAt(categoryTagsView.getChildCount() - 1);
        }
    }

    /**
     * Builds a one-line chip with 12-unit white text, at most 10 ems wide and ellipsized at the
     * end. Its background comes from the tag drawable, recolored through HomeUtil.getBgColor.
     */
    private TextView createChildView(String bgColor) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(12);
        textView.setMaxEms(10);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        // mutate() gives this chip its own drawable state, so setting its color does not change
        // chips of other tags.
        GradientDrawable shapeDrawable = (GradientDrawable) mContext.getResources()
                .getDrawable(R.drawable.wdb_homepage_bg_home_tag_new).mutate();
        shapeDrawable.setColor(HomeUtil.getBgColor(bgColor));
        textView.setBackgroundDrawable(shapeDrawable);
        return textView;
    }
}
