package com.weidian.wdimage.imagelib.widget;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the maker's image library URL helper (not available here): reads the size an image URL
 * carries in its file name, as in ".../name_800_600.jpg" (width 800, height 600).
 */
public class WdImageUrl {

    /** Image formats a fetch can ask for (see WdFetcherBuilder.setImgFormat). */
    public enum Format {
        PNG
    }

    private final int widthInPath;
    private final int heightInPath;

    private WdImageUrl(int width, int height) {
        this.widthInPath = width;
        this.heightInPath = height;
    }

    public static WdImageUrl from(String url) {
        int width = 0;
        int height = 0;
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (name != null) {
            int dot = name.indexOf('.');
            String[] parts = (dot >= 0 ? name.substring(0, dot) : name).split("_");
            // the last two numbers of the name that follow each other are width and height
            for (int i = parts.length - 2; i >= 0; i--) {
                int w = parseSize(parts[i]);
                int h = parseSize(parts[i + 1]);
                if (w > 0 && h > 0) {
                    width = w;
                    height = h;
                    break;
                }
            }
        }
        return new WdImageUrl(width, height);
    }

    private static int parseSize(String s) {
        if (TextUtils.isEmpty(s) || s.length() > 5 || !TextUtils.isDigitsOnly(s)) {
            return 0;
        }
        return Integer.parseInt(s);
    }

    /** Width from the file name, 0 when the name has no size. */
    public int getWidthInPath() {
        return widthInPath;
    }

    /** Height from the file name, 0 when the name has no size. */
    public int getHeightInPath() {
        return heightInPath;
    }

    /** Width / height from the file name, or defaultRatio when the name has no size. */
    public float getRatioInPath(float defaultRatio) {
        if (widthInPath <= 0 || heightInPath <= 0) {
            return defaultRatio;
        }
        return widthInPath * 1f / heightInPath;
    }
}
