package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;

/**
 * 提供应用 Context
 */
public class AppContextProvider {

    public static Context getContext() {
        return CommonUtil.getContext();
    }
}
