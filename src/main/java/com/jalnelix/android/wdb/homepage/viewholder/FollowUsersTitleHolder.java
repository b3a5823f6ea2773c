/*
 * Shows the text header for a group of recommended users. The constructor finds the title
 * TextView, and bindItem sets it from the model's title.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FollowUsersTitleModel;

/**
 * 好友推荐分组标题
 */

public class FollowUsersTitleHolder extends HomeCardViewHolder<FollowUsersTitleModel> {

    private TextView titleView;
    private FollowUsersTitleModel model;

    public FollowUsersTitleHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    /**
     * 初始化控件
     * @param itemView
     */
    public void initViews(View itemView) {
        // The layout must contain tv_follower_title as a TextView; otherwise the cast fails or
        // bindItem later dereferences null.
        titleView = (TextView) itemView.findViewById(R.id.tv_follower_title);
    }

    /**
     * 绑定对应的数据
     * @param position 对应的position
     * @param root 对应的View
     * @param parent 对应的Container
     * @param model 对应的Model
     */
    @Override
    public void bindItem(int position, View root, ViewGroup parent, FollowUsersTitleModel model) {
        // A null model or empty title returns before setPositionIndex and setText, so a reused
        // view keeps its earlier index and text.
        if (model == null || TextUtils.isEmpty(model.title)) {
            return;
        }
        setPositionIndex(position);
        this.model = model;
        titleView.setText(model.title);
    }

}
