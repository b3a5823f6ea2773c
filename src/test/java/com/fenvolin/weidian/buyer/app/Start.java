package com.fenvolin.weidian.buyer.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): boots the launcher, or the screen of the route URL in -Dstart.url, lets the
 * first load finish and prints what the screen shows. Not a test: surefire's default patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity activity = Run.start(System.getProperty("start.url"));
        System.out.println(Run.dump(activity.getWindow().getDecorView()));
    }
}
