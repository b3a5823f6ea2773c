package com.jalnelix.android.wdb.homepage.listener;

/**
 * 视频流中单条视频的操作回调，由列表适配器实现，交给每个视频面板
 */
public interface FeedItemListener {

    /**
     * 点赞状态变化
     */
    void updateFavor(int position, boolean isFavor, long count);

    /**
     * 已关注作者
     */
    void markCollected(int position);

    /**
     * 面板上的主操作
     */
    void triggerPrimary(int position);

    /**
     * 面板上的次操作
     */
    void triggerSecondary(int position);
}
