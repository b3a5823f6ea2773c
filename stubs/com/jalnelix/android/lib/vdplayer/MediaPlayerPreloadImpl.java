package com.jalnelix.android.lib.vdplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the maker's video preloader (not available here): there is no media cache, so a preload only
 * records which url (the wifi one on wifi, else the mobile-data one) would have been fetched.
 */
public class MediaPlayerPreloadImpl {
    private static final MediaPlayerPreloadImpl INSTANCE = new MediaPlayerPreloadImpl();

    private final Set<String> preloaded = new LinkedHashSet<>();

    public static MediaPlayerPreloadImpl getInstance() {
        return INSTANCE;
    }

    public void preload(String wifiUrl, String mobileUrl, Context context) {
        String url = isWifi(context) || TextUtils.isEmpty(mobileUrl) ? wifiUrl : mobileUrl;
        if (!TextUtils.isEmpty(url)) {
            preloaded.add(url);
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
