package com.vidan.android.navtomain;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's "back to main" helper (not available here): an activity reports when it starts
 * another page (recordStartNext) and when it finishes (detectAppTask); finishing the root of its task
 * without having started another page opens the app's main (launcher) activity, so the user does not
 * drop out of the app from a page opened from outside (nothing when there is no launcher activity or the
 * finishing activity is it).
 */
public class ActivityStore {
    private static final Map<Activity, Boolean> STARTED_NEXT =
            Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    public static void recordStartNext(Activity activity) {
        STARTED_NEXT.put(activity, Boolean.TRUE);
    }

    public static void detectAppTask(Activity activity) {
        boolean startedNext = STARTED_NEXT.remove(activity) != null;
        if (startedNext || !activity.isTaskRoot()) {
            return;
        }
        Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (main != null && !activity.getComponentName().equals(main.getComponent())) {
            activity.startActivity(main);
        }
    }
}
