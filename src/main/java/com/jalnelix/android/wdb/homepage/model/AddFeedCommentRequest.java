/*
 * Serializable comment request; parentId and replyId are boxed Longs, so either may be null.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class AddFeedCommentRequest implements Serializable{

    public long feedId;
    public String feedAuthorId;
    public String content;
    public Long parentId;
    public Long replyId;
}
