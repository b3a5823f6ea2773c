/*
 * Binds one recommended-user card. The constructor stores the shared collect listener and a fixed
 * card width and height, and finds the card view once. Each bindItem call passes the model's feed,
 * the position and that fixed size to RecShopItemViewV2.bind, then attaches the listener again.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FollowUserModel;
import com.jalnelix.android.wdb.homepage.view.RecShopItemViewV2;

/**
 * 好友推荐ViewHolder
 */

public class FollowUserHolder extends HomeCardViewHolder<FollowUserModel> {

    /**
     * The same listener is attached on every bind, so every item this holder shows reports collect
     * events to one shared receiver.
     */
    RecShopItemViewV2.OnShopCollectedListener listener;
    private RecShopItemViewV2 userCardView;
    private FollowUserModel model;
    private int cardWidth;
    private int cardHeight;

    public FollowUserHolder(View itemView, RecShopItemViewV2.OnShopCollectedListener listener,
                            int cardWidth, int cardHeight) {
        super(itemView);
        this.listener = listener;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        initViews(itemView);
    }

    /**
     * 初始化控件
     *
     * @param itemView
     */
    public void initViews(View itemView) {
        userCardView = (RecShopItemViewV2) itemView.findViewById(R.id.user_card);
    }

    /**
     * 绑定对应的数据
     *
     * @param position 对应的position
     * @param root     对应的View
     * @param parent   对应的Container
     * @param model    对应的Model
     */
    @Override
    public void bindItem(int position, View root, ViewGroup parent, FollowUserModel model) {
        // A null model or feed returns before any update, so a reused card keeps the content and
        // position index from its previous bind.
        if (model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        this.model = model;
        userCardView.bind(model.feed, position, cardWidth, cardHeight);
        userCardView.setOnShopCollectedListener(listener);
    }

}
