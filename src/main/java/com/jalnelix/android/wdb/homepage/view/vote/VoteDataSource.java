/*
 * Lets vote rows read and change shared voting state: the running total, the live item list, and
 * the chosen item id.
 */
package com.jalnelix.android.wdb.homepage.view.vote;

import com.jalnelix.android.wdb.homepage.model.JoinInfo;

import java.util.List;

/**
 * 为vote子视图提供数据的接口
 */

public interface VoteDataSource {
    long getTotal();
    void incrementTotal();
    List<JoinInfo> getData();
    void setSelectVoteItem(long id);
}
