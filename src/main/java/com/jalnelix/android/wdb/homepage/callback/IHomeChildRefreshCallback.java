/*
 * Lets a home child page ask for a refresh and get the results back through a DataFetcher
 * callback.
 */
package com.jalnelix.android.wdb.homepage.callback;

import com.jalnelix.android.wdb.business.ui.loadingarch.paging.DataFetcher;

public interface IHomeChildRefreshCallback<T> {
    void onRefresh(DataFetcher.Callback<T> callback);
}
