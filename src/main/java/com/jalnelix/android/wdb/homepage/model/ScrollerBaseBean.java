package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * Base fields shared by every scroller card. The card id, position and view type are numbers. adsk
 * and spoor are strings used for analytics and UT.
 */
public class ScrollerBaseBean implements Serializable {

    /**
     * cardId : 1
     * frontType : 2
     * adsk :
     * spoor :
     */
    // 卡片
    public int cardId;
    //卡片位置
    public int positon;
    // 前端用什么ViewHolder
    public int frontType;
    // 数据来源，用于分析
    public String adsk;
    // use for UT
    public String spoor;

}
