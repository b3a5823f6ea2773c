/*
 * Network state of a home page request, recording which page was requested and whether it
 * succeeded.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 首页网络状态数据模型
 */
public class HomeNetworkState implements Serializable{

    public int requestPage;
    public boolean isSuccess;

    /**
     * True for null input, or when the success flag or the page differs; page 2 success against
     * page 2 failure gives true.
     */
    public boolean hasDifference(HomeNetworkState networkState) {
        return networkState == null || networkState.isSuccess != isSuccess || networkState.requestPage != requestPage;
    }
}
