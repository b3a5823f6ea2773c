/*
 * Plain holder for a CPM ad: title, assembled forward link, background image, subtitle, and cancel
 * and submit button texts.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class HomeCPMAdInfo implements Serializable{
    /**
     * 标题
     */
    public String name;
    /**
     * 模块组装好的跳转地址
     */
    public String forwardUrl;
    public String bgImg;
    public String subTitle;
    //取消按钮
    public String cancelButton;
    //提交按钮
    public String submitButton;
}
