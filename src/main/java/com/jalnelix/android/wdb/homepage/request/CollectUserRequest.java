/*
 * Serializable request body that holds one followed-user value, which is private and read and
 * written only through its getter and setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class CollectUserRequest implements Serializable {

    private String followedUser;

    public String getFollowedUser() {
        return followedUser;
    }

    public void setFollowedUser(String followedUser) {
        this.followedUser = followedUser;
    }
}
