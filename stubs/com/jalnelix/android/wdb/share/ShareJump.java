package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the maker's share service (not available here): a share starts a plain ACTION_SEND Intent
 * with the title as subject and the description plus link as text; the share type and picture are not
 * sent anywhere (there is no target SDK here).
 */
public class ShareJump {

    public static void share(Context context, String title, String desc, String imageUrl, String url, int shareType) {
        send(context, title, join(desc, url));
    }

    public static void share(Context context, String title, String desc, String imageUrl, String url, int shareType,
                             String from, String extra, String contentId) {
        share(context, title, desc, imageUrl, url, shareType);
    }

    static String join(String text, String url) {
        if (TextUtils.isEmpty(url)) {
            return text == null ? "" : text;
        }
        return TextUtils.isEmpty(text) ? url : text + " " + url;
    }

    static void send(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
