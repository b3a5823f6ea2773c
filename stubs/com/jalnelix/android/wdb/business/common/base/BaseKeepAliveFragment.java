/**
 * Stand-in for the maker's keep-alive pager fragment (business.common.base, not available here): the view made
 * by {@link #onCreateView2} is created once and given back whenever the pager re-creates the fragment's view,
 * {@link #onViewCreated2} runs once for it, and {@link #getActivity2()} still answers after a detach.
 */
package com.jalnelix.android.wdb.business.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseKeepAliveFragment extends Fragment {

    private View keepAliveView;
    private boolean viewCreated2;
    private FragmentActivity activity2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            activity2 = getActivity();
        }
    }

    /** The activity this fragment was last attached to (kept while the fragment is detached). */
    public FragmentActivity getActivity2() {
        return getActivity() != null ? getActivity() : activity2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (keepAliveView == null) {
            keepAliveView = onCreateView2(inflater, container, savedInstanceState);
        } else if (keepAliveView.getParent() instanceof ViewGroup) {
            ((ViewGroup) keepAliveView.getParent()).removeView(keepAliveView);
        }
        return keepAliveView;
    }

    /** Creates the page view; called once per fragment instance. */
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewCreated2) {
            viewCreated2 = true;
            onViewCreated2(view, savedInstanceState);
        }
    }

    /** Called once, after the kept view was created the first time. */
    public void onViewCreated2(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keepAliveView = null;
        viewCreated2 = false;
    }
}
