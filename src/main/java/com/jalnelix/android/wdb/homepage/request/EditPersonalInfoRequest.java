/*
 * Request body holding a background string, an integer edit type and an introduction text.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 编辑个人信息的请求体
 *
 */

public class EditPersonalInfoRequest implements Serializable {
    public String background;    // 主页背景
    public int editType;    // 编辑类型
    public String introduction;    // 个人简介
}
