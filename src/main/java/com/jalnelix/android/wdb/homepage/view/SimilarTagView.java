/*
 * Shows a titled, horizontally scrolling row of tag tiles built from a CategoryTagsBean, where
 * tapping a tile logs a click event and routes to that tag's detail page. initViews builds the
 * title and a HorizontalScrollView around tagsLayout once. bindTags empties tagsLayout and refills
 * it, so a second call replaces the row rather than adding to it. createTagView builds one tile
 * per usable tag, and its click listener captures that tag, the resolved spoor and the list
 * position.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsBean;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

/**
 * 标签页的相似标签：横向滑动的标签列表，点击进入对应标签页
 */
public class SimilarTagView extends LinearLayout {

    private TextView titleView;
    /**
     * Horizontal row inside the scroll view; it holds only the tiles from the most recent bindTags
     * call.
     */
    private LinearLayout tagsLayout;

    public SimilarTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setVisibility(GONE);//有标签时才显示
        // The same 12dp value is used for the outer top and bottom padding, the title's side
        // padding and, halved to 6dp, the gap under the title.
        int padding = CommonUtil.dp2px(context, 12);
        setPadding(0, padding, 0, padding);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.wdb_homepage_black01));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setPadding(padding, 0, padding, padding / 2);
        addView(titleView);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        tagsLayout = new LinearLayout(context);
        tagsLayout.setOrientation(HORIZONTAL);
        // Only the left side is padded, so the first tile lines up with the title text while later
        // tiles can scroll off the right edge.
        tagsLayout.setPadding(padding, 0, 0, 0);
        scrollView.addView(tagsLayout);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param spoor 卡片的spoor，标签没有自己的spoor时使用
     */
    public void bindTags(CategoryTagsBean tagsBean, String spoor) {
        // Cleared before the emptiness check, so old tiles are also removed when the new bean is
        // empty and the method returns early.
        tagsLayout.removeAllViews();
        boolean hasTags = tagsBean != null && tagsBean.labelCards != null && !tagsBean.labelCards.isEmpty();
        setVisibility(hasTags ? VISIBLE : GONE);
        if (!hasTags) {
            return;
        }
        HomeTagItemBean first = tagsBean.labelCards.get(0);
        // The title comes only from the first card's recReason. If that card is null or has no
        // reason, a fixed default title is shown, even when a later card has one.
        titleView.setText(first != null && !TextUtils.isEmpty(first.recReason) ? first.recReason : "相似标签");
        // i is the position in labelCards, not among the added tiles, so skipped entries leave
        // gaps in the logged index: if only cards 0 and 2 have names, they report 0 and 2.
        for (int i = 0; i < tagsBean.labelCards.size(); i++) {
            HomeTagItemBean tag = tagsBean.labelCards.get(i);
            // Cards without a tag name are skipped. If every card lacks a name, the view stays
            // visible with a title and an empty row.
            if (tag != null && !TextUtils.isEmpty(tag.tag)) {
                // The tag's own spoor wins; the card-level spoor passed in is only the fallback.
                tagsLayout.addView(createTagView(tag, TextUtils.isEmpty(tag.spoor) ? spoor : tag.spoor, i));
            }
        }
    }

    /**
     * Builds one tile 90dp wide: a 90x90dp image above a one-line "#name" label, with an 8dp right
     * margin before the next tile. The final parameters are captured by the click listener, so
     * each tile logs and routes with its own values.
     */
    private View createTagView(final HomeTagItemBean tag, final String spoor, final int index) {
        Context context = getContext();
        int size = CommonUtil.dp2px(context, 90);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams itemParams = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
        itemParams.rightMargin = CommonUtil.dp2px(context, 8);
        item.setLayoutParams(itemParams);

        WdImageView image = new WdImageView(context);
        // With no image URL the bundled placeholder is shown instead of starting a load.
        if (TextUtils.isEmpty(tag.tagImage)) {
            image.showImgWithResId(R.drawable.wdb_homepage_default_place_holder);
        } else {
            image.load(tag.tagImage);
        }
        item.addView(image, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText("#" + tag.tag);
        // A single line with an end ellipsis keeps long names within the 90dp tile width.
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextColor(getResources().getColor(R.color.wdb_homepage_black01));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setPadding(0, CommonUtil.dp2px(context, 4), 0, 0);
        item.addView(name);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is committed before navigation starts.
                Map<String, String> properties = new NullMap<>();
                properties.put("tagId", tag.tagId);
                properties.put("spoor", spoor);
                properties.put("index", String.valueOf(index));
                WDUT.commitClickEvent("tag_similar_tag", properties);

                // The detail page receives the tag's name and id, and is opened through the
                // application context rather than this view's context.
                Bundle bundle = new Bundle();
                bundle.putString("tagName", tag.tag);
                bundle.putString("tagId", tag.tagId);
                WDBRoute.shopTagDetail(AppUtil.getAppContext(), bundle);
            }
        });
        return item;
    }
}
