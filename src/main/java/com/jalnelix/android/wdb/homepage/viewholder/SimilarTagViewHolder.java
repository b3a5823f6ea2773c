/*
 * Binds a category tag card by passing the model's feed and spoor to a SimilarTagView.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.view.SimilarTagView;

public class SimilarTagViewHolder extends HomeCardViewHolder<CategoryTagsModel> {

    private SimilarTagView tagView;

    public SimilarTagViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void initViews(View itemView) {
        tagView = itemView.findViewById(R.id.tag_view);
    }

    /**
     * Returns early when the model, feed or labelCards is null or empty. Unlike the other holders
     * it sets only positionIndex, not tab id or card type.
     */
    @Override
    public void bindData(int positionIndex, View itemView, ViewGroup parent, CategoryTagsModel dataModel) {
        if(dataModel == null || dataModel.feed == null || dataModel.feed.labelCards == null || dataModel.feed.labelCards.isEmpty()){
            return;
        }

        setPositionIndex(positionIndex);
        tagView.bindTags(dataModel.feed, dataModel.spoor);
    }
}
