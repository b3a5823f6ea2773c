package com.fenvolin.lib.log;

import android.util.Log;

/** Stand-in for the buyer app's logger (not available here): writes to android.util.Log under its tag. */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
