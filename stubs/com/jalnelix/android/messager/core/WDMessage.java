package com.jalnelix.android.messager.core;

/**
 * Stand-in for the maker's event bus (not available here): a message handed to subscriber methods,
 * carrying the value given to WDMessager.post (may be null).
 */
public class WDMessage {
    private final Object value;

    public WDMessage(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
