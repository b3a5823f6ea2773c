/*
 * Shop collect record with ids, status, finish flag and system time; constants give COLLECT 1,
 * UN_COLLECT 0, FINISH 1, UN_FINISH 0 and three UN_COLLECT_ kinds numbered 1 to 3.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class CollectShopRecordBean extends CollectBaseBean implements Serializable {
    public static final int UN_COLLECT_GOOD_SHOP = 1;
    public static final int UN_COLLECT_LIKE = 2;
    public static final int UN_COLLECT_SPU = 3;
    public static final int COLLECT = 1;
    public static final int UN_COLLECT = 0;
    public String shopId;
    public String userId;
    public String reqId;
    public int status;
    public int finish;
    public String appId;
    public long systemTime;

    public static final int FINISH = 1;
    public static final int UN_FINISH = 0;

    /**
     * Copies shopId, userId, reqId, finish and systemTime only; status, appId and the inherited
     * fields keep their current values.
     */
    public void copyFromOthers(CollectShopRecordBean collectShopRecordBean) {
        this.shopId = collectShopRecordBean.shopId;
        this.userId = collectShopRecordBean.userId;
        this.reqId = collectShopRecordBean.reqId;
        this.finish = collectShopRecordBean.finish;
        this.systemTime = collectShopRecordBean.systemTime;
    }
}
