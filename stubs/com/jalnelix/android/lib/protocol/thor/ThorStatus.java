package com.jalnelix.android.lib.protocol.thor;

/**
 * Stand-in for the maker's Thor gateway client (not available here): status of a successful call,
 * carrying the call's trace id. (Public no-arg constructor: beans holding it are cached with fastjson.)
 */
public class ThorStatus {
    String traceId;

    public ThorStatus() {
    }

    ThorStatus(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }
}
