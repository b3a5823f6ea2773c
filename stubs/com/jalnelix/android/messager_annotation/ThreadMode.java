package com.jalnelix.android.messager_annotation;

/**
 * Stand-in for the maker's event bus (not available here): the thread a subscriber method runs on.
 * POST: the posting thread, at once; MAIN: the main thread (at once when posted from it).
 */
public enum ThreadMode {
    POST,
    MAIN
}
