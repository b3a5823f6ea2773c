/**
 * Stand-in for the maker's base fragment (business.common.base, not available here): fills {@link #mParams}
 * from the hosting activity's starting Intent (as DefaultActivity does) when created, and, from creation to
 * destruction, hears sign-in changes from LoginStatusNotificationCenter through
 * {@link #changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS)}.
 */
package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvolin.weidian.buyer.util.LoginStatusNotificationCenter;

import java.util.HashMap;
import java.util.Map;

public class DefaultFragment extends Fragment {

    /** Parameters of the route that opened the hosting screen: URL query parameters and Intent extras. */
    protected Map<String, String> mParams = new HashMap<>();

    private final LoginStatusNotificationCenter.OnLoginStatusChangeListener loginListener =
            new LoginStatusNotificationCenter.OnLoginStatusChangeListener() {
                @Override
                public void onLoginStatusChanged(LoginStatusNotificationCenter.STATUS status) {
                    changeLoginStatusNotify(status);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            initParam(getActivity().getIntent());
        }
        LoginStatusNotificationCenter.getInstance().addListener(loginListener);
    }

    /** Refills {@link #mParams} (same map object) from the query of the Intent's data URL and its extras. */
    protected void initParam(Intent intent) {
        DefaultActivity.fillParams(mParams, intent);
    }

    /** Called on the main thread when the user signs in or out. */
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
    }

    @Override
    public void onDestroy() {
        LoginStatusNotificationCenter.getInstance().removeListener(loginListener);
        super.onDestroy();
    }
}
