package com.jalnelix.android.lib.protocol.thor;

/**
 * Stand-in for the maker's Thor gateway client (not available here): answer of an asynchronous call,
 * delivered on the main thread.
 */
public abstract class ThorCallback<T> {
    public abstract void onSuccess(ThorStatus status, T result);

    public abstract void onFailure(ThorException e);
}
