package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's named app routes (not available here): each method opens one route through
 * RouteUtils, i.e. an ACTION_VIEW Intent on {@code weidianbuyer://wdb/<route>}, Map parameters as the URL
 * query and Bundle parameters as Intent extras.
 */
public class WDBRoute {

    public static void commentImage(Context context, Bundle extras) {
        open(context, "comment_image", null, extras);
    }

    public static void dynamicImagePreview(Context context, Bundle extras) {
        open(context, "dynamic/image_preview", null, extras);
    }

    public static void feedCommentDetail(Context context, Map<String, ?> params) {
        open(context, "dynamic/feed_comment_detail", params, null);
    }

    public static void feedTagDetail(Context context, Bundle extras) {
        open(context, "feed_tag_detail", null, extras);
    }

    public static void goodsDetail(Context context, Map<String, ?> params) {
        open(context, "goods_detail", params, null);
    }

    public static void liteaVideoFullRoute(Context context, Map<String, ?> params) {
        open(context, "full_item_video", params, null);
    }

    public static void navToDynamicSendChooser(Context context, Bundle extras) {
        open(context, "dynamic/send_chooser", null, extras);
    }

    public static void navToFeedDetail(Context context, Map<String, ?> params) {
        open(context, "feed_detail", params, null);
    }

    public static void qrCode(Context context) {
        open(context, "qr_code", null, null);
    }

    public static void searchGoods(Context context, Bundle extras, Map<String, ?> params) {
        open(context, "search_goods", params, extras);
    }

    public static void searchNew(Context context, Map<String, ?> params) {
        open(context, "search_new", params, null);
    }

    public static void shopCollect(Context context, String classifyId, String classifyName, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", classifyId);
        params.put("classifyName", classifyName);
        params.put("userId", userId);
        open(context, "shop_collect", params, null);
    }

    public static void shopDetail(Context context, Map<String, ?> params) {
        open(context, "shop_detail", params, null);
    }

    public static void shopTagDetail(Context context, Bundle extras) {
        open(context, "shop_tag_detail", null, extras);
    }

    private static void open(Context context, String route, Map<String, ?> params, Bundle extras) {
        RouteUtils.route(context, RouteUtils.getRouteURL(route, params), extras, null, null, null);
    }
}
