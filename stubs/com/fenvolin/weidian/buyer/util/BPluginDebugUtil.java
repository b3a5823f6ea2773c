package com.fenvolin.weidian.buyer.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fenvolin.Globals;

/** Stand-in for the buyer app's plugin debug switch (not available here): true when the app is debuggable. */
public class BPluginDebugUtil {

    public static boolean isDebug() {
        Application app = Globals.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
