package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;

import com.jalnelix.android.wdb.route.RouteUtils;

/**
 * Stand-in for the maker's H5 container entry (not available here): opens a web or app URL with an
 * ACTION_VIEW Intent (see RouteUtils.route); the H5 container itself belongs to the host app.
 */
public class HybridClient {

    public static void toStaticH5(Context context, String url) {
        RouteUtils.route(context, url);
    }

    public static void request(Context context, String url) {
        RouteUtils.route(context, url);
    }
}
