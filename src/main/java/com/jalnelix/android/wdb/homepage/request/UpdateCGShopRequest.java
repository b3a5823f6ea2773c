/*
 * Request body that carries a shop id and shop note together with a string type.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 修改商铺信息的网络请求
 *
 */

public class UpdateCGShopRequest implements Serializable {

    public String type;    // 操作类型
    public String shopId;
    public String shopNote;
}
