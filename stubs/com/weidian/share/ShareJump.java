package com.weidian.share;

import android.content.Context;

/**
 * Stand-in for the older package of the share library (not available here): shares go out the same way as
 * com.jalnelix.android.wdb.share.ShareJump (a plain ACTION_SEND Intent).
 */
public class ShareJump {
    private boolean video;

    public void setVideo(boolean video) {
        this.video = video;
    }

    public static void share(Context context, String title, String desc, String imageUrl, String url, int shareType,
                             String from, String extra, String contentId) {
        com.jalnelix.android.wdb.share.ShareJump.share(context, title, desc, imageUrl, url, shareType, from, extra, contentId);
    }
}
