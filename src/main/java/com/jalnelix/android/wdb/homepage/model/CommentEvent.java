/*
 * Event carrying a feed id and its total comment count; toString prints both fields.
 */
package com.jalnelix.android.wdb.homepage.model;

public class CommentEvent {
    public String feedId;
    public int totalNum;

    @Override
    public String toString() {
        return "CommentEvent{" +
                "feedId='" + feedId + '\'' +
                ", totalNum=" + totalNum +
                '}';
    }
}
