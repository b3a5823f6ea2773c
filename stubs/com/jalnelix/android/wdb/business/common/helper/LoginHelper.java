package com.jalnelix.android.wdb.business.common.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.jalnelix.login.WdLogin;
import com.jalnelix.login.constants.LoginConstants;

/**
 * Stand-in for the maker's common login helper (not available here): checkLogin returns whether the user is
 * signed in; if not, it opens the login page, and when a handler is given, the handler gets a message
 * (what = 1024) once that sign-in completes (the SDK's sign-in broadcast with req_code 1024).
 */
public class LoginHelper {
    private static final int REQUEST_CODE = 1024;

    private static Handler pendingHandler;
    private static Context receiverContext;

    public static boolean checkLogin(Context context, Handler handler) {
        if (WdLogin.getInstance().isLogin()) {
            return true;
        }
        int code = -1;
        if (handler != null) {
            code = REQUEST_CODE;
            pendingHandler = handler;
            listen(context.getApplicationContext());
        }
        WdLogin.getInstance().jumpToLoginPage(context, code);
        return false;
    }

    private static void listen(Context appContext) {
        if (receiverContext == appContext) {
            return;
        }
        receiverContext = appContext;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Handler handler = pendingHandler;
                pendingHandler = null;
                if (handler != null && WdLogin.getInstance().isLogin()
                        && intent.getLongExtra("req_code", -1L) == REQUEST_CODE) {
                    handler.sendEmptyMessage(REQUEST_CODE);
                }
            }
        };
        IntentFilter filter = new IntentFilter(LoginConstants.ACTION_LOGIN_OR_REGISTER);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
