/*
 * Carries a user id and a typed path id; the constructor stores pathId in upId.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class UpVideoEntity implements Serializable {
    public String userId;
    public String upId;
    public int upType;

    public UpVideoEntity(int type,String pathId,String userId) {
        upType = type;
        upId = pathId;
        this.userId = userId;
    }
}
