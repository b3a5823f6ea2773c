/**
 * Stand-in for the maker's tab-page fragment contract (business.common.base, not available here): the host
 * activity calls {@link #onTabRefresh()} when the user taps the tab of the page that is already shown.
 */
package com.jalnelix.android.wdb.business.common.base;

public interface IBaseFragment {

    void onTabRefresh();
}
