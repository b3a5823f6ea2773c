/*
 * Gives static access to the application Context by delegating to CommonUtil.getContext().
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;

/**
 * 应用 Context 的静态入口
 */
public class AppContextUtil {

    public static Context getAppContext() {
        return CommonUtil.getContext();
    }
}
