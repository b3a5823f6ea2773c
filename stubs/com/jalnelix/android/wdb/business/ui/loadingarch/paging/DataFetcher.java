/**
 * Stand-in for the maker's paging data source (business.ui.loadingarch, not available here): one request for
 * a page of data, answered through a {@link Callback}.
 */
package com.jalnelix.android.wdb.business.ui.loadingarch.paging;

public abstract class DataFetcher<T> {

    public abstract void fetchData(Callback<T> callback);

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(Throwable throwable);
    }
}
