/*
 * Video helpers: a non-WiFi data warning shown only while a shared flag is unset, and a
 * cover-image URL derived from a video URL.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.androd.lib.toast.ToastManager;

public class MediaUtil {
    public static void showNonWifiToast(Context context) {
        // The shown flag lives in NetworkTipState, so the toast appears once while that flag stays
        // set.
        if (NetworkTipState.getInstance().isNonWifiToastShown()) {
            return;
        }

        ToastManager.appDefaultToast(context, "当前为非wifi环境\n注意流量消耗哦");
        NetworkTipState.getInstance().setNonWifiToastShown(true);
    }

    public static String toCoverUrl(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return null;
        }
        // Every /video/ becomes /cover/ and a fixed suffix is appended: a/video/b.mp4 becomes
        // a/cover/b.mp4.s_270.p0.jpg; empty input gives null.
        origin = origin.replace("/video/", "/cover/");
        origin = origin.concat(".s_270.p0.jpg");
        return origin;
    }
}
