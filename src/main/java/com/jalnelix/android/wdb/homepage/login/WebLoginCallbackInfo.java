/*
 * Serializable bundle of web login callback data that LoginReceiver reads from the "param" extra
 * of its broadcast; all fields are public strings, and HZ and BJ name login channels.
 */
package com.jalnelix.android.wdb.homepage.login;

import java.io.Serializable;

public class WebLoginCallbackInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    // 登录模块channel
    public static final String LOGIN_CHANNEL_HZ = "HZ";
    public static final String LOGIN_CHANNEL_BJ = "BJ";
    // 回调event
    public String id;
    public String type;
    public String action;
    public String title;
    public String channel;
    public String callbackFunc;
    public String callbackUrl;
    public String extparam;
    public String url;
    public String platform;
}
