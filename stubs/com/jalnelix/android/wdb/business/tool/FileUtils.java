package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the maker's local store (not available here): values in the app's SharedPreferences. */
public class FileUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("business_file_utils", Context.MODE_PRIVATE);
    }

    public static int loadInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
