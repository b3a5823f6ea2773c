package com.fenvolin.weidian.buyer.util;

import com.fenvolin.lib.log.Logger;

/** Stand-in for the buyer app's log helper (not available here): the app's shared logger. */
public class LogUtil {

    private static final Logger LOGGER = Logger.getLogger("buyer");

    public static Logger getLogger() {
        return LOGGER;
    }
}
