/*
 * Pairs one of six fixed action strings with an int type code for shop operations.
 */
package com.jalnelix.android.wdb.homepage.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShopAction {

    /**
     * StringDef with SOURCE retention limits the constructor's action argument to these six
     * constants during lint checks only. Nothing checks the value at runtime.
     */
    @StringDef(value = {Action.COLLECT, Action.SPECIAL_COLLECT, Action.FEED_SHIELD,
            Action.UN_COLLECT, Action.UN_SPECIAL_COLLECT, Action.UN_FEED_SHIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        String COLLECT = "关注";
        String UN_COLLECT = "取消关注";
        String SPECIAL_COLLECT = "特别关注";
        String UN_SPECIAL_COLLECT = "取消特别关注";
        String FEED_SHIELD = "屏蔽动态";
        String UN_FEED_SHIELD = "取消屏蔽动态";
    }

    /**
     * Codes meant for the type field. The constructor still accepts any int.
     */
    public static final int ACTION_SHOW = 1;

    public static final int ACTION_CANCLE = 2;

    public String action;
    public int type;

    public ShopAction(@Action String action, int type) {
        this.action = action;
        this.type = type;
    }
}
