package com.jalnelix.android.lib.instrument.thread;

import java.util.Timer;

/** Stand-in for the maker's thread instrumentation (not available here): a named java.util.Timer (daemon thread). */
public class ShadowTimer {

    public static Timer newTimer(String name) {
        return new Timer(name, true);
    }
}
