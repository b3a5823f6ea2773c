package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * author信息
 */
public class FeedAuthorInfo implements Serializable {
    /**
     * 作者id
     */
    public String authorId;

    /**
     * 店铺id (可能不存在)
     */
    public String shopId;

    /**
     * 作者名称
     */
    public String authorName;

    /**
     * 作者logo
     */
    public String authorLogo;

    /**
     * 店铺地址
     */
    public String shopLocation;
}
