package com.weidian.wdimage.imagelib.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;

/**
 * Stand-in for the maker's image view (not available here): a Fresco SimpleDraweeView that shows an image
 * from a URL (http(s), file://, asset:/, res://), a Uri, a drawable resource or a WdFetcherBuilder, through
 * Fresco's pipeline (animated images play by themselves). An empty or null URL clears the image.
 */
public class WdImageView extends SimpleDraweeView {

    private int regionDecodeMode;

    public WdImageView(Context context) {
        super(context);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        load(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void load(Uri uri) {
        show(uri, 0, 0);
    }

    public void load(int resId) {
        setActualImageResource(resId);
    }

    public void load(WdFetcherBuilder builder) {
        setRequest(builder == null ? null : builder.buildImageRequest());
    }

    public void showImgWithUri(String url) {
        load(url);
    }

    /** Shows the image decoded at about width x height px. */
    public void showImgWithUri(String url, int width, int height) {
        show(TextUtils.isEmpty(url) ? null : Uri.parse(url), width, height);
    }

    public void showImgWithResId(int resId) {
        load(resId);
    }

    /** Removes the shown image. */
    public void clear() {
        setRequest(null);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    /** Shows the image as a circle with a border of the given color and width (px). */
    public void setRoundAsCircle(int borderColor, float borderWidth) {
        RoundingParams params = RoundingParams.asCircle();
        params.setBorder(borderColor, borderWidth);
        getHierarchy().setRoundingParams(params);
    }

    /**
     * For large images: with a mode above 0, the following loads decode the image at this view's laid-out size
     * instead of the full image size (0 turns it off).
     */
    public void setUseRegionDecode(int mode) {
        regionDecodeMode = mode;
    }

    private void show(Uri uri, int width, int height) {
        if (uri == null) {
            setRequest(null);
            return;
        }
        if (width <= 0 && height <= 0 && regionDecodeMode > 0) {
            width = getWidth();
            height = getHeight();
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        setRequest(builder.build());
    }

    private void setRequest(ImageRequest request) {
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build());
    }
}
