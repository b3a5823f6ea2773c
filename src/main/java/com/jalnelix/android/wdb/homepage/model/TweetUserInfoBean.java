/*
 * Identifies a user by id: hashCode uses only userId, and equals needs this bean's userId to be
 * non-empty and equal to the other bean's.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import java.io.Serializable;

public class TweetUserInfoBean implements Serializable {
    public String profileImageUrl;
    public String userId;
    public String userName;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof TweetUserInfoBean) {
            TweetUserInfoBean tweetUserInfoBean = (TweetUserInfoBean) obj;
            // A bean with a null or empty userId equals nothing, not even itself.
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            return TextUtils.equals(userId, tweetUserInfoBean.userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (!TextUtils.isEmpty(userId)) {
            // Empty ids hash to 0; an id whose hash is 2 gives 17 + 62 = 79.
            return 17 + 31 * userId.hashCode();
        }

        return h;
    }
}
