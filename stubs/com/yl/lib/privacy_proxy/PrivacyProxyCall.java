package com.yl.lib.privacy_proxy;

import android.content.ClipData;
import android.content.ClipboardManager;

/** Stand-in for the privacy-proxy library (not available here): passes the call to the real Android service. */
public class PrivacyProxyCall {

    public static class Proxy {
        public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
            manager.setPrimaryClip(clip);
        }
    }
}
