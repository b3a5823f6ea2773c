package com.jalnelix.android.wdb.homepage.result;

import java.io.Serializable;
import java.util.List;

/**
 * 相似用户列表
 *
 */

public class SimilarUserResponse implements Serializable {

    public List<SimilarUser> userList;

    /**
     * Each entry holds user id, name, talent, head, mark and introduction strings, feed and
     * favorite counts as longs, a shop id, a collected boolean and a recommendation reason.
     */
    public static class SimilarUser implements Serializable {
        public String userId;
        public String userName;
        public String userTalent;
        public String userHead;
        public String userMark;

        public long feedCount;
        public long favoriteCount;

        public String userIntroduction;
        public String shopId;
        public boolean collected;

        public String recommendReason;
    }


}
