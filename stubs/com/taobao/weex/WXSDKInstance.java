package com.taobao.weex;

import android.content.Context;

/**
 * Stand-in for the Weex engine's page instance (Weex is not served here): it cannot run a bundle; it keeps
 * the page's context (the activity hosting it, which receives the modules' events) and the bundle url it
 * was asked to render.
 */
public class WXSDKInstance {
    private final Context context;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Records the bundle to render; the stand-in engine draws nothing of it. */
    public void renderByUrl(String url) {
        bundleUrl = url;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    /** There is no bundle cache here, so nothing to delete. */
    public void deleteCacheFile() {
    }
}
