/*
 * Serializable request naming a comment id and the feed author id.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class DelFeedCommentRequest implements Serializable{

    public long commentId;
    public String feedAuthorId;
}
