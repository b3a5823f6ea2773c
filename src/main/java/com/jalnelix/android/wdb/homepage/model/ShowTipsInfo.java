/*
 * Tip display state: whether to show it, which entry it points at, and a size, all set once by the
 * constructor.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class ShowTipsInfo implements Serializable {

    public boolean show;
    public int index; //0-代表设置，1-众享，2-开店教程，3-意见反馈，4-加入众店
    public int size;

    public ShowTipsInfo(boolean show ,int index,int size){
        this.show = show;
        this.index = index;
        this.size = size;
    }
}
