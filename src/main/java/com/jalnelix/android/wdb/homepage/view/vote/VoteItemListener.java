package com.jalnelix.android.wdb.homepage.view.vote;

import android.view.View;

import com.jalnelix.android.wdb.homepage.model.JoinInfo;

/**
 * 投票子item更新监听器
 */

public interface VoteItemListener {

    /**
     * 更新item动画
     */
    void onItemUpdated(View currentView, boolean selected);

    /**
     * 刷新item动画
     */
    void onItemShown(JoinInfo joinInfo, boolean selected);

}
