package com.jalnelix.android.wdb.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Stand-in for the maker's app router (not available here). A route name maps to the URL
 * {@code weidianbuyer://wdb/<routeName>?k=v&...} (getRouteURL); route(...) starts an ACTION_VIEW Intent on
 * a URL (package set to the context's package, optional extras, FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity; with a request code, for a result when started from an Activity or Fragment).
 */
public class RouteUtils {
    public static final String ROUTE_PREFIX = "weidianbuyer://wdb/";

    /** URL of a route; null values are left out of the query. */
    public static String getRouteURL(String routeName, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(ROUTE_PREFIX + routeName).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return builder.build().toString();
    }

    public static void route(Context context, String url) {
        route(context, url, null, null, null, null);
    }

    public static void route(Context context, String url, int requestCode) {
        route(context, url, null, requestCode, null, null);
    }

    public static void route(Fragment fragment, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        fragment.startActivityForResult(intent(fragment.getContext(), url, null), requestCode);
    }

    public static void route(Context context, String url, Bundle extras, Integer requestCode,
                             Integer enterAnim, Integer exitAnim) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intent(context, url, extras);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (enterAnim != null && exitAnim != null) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        } else {
            context.startActivity(intent);
        }
    }

    private static Intent intent(Context context, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
