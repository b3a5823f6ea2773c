/*
 * Checks whether the user is logged in and, if not, opens the login page through WdLogin. An
 * action code picks between a jump that carries the code and a plain jump.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.homepage.login.LoginReceiver;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public class LoginHelper2 {
    // 检测登录状态，返回当前是否是登录状态
    // 如果不是登录状态，跳转到登录页
    public static boolean checkLoginOrRedirect(Context context, Handler handler) {

        if (!AuthorityManager.isLogin(context)) {

            // -1 marks a login with no caller to notify. 1024 is set only when a Handler is given,
            // and it is the only code that startLoginWithParams passes on to WdLogin.
            int loginActionCode = -1;
            if (handler != null) {
                loginActionCode = 1024;
                // This is a static field shared by all callers, so a later call with a Handler
                // replaces the earlier reply target.
                LoginReceiver.replyMessenger = new Messenger(handler);
            }

            startLoginPage(context, loginActionCode);

            return false;
        }

        return true;
    }

    public static void startLoginPage(Context context, int code) {
        startLoginWithParams(context, null, code);
    }

    public static void startLoginWithParams(Context context, Serializable params, int code) {

        if (params != null) {
            WdLogin.getInstance().setParams(params);
        }

        // Any other code, such as -1, falls back to the plain jump that carries no code.
        if (code == 1024) {
            WdLogin.getInstance().jumpToLoginPage(context, code);
        } else {
            startLoginPage(context);
        }
    }

    public static void startLoginPage(Context context) {
        WdLogin.getInstance().jumpToLoginPage(context);
    }

}
