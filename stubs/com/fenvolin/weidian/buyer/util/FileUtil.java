package com.fenvolin.weidian.buyer.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the buyer app's local store (not available here): values in the app's SharedPreferences. */
public class FileUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("buyer_file_util", Context.MODE_PRIVATE);
    }

    public static String loadString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long loadLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
