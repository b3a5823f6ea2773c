/*
 * Serializable entrance config: a show flag, an image and a target URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 首页顶部活动入口（配置 HomeTitleEntrance）
 */
public class TopIconBean implements Serializable {
    public boolean showEntrance;
    public String entranceImg;
    public String targetUrl;
}
