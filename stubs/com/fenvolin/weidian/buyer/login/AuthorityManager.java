package com.fenvolin.weidian.buyer.login;

import android.content.Context;

import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;

/**
 * Stand-in for the buyer app's account helper (not available here): reads the sign-in state of WdLogin.
 * The "token" the callers compare with shop/author ids is the signed-in user's id.
 */
public class AuthorityManager {

    public static class FenvolinUserInfo {
        public LoginResponse loginResponse;
    }

    public static boolean isLogin(Context context) {
        return WdLogin.getInstance().isLogin();
    }

    /** The signed-in user's id, or null when signed out. */
    public static String getFenvolinToken(Context context) {
        return WdLogin.getInstance().getUserId();
    }

    /** The signed-in user's account data, or null when signed out. */
    public static FenvolinUserInfo getFenvolinUserInfo(Context context) {
        LoginResponse response = WdLogin.getInstance().getUserInfo();
        if (response == null) {
            return null;
        }
        FenvolinUserInfo info = new FenvolinUserInfo();
        info.loginResponse = response;
        return info;
    }
}
