/*
 * Request body for a single id, with scope preset to "follow".
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 获取视频播放地址的请求体
 *
 */

public class QueryVideoUrlRequest implements Serializable {

    public String scope = "follow";
    public String id;
}
