package com.jalnelix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvolin.weidian.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.login.constants.LoginConstants;
import com.jalnelix.login.model.response.LoginResponse;

import java.io.Serializable;

/**
 * Stand-in for the maker's sign-in SDK (a service not rebuilt here). Signed out, unless the system property
 * {@code login.userId} names the signed-in user when the SDK is first used. jumpToLoginPage starts the login
 * page's Intent (ACTION_VIEW {@link #LOGIN_URL}); {@link #completeLogin} is what that page does on success:
 * it sets the user, broadcasts LoginConstants.ACTION_LOGIN_OR_REGISTER and notifies the
 * LoginStatusNotificationCenter. updateUserBio/updateUserBackground stage profile changes that doUpdate
 * keeps on the signed-in user.
 */
public class WdLogin {
    public static final String LOGIN_URL = "weidianbuyer://wdb/login";

    private static WdLogin instance;

    private LoginResponse user;
    private Serializable params;
    private int requestCode = -1;
    private String pendingBio;
    private String pendingBackground;

    public interface OnUpdateUserInfoListener {
        void onUpdateFinish(boolean success);

        void onUpdateFail(ACException e);
    }

    public static synchronized WdLogin getInstance() {
        if (instance == null) {
            instance = new WdLogin();
            String userId = System.getProperty("login.userId");
            if (!TextUtils.isEmpty(userId)) {
                instance.user = newUser(userId, null, null);
            }
        }
        return instance;
    }

    private static LoginResponse newUser(String userId, String nickName, String headImgUrl) {
        LoginResponse response = new LoginResponse();
        response.info = new LoginResponse.UserInfo();
        response.info.userId = userId;
        response.info.nickName = nickName;
        response.info.headImgUrl = headImgUrl;
        return response;
    }

    public boolean isLogin() {
        return user != null;
    }

    public String getUserId() {
        return user == null ? null : user.info.userId;
    }

    /** The signed-in user's data, or null when signed out. */
    public LoginResponse getUserInfo() {
        return user;
    }

    /** Data handed back with the next sign-in broadcast (extra "param"). */
    public void setParams(Serializable params) {
        this.params = params;
    }

    public void jumpToLoginPage(Context context) {
        jumpToLoginPage(context, -1);
    }

    /** Opens the login page; requestCode comes back as the long extra "req_code" of the sign-in broadcast. */
    public void jumpToLoginPage(Context context, int requestCode) {
        this.requestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LOGIN_URL));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Completes a sign-in, as the login page does on success. */
    public void completeLogin(Context context, String userId, String nickName, String headImgUrl) {
        user = newUser(userId, nickName, headImgUrl);
        Intent intent = new Intent(LoginConstants.ACTION_LOGIN_OR_REGISTER);
        intent.setPackage(context.getPackageName());
        if (params != null) {
            intent.putExtra("param", params);
        }
        intent.putExtra("req_code", (long) requestCode);
        params = null;
        requestCode = -1;
        context.sendBroadcast(intent);
        LoginStatusNotificationCenter.getInstance().notifyStatus(LoginStatusNotificationCenter.STATUS.LOGIN);
    }

    public void updateUserBio(String bio) {
        pendingBio = bio;
    }

    public void updateUserBackground(String background) {
        pendingBackground = background;
    }

    /** Saves the staged bio/background on the signed-in user; fails when signed out. */
    public void doUpdate(OnUpdateUserInfoListener listener) {
        String bio = pendingBio;
        String background = pendingBackground;
        pendingBio = null;
        pendingBackground = null;
        if (user == null) {
            listener.onUpdateFail(new ACException("请先登录"));
            return;
        }
        if (bio != null) {
            user.info.introduction = bio;
        }
        if (background != null) {
            user.info.background = background;
        }
        listener.onUpdateFinish(true);
    }
}
