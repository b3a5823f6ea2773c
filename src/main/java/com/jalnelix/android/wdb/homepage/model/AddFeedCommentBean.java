/*
 * Serializable result that carries only the long id of a comment.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class AddFeedCommentBean implements Serializable{

    public long commentId;
}
