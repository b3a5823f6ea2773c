/*
 * Shows a divider row whose only content is an optional title. bindData returns without change for
 * a null model or feed.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeDividerModel;

public class HomeDividerViewHolder extends HomeCardViewHolder<HomeDividerModel> {

    private TextView dividerTitle;

    public HomeDividerViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void initViews(View view) {
        dividerTitle = (TextView) view.findViewById(R.id.divider_title);
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, final HomeDividerModel model) {
        if (model == null || model.feed == null) {
            return;
        }
        // An empty or null title hides the view instead of leaving blank space. The other branch
        // shows the view again after a recycled row had hidden it.
        if (!TextUtils.isEmpty(model.feed.title)) {
            dividerTitle.setText(model.feed.title);
            dividerTitle.setVisibility(View.VISIBLE);
        } else {
            dividerTitle.setVisibility(View.GONE);
        }
    }

}
