package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the maker's business tools (not available here): lays an activity out under a translucent status
 * bar of a given color, with dark icons (light theme) or light icons (dark theme).
 */
public class WDBStatusBarUtils {

    /** Dark status bar icons on the given status bar color; content is laid out under the status bar. */
    public static void setLightThemeTranslucent(Activity activity, int statusBarColor) {
        apply(activity, statusBarColor, true);
    }

    /**
     * Like setLightThemeTranslucent(activity, color); before Android 6, where the icons stay white,
     * colorBelowM is used instead so that they remain readable.
     */
    public static void setLightThemeTranslucent(Activity activity, int statusBarColor, int colorBelowM) {
        apply(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? statusBarColor : colorBelowM, true);
    }

    /** Light status bar icons on the given status bar color; content is laid out under the status bar. */
    public static void setDarkThemeTranslucent(Activity activity, int statusBarColor) {
        apply(activity, statusBarColor, false);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void apply(Activity activity, int statusBarColor, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
