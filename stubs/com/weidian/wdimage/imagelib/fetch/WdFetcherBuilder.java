package com.weidian.wdimage.imagelib.fetch;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;

/**
 * Stand-in for the maker's image library request builder (not available here): describes one image (source,
 * wanted size, format) for WdImageView.load(builder), or, built and performed, fetches its bitmap through
 * Fresco's image pipeline for a WdImageFetchListener.
 */
public class WdFetcherBuilder {

    private final Uri uri;
    private int width;
    private int height;
    private String imgFormat;
    private WdImageFetchListener callBack;
    private FetchImgForCallback fetchBehavior;

    private WdFetcherBuilder(Uri uri) {
        this.uri = uri;
    }

    public static WdFetcherBuilder newBuilderWithSource(Uri uri) {
        return new WdFetcherBuilder(uri);
    }

    public static WdFetcherBuilder newBuilderWithString(String url) {
        return new WdFetcherBuilder(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /** Decode width in px (the image is scaled down to about this size). */
    public WdFetcherBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Decode height in px (the image is scaled down to about this size). */
    public WdFetcherBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * The format the image is wanted in (a WdImageUrl.Format name). The image service that converts formats
     * is not here: the source is fetched as it is, and the name is kept on the builder.
     */
    public WdFetcherBuilder setImgFormat(String imgFormat) {
        this.imgFormat = imgFormat;
        return this;
    }

    public WdFetcherBuilder setCallBack(WdImageFetchListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public WdFetcherBuilder setFetchBehavior(FetchImgForCallback fetchBehavior) {
        this.fetchBehavior = fetchBehavior;
        return this;
    }

    public Fetcher build() {
        return new Fetcher(this);
    }

    Uri getUri() {
        return uri;
    }

    WdImageFetchListener getCallBack() {
        return callBack;
    }

    /** The Fresco request for this builder, or null without a source. */
    public ImageRequest buildImageRequest() {
        if (uri == null) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 || height > 0) {
            int w = width > 0 ? width : height;
            int h = height > 0 ? height : width;
            builder.setResizeOptions(new ResizeOptions(w, h));
        }
        return builder.build();
    }

    /** A built fetch: performFetch() starts it. */
    public static class Fetcher {
        private final WdFetcherBuilder builder;

        Fetcher(WdFetcherBuilder builder) {
            this.builder = builder;
        }

        public void performFetch() {
            FetchImgForCallback behavior = builder.fetchBehavior != null ? builder.fetchBehavior : new FetchImgForCallback();
            behavior.fetch(builder);
        }
    }
}
