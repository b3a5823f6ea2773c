/*
 * Image helpers for Fresco drawee views: one picks the scale type after an image loads, and the
 * others estimate a width-to-height ratio from an image URL. setScaledImage installs a controller
 * whose listener, once the final image is set, compares the height the image would have at
 * targetWidth with maxHeight. getAspectRatio reads sizes from WdImageUrl, falls back to parsing
 * numbers between underscores in the URL, and returns 1.0 when the sizes cannot be read.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

public class ImageScaleUtil {
    /**
     * Replaces the view's controller; the scale type is only chosen when the final image arrives,
     * so until then the hierarchy keeps its current scale type.
     */
    public static void setScaledImage(final SimpleDraweeView view, String url, final int maxHeight, final int targetWidth) {
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            public void applyScaleType(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }

                int originalHeight = imageInfo.getHeight();
                int originalWidth = imageInfo.getWidth();
                // Height at targetWidth keeping the aspect, in integer math: targetWidth 300 and a
                // 600x1200 image give 600, which with maxHeight 400 crops from the centre, while a
                // 1200x600 image gives 150 and is fitted whole.
                int maxActualHeight = targetWidth * originalHeight / originalWidth;
                if (maxActualHeight > maxHeight) {
                    ((GenericDraweeHierarchy) view.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    ((GenericDraweeHierarchy) view.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable animatable) {
                applyScaleType(id, imageInfo, animatable);
            }
        };

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener);

        view.setController(controller.setUri(Uri.parse(url)).build());
    }

    /**
     * Width and height from the URL path are used when both are non-zero; equal sizes give exactly
     * 1.0, otherwise (width + 0.5) / height, so 800 by 600 gives about 1.334.
     */
    public static float getAspectRatio(String url) {
        if (TextUtils.isEmpty(url)) {
            return 1.0f;
        }

        WdImageUrl from = WdImageUrl.from(url);
        int widthInPath = from.getWidthInPath();
        int heightInPath = from.getHeightInPath();
        if (widthInPath != 0 && heightInPath != 0) {
            if (widthInPath == heightInPath) {
                return 1.0f;
            }
            return (widthInPath + 0.5f) / heightInPath;
        }
        return getAspectRatioFromName(url);
    }

    public static float getAspectRatioFromName(String url) {
        if (TextUtils.isEmpty(url)) {
            return 1.0f;
        }

        // Width and height are two underscore-separated parts chosen by part count, with any dot
        // suffix cut from the height: x_800_600.jpg has 3 parts, so width is part 1 and height is
        // 600.
        String[] segments = url.split("_");
        if (segments == null || segments.length <= 2) {
            return 1.0f;
        }

        int widthIndex = -1;
        // Three or five parts read the last two; four parts read the second and third, so
        // a_800_600_b.jpg gives 800 and 600. Two or fewer, or six or more, return 1.0.
        if (segments.length == 3 || segments.length == 5) {
            widthIndex = segments.length - 2;
        } else if (segments.length == 4) {
            widthIndex = segments.length - 3;
        }

        if (widthIndex == -1) {
            return 1.0f;
        }

        int width = -1;
        int height = -1;
        // A part that is not an integer returns 1.0 instead of a ratio.
        try {
            width = Integer.parseInt(segments[widthIndex]);
            String[] heightSegments = segments[widthIndex + 1].split("\\.");
            height = Integer.valueOf(heightSegments[0]).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 1.0f;
        }

        return (width + 0.5f) / height;
    }

    public static String normalizeUrl(String url) {
        return url;
    }
}
