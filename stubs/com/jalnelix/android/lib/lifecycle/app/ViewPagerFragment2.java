/**
 * Stand-in for the maker's pager-page fragment (lib.lifecycle, not available here): tells the page when it
 * becomes shown to the user, i.e. resumed while its pager has made it the visible page
 * ({@link #setUserVisibleHint}), through {@link #onFragmentResume(Application)}.
 */
package com.jalnelix.android.lib.lifecycle.app;

import android.app.Application;

import androidx.fragment.app.Fragment;

public class ViewPagerFragment2 extends Fragment {

    /** Called each time the page becomes shown: on resume while visible, or when made visible while resumed. */
    public void onFragmentResume(Application application) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchFragmentResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !wasVisible && isResumed()) {
            dispatchFragmentResume();
        }
    }

    private void dispatchFragmentResume() {
        if (getActivity() != null) {
            onFragmentResume(getActivity().getApplication());
        }
    }
}
