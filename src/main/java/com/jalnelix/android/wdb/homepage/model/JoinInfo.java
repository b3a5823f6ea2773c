package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * id is listed as int64 in the field notes, so it is a long.
 */
public class JoinInfo implements Serializable {

    /*
    *   id          int64   //投票活动参与者ID
        content     str     //投票活动参与者的内容
        voteNum     int     //票数
        position    int     //位置
    * */


    public long id;
    public String content;
    public int voteNum;
    public int position;

}
