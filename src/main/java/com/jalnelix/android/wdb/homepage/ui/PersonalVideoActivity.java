/*
 * Hosts the personal video page by placing SellerPageFragmentNew in a container, after creating an
 * activity-scoped VideoScrollerViewModel seeded from the launch intent. A PluginPresenter is
 * hooked into the context, theme, lifecycle and activity launches, and ActivityStore is told about
 * finish and some launches. Results from a profile edit and from a comment screen are passed on to
 * the ViewModel or posted as a CommentEvent. A local broadcast receiver reloads the first page of
 * videos after a publish succeeds.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CommentEvent;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import java.io.Serializable;
import java.util.Map;

public class PersonalVideoActivity extends DefaultActivity implements IForbidPage{

    private VideoScrollerViewModel viewModel;
    private SellerPageFragmentNew fragment;
    /**
     * Created during field initialization so it already exists when attachBaseContext runs, before
     * onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this) ;
    private PublishReceiver receiver       = new PublishReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter's onCreate runs before super.onCreate, followed by the receiver, then the
        // ViewModel, then the content view.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        registerReceiver2();
        initViewModel();
        initContentView();
    }

    private void initViewModel() {
        // Created and seeded before the fragment is committed, so a fragment that obtains the
        // activity-scoped ViewModel gets an instance that already holds the intent data.
        viewModel = ViewModelProviders.of(this).get(VideoScrollerViewModel.class);
        viewModel.getInitData(getIntent(),mParams,getPath(getIntent()));
    }

    private void initContentView() {
        setStatusBarTheme();
        setContentView(R.layout.wdb_homepage_personal_video_page);
        fragment = SellerPageFragmentNew.newInstance();
        fragment.setOnBackClickListener(new SellerPageFragmentNew.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // commitNow attaches the fragment synchronously, so it exists by the time onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    public void setStatusBarTheme() {
        WDBStatusBarUtils.setDarkThemeTranslucent(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2101 with result 2102 carries the edited profile text; an empty or missing text
        // changes nothing.
        if (requestCode == 2101 && resultCode == 2102) {
            String personalProfile = data.getStringExtra("personal_profile");
            if (!TextUtils.isEmpty(personalProfile)) {
                viewModel.editPersonalProfile(1, personalProfile, "");
            }
        }
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            if (data == null) {
                return ;
            }
            // The comment screen returns a Serializable map; feedId and totalNum are copied only
            // when present with the expected types, so other values leave the event's fields at
            // their defaults.
            Serializable obj = data.getSerializableExtra("arg_flutter_result");
            if (obj instanceof Map) {
                try {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    CommentEvent commentEvent = new CommentEvent();
                    if (map.containsKey("feedId") && map.get("feedId") instanceof String) {
                        commentEvent.feedId = (String) map.get("feedId");
                    }
                    if (map.containsKey("totalNum") && map.get("totalNum") instanceof Integer) {
                        commentEvent.totalNum = (Integer) map.get("totalNum");
                    }
                    LogUtil.getLogger().d("commentEvent onActivityResult:" + commentEvent.toString());
                    // The CommentEvent is posted on the "EVENT_VIDEO_COMMENT" channel; any
                    // exception while reading the map is caught and printed, and super is still
                    // called after.
                    WDMessager.getInstance().post("EVENT_VIDEO_COMMENT", commentEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private  void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.action.publish.success");
        filter.addAction("com.android.action.publishtips.success");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered with the local broadcast manager, so only broadcasts sent within the app
        // process arrive.
        getLocalBroadcastManager().registerReceiver(receiver, filter);
    }

    private class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.action.publish.success".equals(action) || "com.android.action.publishtips.success".equals(action)) {
                // Reloads page 1 only while the activity is not finishing and the ViewModel has
                // releaseFeed set.
                if (!isFinishing() && viewModel != null) {
                    if (viewModel != null && viewModel.releaseFeed) {
                        viewModel.getPersonalVideos(1, true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy; the presenter is told last.
        getLocalBroadcastManager().unregisterReceiver(receiver);
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by the presenter before the activity attaches it.
        super.attachBaseContext(pluginPresenter.createContext(base));
    }

    @Override
    public void finish() {
        super.finish() ;
        ActivityStore.detectAppTask(this) ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause() ;
    }


    @Override
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid) ;
        // A result of 0 from the presenter means it has no mapping, so the requested theme is
        // kept.
        super.setTheme( theme != 0 ? theme : resid  );
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this) ;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is launched.
        pluginPresenter.startActivityForResult(intent) ;
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this) ;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent) ;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

}
