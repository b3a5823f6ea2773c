/**
 * Stand-in for the maker's base activity (business.common.base, not available here): fills {@link #mParams}
 * from the starting Intent (the query parameters of its data URL, then its simple extras), gives the route path
 * of that URL and a process-local broadcast hub, and offers the hooks subclasses override.
 */
package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends AppCompatActivity {

    /** Parameters of the route that opened this screen: URL query parameters and Intent extras as strings. */
    protected Map<String, String> mParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam(getIntent());
    }

    /** Refills {@link #mParams} (same map object) from the query of the Intent's data URL and its extras. */
    protected void initParam(Intent intent) {
        fillParams(mParams, intent);
    }

    static void fillParams(Map<String, String> params, Intent intent) {
        params.clear();
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                        || value instanceof Character) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
    }

    /** Path of the route URL that opened the screen, e.g. "/seller_profile" for scheme://wdb/seller_profile?.. */
    public String getPath(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        return intent.getData().getPath();
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(this);
    }

    /** Page name for tracking; screens override it. */
    public String spm() {
        return getClass().getSimpleName();
    }

    /** Whether the screen may be closed by the edge swipe gesture; screens with horizontal paging return false. */
    public boolean supportSlideBack() {
        return true;
    }
}
