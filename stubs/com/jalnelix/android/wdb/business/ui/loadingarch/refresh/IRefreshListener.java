/**
 * Stand-in for the maker's refresh contract (business.ui.loadingarch, not available here): told when an
 * {@link IRefreshSender} starts a refresh.
 */
package com.jalnelix.android.wdb.business.ui.loadingarch.refresh;

public interface IRefreshListener {

    void onRefresh(IRefreshSender sender);
}
