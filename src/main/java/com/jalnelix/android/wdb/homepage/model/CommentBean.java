/*
 * Plain comment holder with a picture URL and text content.
 */
package com.jalnelix.android.wdb.homepage.model;

public class CommentBean {
    public String picUrl;
    public String content;
}
