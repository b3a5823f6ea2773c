package com.weidian.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's plugin framework (not available here). Here the module is built into the app, not
 * loaded as a plugin bundle: its activities keep the base context and their own theme (getTheme answers 0,
 * "no plugin theme"), started intents need no plugin class loader, and the lifecycle calls have nothing to do.
 */
public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    public Context createContext(Context base) {
        return base;
    }

    public int getTheme(int resId) {
        return 0;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void startActivityForResult(Intent intent) {
    }
}
