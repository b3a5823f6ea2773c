package wdb.android.vdian.com.basewx.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the maker's Weex page configuration (not available here; there is no downloaded config). It
 * works from the urls themselves, in the form this module routes Weex pages: "http://wx/PAGE?...&wx-path=BUNDLE"
 * (see HomeSmallTownAssembler): a page path becomes the Weex route of that page, and a protocol url names
 * its bundle in its "wx-path" parameter.
 */
public class WeexConfig {
    private static final String WEEX_ROUTE = "http://wx";
    private static final String BUNDLE_PARAM = "wx-path";

    /** The Weex route of a page path, e.g. "/cpc_goods" -> "http://wx/cpc_goods". */
    public static String getTotalUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return WEEX_ROUTE;
        }
        return path.startsWith("/") ? WEEX_ROUTE + path : WEEX_ROUTE + "/" + path;
    }

    /** The protocol url itself when it names a Weex bundle, else null (open the H5 page instead). */
    public static String getTotalUrlByProtocol(String protocol) {
        return TextUtils.isEmpty(getWeexBundleUrlByProtocol(protocol)) ? null : protocol;
    }

    /** The bundle url that a protocol url names, or null. */
    public static String getWeexBundleUrlByProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        Uri uri = Uri.parse(protocol);
        return uri.isHierarchical() ? uri.getQueryParameter(BUNDLE_PARAM) : null;
    }
}
