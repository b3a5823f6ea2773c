package com.fenvolin;

import android.app.Application;

/**
 * Stand-in for the buyer app's globals (not available here): holds the Application. KDApplication sets it in
 * onCreate; an app that does not extend KDApplication (e.g. a test's) sets it with setApplication.
 */
public class Globals {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
