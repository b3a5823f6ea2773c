/*
 * Starts login when the user is not logged in, through WdLogin. A non-null Handler is wrapped in a
 * Messenger stored on LoginReceiver, and request code 1024 is used; otherwise a plain login page
 * jump is made.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.homepage.login.LoginReceiver;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public class LoginUtil {


    /**
     * Returns true only when already logged in; otherwise it opens login and returns false without
     * waiting for the result.
     */
    public static boolean checkLogin(Context context, Handler handler) {
        boolean isLogin = false;
        if (!AuthorityManager.isLogin(context)) {
            int requestCode = -1;
            if (handler != null) {
                requestCode = 1024;
                // The Messenger is held in a static field on LoginReceiver, so each call with a
                // handler replaces the previous one.
                LoginReceiver.replyMessenger = new Messenger(handler);
            }

            goLoginReceiver(context, requestCode);
        } else {
            isLogin = true;
        }

        return isLogin;
    }


    public static void goLoginReceiver(Context context, int requestCode) {
        goLoginReceiver(context, null, requestCode);
    }

    /**
     * 登录并跳转到指定界面
     *
     * @param serializable 当返回该界面或者explan登陆成功后会跳转到指定的界面
     */
    public static void goLoginReceiver(Context context, Serializable serializable, int requestCode) {
        //设置跳转界面的参数
        if (serializable != null) {
            WdLogin.getInstance().setParams(serializable);
        }
        // Only 1024 goes through the request-code overload of jumpToLoginPage; every other code,
        // including -1, uses goLogin.
        if (requestCode == 1024) {
            WdLogin.getInstance().jumpToLoginPage(context, requestCode);

        } else {
            goLogin(context);
        }
    }

    public static void goLogin(Context context) {
        WdLogin.getInstance().jumpToLoginPage(context);
    }
}
