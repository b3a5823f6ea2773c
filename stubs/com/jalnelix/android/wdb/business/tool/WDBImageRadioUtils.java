package com.jalnelix.android.wdb.business.tool;

import android.net.Uri;
import android.text.TextUtils;

import com.weidian.wdimage.imagelib.widget.WdImageUrl;

/**
 * Stand-in for the maker's business tools (not available here): the height / width ratio of an image, read from
 * its URL: the size in the file name ("name_800_600.jpg"), else the w / h query parameters.
 */
public class WDBImageRadioUtils {

    /** Height / width of the image at url, or defaultRatio when the URL carries no size. */
    public static float getImageRatio(String url, float defaultRatio) {
        if (TextUtils.isEmpty(url)) {
            return defaultRatio;
        }
        WdImageUrl imageUrl = WdImageUrl.from(url);
        if (imageUrl.getWidthInPath() > 0 && imageUrl.getHeightInPath() > 0) {
            return imageUrl.getHeightInPath() * 1f / imageUrl.getWidthInPath();
        }
        try {
            Uri uri = Uri.parse(url);
            String w = uri.getQueryParameter("w");
            String h = uri.getQueryParameter("h");
            if (w != null && h != null) {
                float width = Float.parseFloat(w);
                float height = Float.parseFloat(h);
                if (width > 0 && height > 0) {
                    return height / width;
                }
            }
        } catch (RuntimeException e) {
            // not a hierarchical URL or not numbers: no size
        }
        return defaultRatio;
    }
}
