package com.weidian.wdimage.imagelib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;

/**
 * Stand-in for the maker's image library blur helper (not available here): blurs a bitmap with Fresco's
 * iterative box blur (a close match of a Gaussian blur of the same radius; RenderScript is not used).
 */
public class ImageBlurUtils {

    private static final int MAX_RADIUS = 25;
    private static final int ITERATIONS = 3;

    /**
     * @param radius         blur radius in px, 1..25
     * @param canReuseBitmap true to blur the given bitmap itself when it is mutable; otherwise a blurred copy
     *                       is returned and the given bitmap is left as it is
     */
    public static Bitmap rsBlur(Context context, Bitmap bitmap, int radius, boolean canReuseBitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap target = canReuseBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.min(MAX_RADIUS, radius));
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(target, ITERATIONS, r);
        return target;
    }
}
