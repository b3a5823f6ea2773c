/*
 * Value object pairing an action label with an int type, where ACTION_SHOW is 1 and ACTION_CANCLE
 * is 2.
 */
package com.jalnelix.android.wdb.homepage.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomAction {

    public static final int ACTION_SHOW = 1;
    public static final int ACTION_CANCLE = 2;

    public String action;
    public int type;

    public BottomAction(String action, int type) {
        this.action = action;
        this.type = type;
    }

    @StringDef({Action.REPORT, Action.DELETE, Action.REMOVE_FOR_HOME, Action.CANCEL_VOTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        String REPORT = "举报";
        String DELETE = "删除";
        String REMOVE_FOR_HOME = "从个人主页移除";
        String CANCEL_VOTE = "取消投票";
    }
}
