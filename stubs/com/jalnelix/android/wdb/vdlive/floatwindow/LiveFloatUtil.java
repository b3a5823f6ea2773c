package com.jalnelix.android.wdb.vdlive.floatwindow;

/**
 * Stand-in for the maker's floating live-room window (not available here): nothing can open the window in
 * this module, so there is never one to close; dismiss() just records that none is shown.
 */
public class LiveFloatUtil {
    private static final LiveFloatUtil INSTANCE = new LiveFloatUtil();

    private boolean showing;

    public static LiveFloatUtil getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        showing = false;
    }
}
