package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the maker's moment-share helper (not available here): sends the moment's content, tag and
 * link as a plain ACTION_SEND Intent.
 */
public class JalneLixShareHelper {

    public static void toShare(JalneLixShare share, Context context) {
        String text = share.content == null ? "" : share.content;
        if (share.tag != null && !TextUtils.isEmpty(share.tag.name)) {
            text = text + " #" + share.tag.name;
        }
        ShareJump.send(context, null, ShareJump.join(text, share.jumpUrl));
    }
}
