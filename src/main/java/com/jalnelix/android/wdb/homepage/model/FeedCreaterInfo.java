/*
 * Serializable creator info: user id, head image URL and nickname.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class FeedCreaterInfo implements Serializable{
    public String userId;
    public String userHeadUrl;
    public String userNickName;
}
