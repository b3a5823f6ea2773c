/*
 * Holds one like or unlike by a user on a feed, with its system time. result takes the
 * REACH_SERVER constants and status takes the TWEET constants, and both pairs use the values 0 and
 * 1.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class TweetRecordBean implements Serializable {

    //在请求页面时未能成功到达服务器的点赞
    public static final int REACH_SERVER_FAIL = 0;

    //在请求页面时成功到达服务器的点赞
    public static final int REACH_SERVER_SUCCESS = 1;

    //点赞为取消的状态
    public static final int CANCEL_TWEET = 0;

    //点赞为已赞的状态
    public static final int TWEET = 1;

    //Feed id
    public String feedId;

    //被赞用户的id
    public String toUserId;

    //赞用户的id
    public String userId;

    //点赞的结果是否已经成功或失败地到达服务器
    public int result;

    //当前记录是否为点赞
    public int status;

    //记录点赞的系统时间戳
    public long systemTime;
}
