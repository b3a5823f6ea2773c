/*
 * Binds a category-tag card in the home feed. When the model has a non-empty tag list, it records
 * the tab id, card type and position, then passes the whole model, these tracking values and the
 * category id as text to the scroller view, which builds the tags itself.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.view.CategoryTagsScrollView;

public class CategoryTagsViewHolder2 extends HomeCardViewHolder<HomeSearchTagsModel>{

    private CategoryTagsScrollView categoryScroller;
    private Context context;

    public CategoryTagsViewHolder2(View itemView, Context context) {
        super(itemView);
        this.context = context;
        bindViews(itemView);
    }

    public void bindViews(View rootView) {
        categoryScroller = rootView.findViewById(R.id.scroller);
    }

    @Override
    public void bindItem(int position, View convertView, ViewGroup container, HomeSearchTagsModel model) {
        // A null model or a missing or empty tag list returns before anything is recorded or
        // bound.
        if(model == null || model.feed == null || model.feed.data == null || model.feed.data.isEmpty()) {
            return;
        }

        setTabIdAndCardType(model.frontType, model.cardId);
        setPositionIndex(position);
        categoryScroller.bindTags(model, getPositionIndex(), getTabId(), getCardType(), model.catId + "");
    }
}
