package com.jalnelix.android.lib.protocol.thor;

/**
 * Stand-in for the maker's Thor gateway client (not available here): answer of a blocking call.
 */
public class ThorResult<T> {
    private final ThorStatus status;
    private final T result;

    ThorResult(ThorStatus status, T result) {
        this.status = status;
        this.result = result;
    }

    public ThorStatus getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
