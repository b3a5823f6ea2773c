/*
 * Follow-user list entry that pairs card and front type numbers with the followed user's profile,
 * shop, follow and count data.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class FollowUserModel implements BaseFollowUsers{
    public int cardId;
    public int frontType;

    public FollowUserBean feed;

    @Override
    public int getTargetType() {
        // The fixed type 1 sets these user rows apart from title rows, which return 3.
        return 1;
    }

    public static class FollowUserBean implements Serializable{

        public String headUrl;
        public String userDes;
        public String name;
        public String shopId;
        public String userId;
        public String shopLogo;
        public boolean favorite;
        public long favoriteCount;
        public boolean specialFavorite;
        public String shopFeatureLogo;
        public long feedCount;
    }
}
