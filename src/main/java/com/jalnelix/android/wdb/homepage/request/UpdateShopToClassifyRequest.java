package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 修改商铺信息的网络请求
 *

 */

public class UpdateShopToClassifyRequest implements Serializable {
    public String groupId = "0";
    public String shopId;
    public String originalGroupId;
    public String remark;
    public String tagName;
    public String adsk;
    public String actionId;

    /**
     * The string form includes only groupId, shopId, originalGroupId and remark, so tagName, adsk
     * and actionId never appear in it.
     */
    @Override
    public String toString() {
        return "UpdateShopToClassifyRequest{" +
                "groupId='" + groupId + '\'' +
                ", shopId='" + shopId + '\'' +
                ", originalGroupId='" + originalGroupId + '\'' +
                ", remark='" + remark + '\'' +
                '}';

    }

}
