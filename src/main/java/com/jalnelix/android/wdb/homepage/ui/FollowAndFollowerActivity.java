/*
 * Shows one or two user-list fragments in a view pager under a tab indicator, configured from the
 * launch params in mParams and a PersoanlFollowerVM. A host page gets both tabs with the indicator
 * visible; otherwise a single fragment is chosen by viewModel.sourceType and the indicator is
 * hidden. The indicator is bound to the pager, the first page comes from the sourceType param, and
 * tab changes are tracked with a duplicate check on selectedTab. Lifecycle, theme, base context
 * and activity-start calls are forwarded to PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersoanlFollowerVM;
import com.jalnelix.android.wdb.homepage.widget.CommonNavigator;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicator;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.android.wdb.homepage.widget.ColorTextTitleView;
import com.jalnelix.android.wdb.homepage.widget.LinePagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.NavigatorAdapter;
import com.jalnelix.android.wdb.homepage.widget.IPagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.IPagerTitleView;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicatorBinder;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import homepage.feed.FragmentTitlePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAndFollowerActivity extends DefaultActivity implements View.OnClickListener {
    /**
     * Initialised at construction, so it already exists when attachBaseContext runs, before
     * onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private MagicIndicator indicator;
    private ForbidSlideViewPager viewPager;
    private ArrayList<ScrollAbleFragment> fragments;
    private List<String> titles;
    private PersoanlFollowerVM viewModel;
    private FragmentTitlePagerAdapter pagerAdapter;
    private TextView titleView;
    private View topDivider;

    /**
     * Starts at -1 so the first tracked tab change always fires.
     */
    private int selectedTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is told before super.onCreate runs.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_homepage_personal_follower);
        // The view model is set up first because initTabs reads sourceType and userId from it;
        // LiveData only delivers once the activity is started, after initViews has assigned
        // titleView.
        initViewModel();
        initViews();
        initTabs();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PersoanlFollowerVM.class);
        viewModel.getInitData(mParams);
        viewModel.getUserNameLD().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                updateTitle(name);
            }

            public void updateTitle(String userName) {
                if (TextUtils.isEmpty(userName)) {
                    titleView.setText(userName);
                } else {
                    titleView.setText(viewModel.userName);
                }
            }
        });
    }

    private void initViews() {
        topDivider = findViewById(R.id.top_divider);
        indicator = findViewById(R.id.pager_strip);
        titleView = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewpager);
        findViewById(R.id.back_btn).setOnClickListener(this);

    }


    private void initTabs() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Host detection decides between two tabs with the indicator shown and a single tab with
        // the indicator and divider hidden.
        if (isHostPage()) {
            topDivider.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // The first newInstance argument matches the tab's list type, and the second is 0 on
            // the host page and 1 otherwise.
            fragments.add(PersonalFollowerV2Fragment.newInstance(0, 0));
            titles.add("关注");
            fragments.add(PersonalFollowerFragment.newInstance(1, 0));
            titles.add("粉丝");
        } else {
            topDivider.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            // sourceType must be non-null here; "0" picks the first list type and any other value
            // the second.
            if (viewModel.sourceType.equals("0")) {
                fragments.add(PersonalFollowerFragment.newInstance(0, 1));
                titles.add("关注");
            } else {
                fragments.add(PersonalFollowerFragment.newInstance(1, 1));
                titles.add("粉丝");
            }
        }
        CommonNavigator commonNavigator = new CommonNavigator(AppUtil.getAppContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTextTitleView colorTransitionPagerTitleView = new ColorTextTitleView(context, true);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setTextSizes(16, 16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackTabClick(index, "1");
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColor(-907713);
                indicator.setLineWidth(AppUtil.DensityUtil.dip2px(context, 21));
                indicator.setLineHeight(AppUtil.DensityUtil.dip2px(context, 3));
                return indicator;
            }
        });

        // The pager adapter is created once per activity instance and holds the fragments and
        // titles lists built above.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
        indicator.setNavigator(commonNavigator);
        // Selection records source "2"; when it follows a click on the same tab, the selectedTab
        // check drops the second event.
        indicator.setOnIndicatorSelectedListener(new MagicIndicator.OnIndicatorSelectedListener() {
            @Override
            public void onIndicatorSelected(int index) {
                trackTabClick(index, "2");
            }
        });
        MagicIndicatorBinder.bind(indicator, viewPager);
        // Runs last, after titles are filled and the adapter is attached.
        syncViewPagerWithParams();
    }

    private void trackTabClick(int index, String source) {
        // Repeats for the already selected tab are ignored; index 0 sends his_follow and any other
        // index his_fans, with the source in the type field.
        if (selectedTab == index) return;
        selectedTab = index;
        JSONObject params = new JSONObject();
        String click_id;
        if (index == 0) {
            click_id = "his_follow";
        } else {
            click_id = "his_fans";
        }
        try {
            params.put("type", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent(click_id, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        }
    }

    private void syncViewPagerWithParams() {
        int position = 0;
        // The sourceType param must be a numeric string or parsing throws; values above 1 fall
        // back to 0, so "2" opens the first page.
        if (mParams != null && mParams.containsKey("sourceType")) {
            position = Integer.valueOf((String) mParams.get("sourceType"));
        }
        if (titles.size() == 0) return;
        if (position > 1) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
    }

    private boolean isHostPage() {
        // An explicit isHost param wins ("1" is host, "0" is not); without it, a logged-in user
        // whose id equals viewModel.userId is the host.
        int isHost = 0;
        if (mParams != null && mParams.containsKey("isHost")) {
            isHost = Integer.valueOf((String) mParams.get("isHost"));
        } else if (WdLogin.getInstance().isLogin()) {
            if (WdLogin.getInstance().getUserId().equals(viewModel.userId)) {
                isHost = 1;
            }
        }
        return isHost != 0;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter supplies the context that wraps the base context.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // The app task is checked after the activity has finished.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A presenter result of 0 means no replacement, so the requested theme is kept.
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0) {
            theme = resid;
        }
        super.setTheme(theme);
    }

    public String spm() {
        return "fans_list";
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it starts, and the start is recorded afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
        // The next start is recorded before the call.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
