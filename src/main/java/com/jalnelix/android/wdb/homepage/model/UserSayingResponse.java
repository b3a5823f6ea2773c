/*
 * A response holding a list of user sayings, each with its text, id and author details.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class UserSayingResponse implements Serializable {
    public static class UserSayingItem implements Serializable {
        public String text;
        public String id;
        public CommonUserBean authorInfo;
    }

    public List<UserSayingItem> sayings;
}
