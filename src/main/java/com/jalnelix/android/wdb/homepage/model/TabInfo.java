package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 首页分类 tab
 */
public class TabInfo implements Serializable {
    public int id;
    public String title;
    public String tagIcon;      // 图片 tab 未选中时的图
    public String tagBigIcon;   // 图片 tab 选中时的图

    public boolean isImageTitle() {
        return !TextUtils.isEmpty(tagIcon);
    }
}
