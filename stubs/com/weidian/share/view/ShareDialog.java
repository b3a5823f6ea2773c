package com.weidian.share.view;

import android.content.Context;

/**
 * Stand-in for the older package of the share library's dialog (not available here): the same dialog as
 * com.jalnelix.android.wdb.share.view.ShareDialog, with its items and listener.
 */
public class ShareDialog extends com.jalnelix.android.wdb.share.view.ShareDialog {

    public ShareDialog(Context context, ShareItem[] items, OnShareListener listener) {
        super(context, items, listener);
    }
}
