/**
 * Stand-in for the maker's paging page state (business.ui.loadingarch, not available here): what a paged page
 * shows; the module only sets the loading state.
 */
package com.jalnelix.android.wdb.business.ui.loadingarch.paging;

public class PagingPageState {

    private final String state;

    private PagingPageState(String state) {
        this.state = state;
    }

    public static PagingPageState loading() {
        return new PagingPageState("loading");
    }

    @Override
    public String toString() {
        return state;
    }
}
