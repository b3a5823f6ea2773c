/**
 * Stand-in for the maker's paging LiveData holder (business.ui.loadingarch, not available here): holds the page
 * state of a paged list (T: page data, K: page key) for observers.
 */
package com.jalnelix.android.wdb.business.ui.loadingarch.paging;

import androidx.lifecycle.MutableLiveData;

public class PagingLiveDelegate<T, K> {

    private final MutableLiveData<PagingPageState> pageStateLiveData = new MutableLiveData<>();

    public MutableLiveData<PagingPageState> getPageStateLiveData() {
        return pageStateLiveData;
    }
}
