/*
 * Renders a card of recommended shop tags as colored text chips in a FlexboxLayout. inflateData
 * clears the layout and adds one TextView per tag from createChildView. Each chip gets a click
 * handler that logs the tag with the card's shop id and routes to that tag's detail page.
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
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.model.ShopCollectionModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.Map;

/**
 * ViewHolder for card of recommended tags
 * Object data : {@link ShopCollectionModel}
 *
 */
public class HomeRecommendTagsAssembler extends FeedViewHolder<ShopCollectionModel> {

    private Context mContext;
    private FlexboxLayout categoryTagsView;

    public HomeRecommendTagsAssembler(View itemView ,Context context) {
        super(itemView);
        mContext = context;
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        categoryTagsView = (FlexboxLayout) contentView.findViewById(R.id.category_view);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, final ShopCollectionModel data) {
        // A model without tags returns before the layout is cleared, so the previous chips stay
        // visible.
        if (data == null || data.result == null || data.result.isEmpty()){
            return;
        }

        setPagePosition(position);

        categoryTagsView.removeAllViews();

        // One LayoutParams instance with a 5 dp top margin is shared by every chip.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int btnMargin = AppUtil.DensityUtil.dip2px(mContext, 5.0f);
        layoutParams.topMargin = btnMargin;

        TextView childView;
        int size = data.result.size();
        for (int i = 0; i < size; i++) {
            final HomeTagItemBean bean = data.result.get(i);
            if (i < categoryTagsView.getChildCount()) {
                childView = (TextView) categoryTagsView.getChildAt(i);
            } else {
                // Each chip's background color comes from its tag's tagBgColor when the view is
                // created.
                childView = createChildView(bean.tagBgColor);
                categoryTagsView.addView(childView);
            }

            childView.setLayoutParams(layoutParams);
            // Tags are shown with a leading "#".
            childView.setText("#" + bean.tag);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> properties = new NullMap<>();
                    properties.put("tagId", bean.tagId);
                    properties.put("originShopId", data.shopId);
                    WDUT.commitClickEvent("feedback_tag", properties);

                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", bean.tag);
                    bundle.putString("tagId", bean.tagId);
                    // Routes with the application context, not the holder's context.
                    WDBRoute.shopTagDetail(AppUtil.getAppContext(), bundle);
                }
            });
        }

        while (categoryTagsView.getChildCount() > size) {
            categoryTagsView.removeViewAt(categoryTagsView.getChildCount() - 1);
        }
    }

    /**
     * Builds a chip with bold, 12 sp, single-line white text, capped at 10 ems and ellipsized at
     * the end.
     */
    private TextView createChildView(String tagColor) {
        TextView tv  = new TextView(mContext);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextSize(12.0f);
        tv.setMaxEms(10);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.WHITE);

        // mutate() gives this chip its own drawable state, so setting its color does not recolor
        // other views that use the same drawable resource.
        GradientDrawable shapeDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.wdb_homepage_bg_home_tag_new).mutate();
        shapeDrawable.setColor(HomeUtil.getBgColor(tagColor));
        tv.setBackgroundDrawable(shapeDrawable);

        return tv;
    }

}
