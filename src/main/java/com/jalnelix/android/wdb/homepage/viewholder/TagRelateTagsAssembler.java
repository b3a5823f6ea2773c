package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

/**
 * 卡片插件，标签推荐
 */
public class TagRelateTagsAssembler extends FeedViewHolder<CategoryTagsModel> {

    private final int[] itemIds = new int[]{R.id.wdb_item_one, R.id.wdb_item_two, R.id.wdb_item_three};
    /**
     * Number of tag cells; itemIds and items must both have this many entries.
     */
    private static final int MAX_SIZE = 3;
    private View items[] = new View[MAX_SIZE];
    private Context mContext;

    public TagRelateTagsAssembler(View itemView, Context context) {
        super(itemView);
        // Runs before mContext is assigned; prepareView does not use it.
        prepareView(itemView);
        mContext = context;
    }

    @Override
    public void prepareView(View contentView) {
        for (int i = 0; i < MAX_SIZE; i++) {
            items[i] = contentView.findViewById(itemIds[i]);
        }
    }

    @Override
    public void inflateData(final int position, View convertView, ViewGroup parentView, CategoryTagsModel data) {
        // Empty or missing data returns without touching the cells, so a reused row keeps its old
        // content.
        if (data == null || data.feed == null || data.feed.labelCards == null || data.feed.labelCards.isEmpty()) {
            return;
        }

        setPagePosition(position);
        // At most three tags are shown; any extra tags are ignored.
        int size = Math.min(MAX_SIZE, data.feed.labelCards.size());
        for (int i = 0; i < size; i++) {
            final HomeTagItemBean bean = data.feed.labelCards.get(i);
            items[i].setVisibility(View.VISIBLE);
            TextView tagTv = (TextView) items[i].findViewById(R.id.tag_name);
            WdImageView tagImg = (WdImageView) items[i].findViewById(R.id.item_img);
            // The text color is derived from the tag's background color value through
            // HomeUtil.getBgColor.
            tagTv.setTextColor(HomeUtil.getBgColor(bean.tagBgColor));
            if (!TextUtils.isEmpty(bean.tag)) {
                tagTv.setText("#" + bean.tag);
            } else {
                tagTv.setText("");
            }
            tagImg.showImgWithUri(bean.tagImage);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoTagDetail(bean.tag, bean.tagId, bean.spoor, position);
                }
            });
        }
        // Unused cells are INVISIBLE rather than GONE, so the filled cells keep their slots.
        for (int i = size; i < MAX_SIZE; i++) {
            items[i].setVisibility(View.INVISIBLE);
        }
    }

    private void gotoTagDetail(String tag, String tagId, String spoor, int pageIndex) {
        Map<String, String> pro = new NullMap<>();
        pro.put("tagId", tagId); //标签id
        pro.put("spoor", spoor); //标签spoor
        pro.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("tag_relate_tag", pro);

        Bundle bundle = new Bundle();
        bundle.putString("tagName", tag);
        bundle.putString("tagId", tagId);
        // Routing uses the application context, not mContext.
        WDBRoute.shopTagDetail(HomeUtil.getAppContext(), bundle);
    }
}
