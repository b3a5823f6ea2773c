/*
 * The current user's state on a feed: a shop collect flag, a like flag and comment permission.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VapFeedUserInfo implements Serializable {

    public int isCollectShop;
    public int isLike;
    /**
     * fastjson reads and writes this field under the JSON key canComment.
     */
    @JSONField(name = "canComment")
    public boolean hasAuthComment;
}
