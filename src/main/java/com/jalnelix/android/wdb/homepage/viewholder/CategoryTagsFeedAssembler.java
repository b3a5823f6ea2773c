/*
 * Binds a category tag model to a SimilarTagView that is looked up once from the item view. Each
 * successful bind records the adapter position and passes the feed and spoor to the tag view.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.view.SimilarTagView;

public class CategoryTagsFeedAssembler extends FeedViewHolder<CategoryTagsModel> {


    private SimilarTagView tagView;

    public CategoryTagsFeedAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View itemView) {
        tagView = (SimilarTagView) itemView.findViewById(R.id.tag_view);
    }

    @Override
    public void inflateData(int position, View itemView, ViewGroup parent, CategoryTagsModel itemData) {
        // Null or tag-less data returns early, so the page position and the shown tags stay as
        // they were after the previous bind.
        if (itemData == null || itemData.feed == null || itemData.feed.labelCards == null || itemData.feed.labelCards.isEmpty()) {
            return;
        }
        setPagePosition(position);

        tagView.bindTags(itemData.feed, itemData.spoor);

    }

}
