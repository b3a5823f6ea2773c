package com.jalnelix.android.wdb.homepage.result;

import com.jalnelix.android.wdb.homepage.model.FollowUserModel;

import java.io.Serializable;
import java.util.List;

/**
 * 关注人列表响应
 *
 */

public class FollowUsersResponse implements Serializable {
    //关注的人
    public String userName;
    public String traceId;

    public int tabType;

    /**
     * Stays null when the response has no such field, so check it before use.
     */
    public List<FollowUserModel> feedDataList;
}
