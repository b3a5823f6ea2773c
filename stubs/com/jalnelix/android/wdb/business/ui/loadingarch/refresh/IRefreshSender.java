/**
 * Stand-in for the maker's refresh contract (business.ui.loadingarch, not available here): marks a view that
 * starts refreshes (e.g. by an over-pull) and passes itself to its {@link IRefreshListener}s.
 */
package com.jalnelix.android.wdb.business.ui.loadingarch.refresh;

public interface IRefreshSender {
}
