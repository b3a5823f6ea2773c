package com.fenvolin.weidian.buyer.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): boots the launcher, or the screen of the route URL in -Dstart.url (or the
 * screen named by -Dstart.activity, with that URL as its data), lets the first load finish and prints what the
 * screen shows. Not a test: surefire's default patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String url = System.getProperty("start.url");
        String screen = System.getProperty("start.activity");
        Activity activity;
        // Without start.activity the route URL decides, and an empty URL means the launcher. With
        // it, the named class opens and the URL is attached as data only when given.
        if (screen == null || screen.isEmpty()) {
            activity = Run.start(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), screen);
            activity = Run.open(url == null || url.isEmpty() ? intent : intent.setData(Uri.parse(url)));
        }
        // Start has no reset rule, so this prints straight to the console after the first load
        // settles.
        System.out.println(Run.dump(activity.getWindow().getDecorView()));
    }
}
