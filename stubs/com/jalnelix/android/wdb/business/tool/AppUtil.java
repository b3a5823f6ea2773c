package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fenvolin.Globals;

/**
 * Stand-in for the maker's app helper (not available here): the app context (the Application from Globals),
 * screen and navigation-bar sizes, network state and the price typeface (the platform font in the asked
 * style, as the maker's font file is not available).
 */
public class AppUtil {

    private static Typeface mPriceTypeface;

    public static Context getAppContext() {
        return Globals.getApplication();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Typeface getWDTypeface(int style) {
        return Typeface.defaultFromStyle(style);
    }

    public static Typeface getmPriceTypeface() {
        if (mPriceTypeface == null) {
            mPriceTypeface = getWDTypeface(Typeface.BOLD);
        }
        return mPriceTypeface;
    }

    public static void setTypeface(int style, TextView view, TextView... more) {
        Typeface typeface = getWDTypeface(style);
        view.setTypeface(typeface);
        for (TextView v : more) {
            v.setTypeface(typeface);
        }
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
