package com.weidian.wdimage.imagelib.fetch;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;

/**
 * Stand-in for the maker's image library fetch behavior (not available here): fetches the decoded bitmap of a
 * WdFetcherBuilder through Fresco's image pipeline and hands a copy of it to the builder's WdImageFetchListener
 * on the main thread.
 */
public class FetchImgForCallback {

    public FetchImgForCallback() {
    }

    void fetch(WdFetcherBuilder builder) {
        final WdImageFetchListener listener = builder.getCallBack();
        final Uri uri = builder.getUri();
        final String path = uri == null ? null : uri.toString();
        ImageRequest request = builder.buildImageRequest();
        if (request == null) {
            if (listener != null) {
                listener.onFetchFailed("no image source");
            }
            return;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                // the pipeline's bitmap is released after this call: the listener gets its own copy
                Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
                if (copy == null) {
                    listener.onFetchFailed("no bitmap for " + path);
                } else {
                    listener.onFetchSuccess(path, copy);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    Throwable e = dataSource.getFailureCause();
                    listener.onFetchFailed(e == null ? "fetch failed: " + path : e.toString());
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onCanceled(path);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
