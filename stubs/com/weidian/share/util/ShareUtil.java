package com.weidian.share.util;

/**
 * Stand-in for the share library's resource switch (not available here): the app puts its own share
 * layouts/icons here before showing a dialog; the code-built stand-in dialog keeps but does not draw them.
 */
public class ShareUtil {
    public static int[] shareR;
}
