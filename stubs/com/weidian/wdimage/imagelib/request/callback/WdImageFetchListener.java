package com.weidian.wdimage.imagelib.request.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's image library fetch callback (not available here): told on the main thread how a
 * WdFetcherBuilder fetch ended. The bitmap passed to onFetchSuccess belongs to the receiver.
 */
public interface WdImageFetchListener {

    void onFetchSuccess(String path, Bitmap bitmap);

    void onFetchFailed(String errorMsg);

    void onCanceled(String path);
}
