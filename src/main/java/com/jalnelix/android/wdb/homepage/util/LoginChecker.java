/*
 * A static entry point that hands the login check and the redirect to
 * LoginHelper2.checkLoginOrRedirect.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.os.Handler;

/**
 * 操作前检查登录：已登录返回 true；未登录时打开登录页并返回 false，登录结果通过 handler 回传
 */
public class LoginChecker {

    public static boolean checkLogin(Context context, Handler handler) {
        return LoginHelper2.checkLoginOrRedirect(context, handler);
    }
}
