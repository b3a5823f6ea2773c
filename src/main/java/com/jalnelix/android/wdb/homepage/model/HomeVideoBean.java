/*
 * Carries a video lookup result: status, id and two video URLs, which the getters return
 * unchanged.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class HomeVideoBean implements Serializable {

    public int status;//status : 0 获取成功
    public String id;
    // f0: 高清视频地址, f20: 低清视频地址
    public String f0;
    public String f20;

    public String getHighQualityVideo() {
        return f0;
    }

    public String getLowQualityVideo() {
        return f20;
    }

    /**
     * True only when status is 0; any other code, such as 1, gives false.
     */
    public boolean getUrlSuccess() {
        return status == 0;
    }
}
