package com.jalnelix.android.wdb.weex.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.android.wdb.weex.extension.module.PageInfoModule;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's Weex page activity (Weex is not served here). It reads the page parameters from
 * the intent (the data url's query and the string extras) into {@link #mParams}: "wx-path" is the bundle
 * url, "downgradeUrl" (or, as the town route names it, "townUrl") the H5 address to fall back to. Then it
 * calls the subclass's {@link #onCreate()} and renders: {@link #onRequest()}, and without a bundle url
 * {@link #onDowngrade()}; with one, the stand-in engine draws nothing of it and reports
 * {@link #onRenderSuccess} on the next main-looper turn. Module events reach the activity as the engine would
 * pass them (see the module classes: the page's share info through {@link PageInfoModule}).
 */
public class WeexInterceptorActivity extends AppCompatActivity implements PageInfoModule.PageInfoEvent {

    protected Map<String, String> mParams;
    protected WXSDKInstance mInstance;
    protected String wxPath;
    protected String downgradeUrl;
    protected String itemId;
    protected String spm;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = readParams(getIntent());
        wxPath = mParams.get("wx-path");
        downgradeUrl = !TextUtils.isEmpty(mParams.get("downgradeUrl")) ? mParams.get("downgradeUrl") : mParams.get("townUrl");
        createWeexInstance();
        onCreate();
        reloadPage();
    }

    /** The subclass builds its views here (after the page parameters are read). */
    protected void onCreate() {
    }

    protected void createWeexInstance() {
        mInstance = new WXSDKInstance(this);
    }

    protected void setContainer(ViewGroup container) {
        this.container = container;
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    /** Renders {@link #wxPath} again, or downgrades when there is none. */
    protected void reloadPage() {
        onRequest();
        if (TextUtils.isEmpty(wxPath)) {
            onDowngrade();
            return;
        }
        final WXSDKInstance instance = mInstance;
        instance.renderByUrl(wxPath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (instance == mInstance && !isFinishing()) {
                    onRenderSuccess(instance, container == null ? 0 : container.getWidth(),
                            container == null ? 0 : container.getHeight());
                }
            }
        });
    }

    /** Loads another bundle into the page. */
    public void reload(String wxPath) {
        createWeexInstance();
        this.wxPath = wxPath;
        reloadPage();
    }

    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    /** A render was started. */
    protected void onRequest() {
    }

    /** The page cannot be rendered: fall back to {@link #downgradeUrl}. */
    protected void onDowngrade() {
    }

    protected void onGetPageTitle(String title) {
    }

    protected void onGetPageShareInfo(PageInfoModule.UrlShareInfo info) {
    }

    @Override
    public void setPageShareInfo(PageInfoModule.UrlShareInfo info) {
        onGetPageShareInfo(info);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static Map<String, String> readParams(Intent intent) {
        Map<String, String> params = new HashMap<>();
        if (intent == null) {
            return params;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return params;
    }
}
