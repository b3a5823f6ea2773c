package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;

/**
 * Stand-in for the maker's Weex image-preview module (not available here): when the page asks to preview
 * images, the page's host (if it is a {@link WeexImagePrevEvent}) gets them, as the engine would pass them on.
 */
public class ImagePreviewModule {
    private final WXSDKInstance instance;

    public ImagePreviewModule(WXSDKInstance instance) {
        this.instance = instance;
    }

    /** The page's call: preview these images. */
    public void setImages(HashMap<String, String> images) {
        Context context = instance.getContext();
        if (context instanceof WeexImagePrevEvent) {
            ((WeexImagePrevEvent) context).setImages(images);
        }
    }

    public interface WeexImagePrevEvent {
        void setImages(HashMap<String, String> images);
    }
}
