/**
 * Stand-in for the maker's tracked page fragment (business.common.base, not available here): a
 * {@link DefaultFragment} with a tracking page name and the tab re-tap hook.
 */
package com.jalnelix.android.wdb.business.common.base;

public class UTFragment extends DefaultFragment {

    /** Page name for tracking; pages override it. */
    public String spm() {
        return getClass().getSimpleName();
    }

    /** Called by the host when the tab of this page is tapped again; pages refresh their content. */
    public void onTabRefresh() {
    }
}
