package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.widget.Toast;

import com.jalnelix.android.lib.protocol.thor.ThorException;

/** Stand-in for the maker's toast library (not available here): shows a short Toast. */
public class ToastManager {

    public static void appDefaultToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void appDefaultToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shows the failed request's description. */
    public static void appDefaultToast(Context context, ThorException e) {
        appDefaultToast(context, e.getDescription());
    }
}
