/*
 * Title row in the follow-user list that carries only its text; getTargetType returns 3 for it.
 */
package com.jalnelix.android.wdb.homepage.model;

public class FollowUsersTitleModel implements BaseFollowUsers{
    public String title;

    public FollowUsersTitleModel(String title){
        this.title = title;
    }

    @Override
    public int getTargetType() {
        return 3;
    }
}
