/*
 * Lets a bubble view holder be used outside a list. The holder is built with the container as
 * parent. Its itemView becomes the public view, with bottom-centered wrap-content params, and bind
 * passes each new item to the holder.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.android.wdb.homepage.model.HomeUserBubbleBean;
import com.jalnelix.android.wdb.homepage.viewholder.HomeUserBubbleViewHolder;

/**
 * 首页浮层上的用户动态气泡：view 由调用方加到浮层容器里（贴底居中），bind 换成下一条气泡的内容
 */
public class HomeBubbleView {
    public final View view;
    private final HomeUserBubbleViewHolder holder;

    public HomeBubbleView(FrameLayout container) {
        holder = new HomeUserBubbleViewHolder(container);
        view = holder.itemView;
        // These are FrameLayout params, so the gravity only takes effect once the view is added to
        // a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(lp);
    }

    public void bind(HomeUserBubbleBean.CellData data) {
        holder.bindData(data);
    }
}
