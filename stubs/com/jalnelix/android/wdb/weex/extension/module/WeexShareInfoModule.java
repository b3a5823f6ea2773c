package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the maker's Weex share module (not available here): when the page asks to share, the page's
 * host (if it is a {@link WeexUrlShareEvent}) gets the share info, as the engine would pass it on.
 */
public class WeexShareInfoModule {
    private final WXSDKInstance instance;

    public WeexShareInfoModule(WXSDKInstance instance) {
        this.instance = instance;
    }

    /** The page's call: share this. */
    public void setInfo(UrlShareInfo info) {
        Context context = instance.getContext();
        if (context instanceof WeexUrlShareEvent) {
            ((WeexUrlShareEvent) context).setInfo(info);
        }
    }

    public static class UrlShareInfo {
        public String title;
        public String description;
        public String imageUrl;
        public String jumpUrl;
    }

    public interface WeexUrlShareEvent {
        void setInfo(UrlShareInfo info);
    }
}
