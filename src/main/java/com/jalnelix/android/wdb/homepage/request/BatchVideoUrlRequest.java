/*
 * Request body that lists several ids for one call, with scope preset to "idb".
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;
import java.util.List;

/**
 * 批量拿播放地址的请求体
 *
 */

public class BatchVideoUrlRequest implements Serializable {
    public String scope = "idb";
    public List<String> ids;
}
