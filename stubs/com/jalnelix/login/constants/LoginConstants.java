package com.jalnelix.login.constants;

/**
 * Stand-in for the maker's sign-in SDK (not available here): the broadcast sent after a sign-in
 * (extras: "param" = the Serializable given to WdLogin.setParams, "req_code" = long request code or -1).
 */
public class LoginConstants {
    public static final String ACTION_LOGIN_OR_REGISTER = "com.jalnelix.login.ACTION_LOGIN_OR_REGISTER";
}
