/*
 * Records each created activity as a weak reference and, when one is destroyed, drops it together
 * with any entries already collected; getLaunchedActivityList returns that same list, not a copy.
 */
package com.fenvolin.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvolin.Globals;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the buyer app's Application base class (not available here): makes itself the app context
 * (Globals, AppUtil) and keeps the launched activities, oldest first, while they are alive.
 */
public class KDApplication extends Application {

    private final List<WeakReference<Activity>> launchedActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                launchedActivities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Iterator<WeakReference<Activity>> it = launchedActivities.iterator();
                while (it.hasNext()) {
                    Activity a = it.next().get();
                    if (a == null || a == activity) {
                        it.remove();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public List<WeakReference<Activity>> getLaunchedActivityList() {
        return launchedActivities;
    }
}
