package com.fenvolin.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the maker's URL navigator (not available here): Nav.from(context).toUri(url) starts an
 * ACTION_VIEW Intent on the URL (package set to the context's package, extras from withExtras,
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity). An empty URL opens nothing.
 */
public class Nav {
    private final Context context;
    private Bundle extras;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public Nav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public void toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        toUri(Uri.parse(url));
    }

    public void toUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
