package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the maker's Weex page-info module (not available here): the page's share info goes to the
 * page's host (if it is a {@link PageInfoEvent}; WeexInterceptorActivity is one and hands it to its
 * onGetPageShareInfo), as the engine would pass it on.
 */
public class PageInfoModule {
    private final WXSDKInstance instance;

    public PageInfoModule(WXSDKInstance instance) {
        this.instance = instance;
    }

    /** The page's call: its share info. */
    public void setShareInfo(UrlShareInfo info) {
        Context context = instance.getContext();
        if (context instanceof PageInfoEvent) {
            ((PageInfoEvent) context).setPageShareInfo(info);
        }
    }

    public static class UrlShareInfo {
        public String title;
        public String description;
        public String imageUrl;
        public String webUrl;
    }

    public interface PageInfoEvent {
        void setPageShareInfo(UrlShareInfo info);
    }
}
