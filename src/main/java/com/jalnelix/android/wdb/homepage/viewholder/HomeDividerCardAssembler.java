/*
 * Binds a divider card, showing the feed's title above the divider when one is present and hiding
 * the title otherwise.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeDividerModel;

/**
 * 分割线卡片
 */
public class HomeDividerCardAssembler extends FeedViewHolder<HomeDividerModel> {

    private TextView dividerTitle;

    public HomeDividerCardAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        dividerTitle = contentView.findViewById(R.id.divider_title);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, HomeDividerModel data) {
        // A null model or feed returns without touching the view, keeping the previous bind's
        // title state.
        if (data == null || data.feed == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.feed.title)) {
            dividerTitle.setText(data.feed.title);
            dividerTitle.setVisibility(View.VISIBLE);
        } else {
            // The view is hidden, not cleared, so its old text stays but is not shown.
            dividerTitle.setVisibility(View.GONE);
        }
    }
}
