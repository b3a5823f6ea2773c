/*
 * Receives the login-or-register broadcast, keeps its WebLoginCallbackInfo in a static field and,
 * if the user is logged in and req_code is 1024, sends a message with what 1024 through the static
 * replyMessenger. The messenger is cleared after every such broadcast, so it must be set again
 * before each request.
 */
package com.jalnelix.android.wdb.homepage.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.login.constants.LoginConstants;

public class LoginReceiver extends BroadcastReceiver {

    public static WebLoginCallbackInfo loginCallbackInfo;
    public static Messenger replyMessenger;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LoginConstants.ACTION_LOGIN_OR_REGISTER)) {
            // Without a "param" extra, the info from an earlier broadcast stays in place.
            if (intent.getSerializableExtra("param") != null) {
                loginCallbackInfo = (WebLoginCallbackInfo) intent.getSerializableExtra("param");
            }
            if (AuthorityManager.isLogin(context) && intent.getLongExtra("req_code", -1L) == 1024L) {
                if (replyMessenger != null) {
                    try {
                        Message msg = new Message();
                        msg.what = 1024;
                        replyMessenger.send(msg);
                    } catch (Exception e) {
                    }
                }
            }
            replyMessenger = null;
        }
    }

}
