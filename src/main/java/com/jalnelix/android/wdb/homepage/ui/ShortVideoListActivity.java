/*
 * Shows a tabbed screen of short-video lists whose tabs, header images and title colour come from
 * a ViewModel scoped to this activity, which the tab fragments also use. The ViewModel pushes
 * header data, the visible list's scroll offset and tab-switch requests, and observers here turn
 * them into rebuilt tabs, background scrolling and pager moves. onCreate registers those observers
 * before building views and then asks the ViewModel for header info, so the tabs only exist once
 * the header arrives. A plugin presenter is told of context creation, lifecycle steps, theme
 * choice and activity starts.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShortVideoHeaderModel;
import com.jalnelix.android.wdb.homepage.model.ShortVideoListVM;
import com.jalnelix.android.wdb.homepage.model.TabTitleModel;
import com.jalnelix.android.wdb.homepage.widget.AbstractPagerTitleView;
import com.jalnelix.android.wdb.homepage.widget.ColorTextTitleView;
import com.jalnelix.android.wdb.homepage.widget.CommonNavigator;
import com.jalnelix.android.wdb.homepage.widget.IPagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.IPagerTitleView;
import com.jalnelix.android.wdb.homepage.widget.ImageTitleView;
import com.jalnelix.android.wdb.homepage.widget.LinePagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicator;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicatorBinder;
import com.jalnelix.android.wdb.homepage.widget.NavigatorAdapter;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.feed.TabTitlePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoListActivity extends DefaultActivity {

    /**
     * Created in an instance initializer so it already exists when attachBaseContext runs, which
     * happens before onCreate.
     */
    PluginPresenter pluginPresenter;
    {
        pluginPresenter = new PluginPresenter(this);
    }

    /**
     * 标题栏是否已显示背景
     */
    private boolean titleBarVisible = false;
    /**
     * 顶部widget宽高比
     */
    private static final float IMG_RATIO = 0.61f;
    /**
     * 标题图标宽高比
     */
    private static final float TITLE_RATIO = 0.15f;
    /**
     * 标题栏背景色
     */
    private int titleBackgroundColor = Color.parseColor("#211523");

    // views
    private MagicIndicator magicIndicator;
    private ViewGroup titleCenterLayout;
    private ForbidSlideViewPager viewPager;
    private List<TabTitleModel> tabs;
    private ArrayList<ScrollAbleFragment> fragments;
    private TabTitlePagerAdapter adapter;
    WdImageView bgImage;
    WdImageView titleImage;
    View titleLayout;

    private ShortVideoListVM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Observing before initViews still works because LiveData delivers values only once the
        // activity is started, after onCreate has bound bgImage, titleLayout and the pager.
        observeViewModel();

        initViews();
        setupStatusBar();
        initLists();
        loadHeaderInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void observeViewModel() {
        // Scoped to the activity, so fragments that call ViewModelProviders.of(getActivity()) get
        // this same instance.
        viewModel = ViewModelProviders.of(this).get(ShortVideoListVM.class);
        viewModel.getInitData(mParams);

        //滚动事件
        viewModel.getScrollPositionLD().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer scroll) {
                // The scroll value is the visible tab's total vertical offset, so the header
                // background moves up in step with the list.
                bgImage.setScrollY(scroll);
                // The title bar gets its colour once the offset passes 10: an offset of 8 keeps it
                // transparent, 12 colours it.
                updateTitleBackground(scroll > 10);
            }
        });

        viewModel.getHeaderDataLD().observe(this, new Observer<ShortVideoHeaderModel>() {
            @Override
            public void onChanged(ShortVideoHeaderModel model) {
                // Each header emission rebuilds every tab and fragment from scratch.
                applyHeader(model);
            }
        });

        //切Tab切到指定type
        viewModel.getTargetTabLD().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer targetTab) {
                // The value is a tab type, not a pager index; selectTab maps it to a position.
                selectTab(targetTab);
            }
        });
    }

    /**
     * 布置header图片
     */
    private void loadHeaderImages(String headIcon, String headColor, String headBackground) {
        //加载图片，为空时清空图片
        if(!TextUtils.isEmpty(headBackground))  {
            // The view gets the reciprocal of the ratio returned for this URL, with IMG_RATIO
            // passed in; a returned 0.61 gives an aspect ratio of about 1.64.
            bgImage.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(headBackground, IMG_RATIO));
            bgImage.load(headBackground);
        } else {
            bgImage.load("");
        }
        if(!TextUtils.isEmpty(headIcon))  {
            titleImage.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(headIcon, TITLE_RATIO));
            titleImage.load(headIcon);
        } else {
            titleImage.load("");
        }
        if(!TextUtils.isEmpty(headColor)) {
            try {
                // Color.parseColor throws on an unknown colour string; the exception is swallowed,
                // so the previous colour, initially #211523, is kept.
                titleBackgroundColor = Color.parseColor(headColor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 刷新标题栏是否显示背景
     * @param visible 是否显示
     */
    private void updateTitleBackground(boolean visible) {
        // The view is touched only when the state flips, so repeated scroll events on one side of
        // the threshold do nothing; a colour changed by a later header therefore shows only the
        // next time the bar turns visible.
        if(visible && !titleBarVisible) {
            titleLayout.setBackgroundColor(titleBackgroundColor);
            titleBarVisible = true;
        } else if(!visible && titleBarVisible) {
            titleLayout.setBackgroundColor(Color.TRANSPARENT);
            titleBarVisible = false;
        }
    }

    private void initViews() {
        // Must run before any findViewById below, which search this layout.
        setContentView(R.layout.wdb_homepage_short_video_list);

        titleCenterLayout = findViewById(R.id.title_center_layout);
        magicIndicator = findViewById(R.id.pager_strip);
        viewPager = findViewById(R.id.viewpager);

        bgImage = findViewById(R.id.bg_img);
        titleLayout = findViewById(R.id.title_layout);
        titleImage = findViewById(R.id.title);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                WDUT.trackClickEvent("return");
            }
        });
    }

    public void setupStatusBar() {
        WDBStatusBarUtils.setDarkThemeTranslucent(this, Color.TRANSPARENT);
        // The status bar is made translucent above, so the title row is pushed down by the status
        // bar height; the cast requires titleCenterLayout to sit in a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = WDBStatusBarUtils.getStatusBarHeight(AppUtil.getAppContext());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleCenterLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
        }
    }

    private void initLists() {
        tabs = new ArrayList<>();
        fragments = new ArrayList<>();
        // Keeps up to five pages on each side of the current one alive, so switching among a few
        // tabs does not recreate their lists.
        viewPager.setOffscreenPageLimit(5);
    }


    private void loadHeaderInfo() {
        viewModel.getHeaderInfo(viewModel.tabType);
    }

    private void applyHeader(ShortVideoHeaderModel headerModel){
        // The same list objects are cleared and refilled in place; the pager adapter is built only
        // once from them and reused for later headers.
        fragments.clear();
        tabs.clear();
        // A missing feed or an empty tab list yields two fixed tabs of types 0 and 1 and no header
        // images.
        if (null == headerModel.feed || null == headerModel.feed.tabInfo || headerModel.feed.tabInfo.isEmpty()) {
            //如果接口没数据，显示默认tab
            fragments.add(ShortVideoListFragment.newInstance(0));
            tabs.add(createTab(0, "关注"));
            fragments.add(ShortVideoListFragment.newInstance(1));
            tabs.add(createTab(1, "今日精选"));
            loadHeaderImages("", "", "");
        } else {
            for (TabTitleModel tab : headerModel.feed.tabInfo) {
                // Null entries are skipped for both lists together, so a fragment and its tab
                // always share an index.
                if(null == tab) {
                    continue;
                }
                fragments.add(ShortVideoListFragment.newInstance(tab.type));
                tabs.add(tab);
            }
            //有数据时更新顶部的图标
            loadHeaderImages(headerModel.feed.headIcon, headerModel.feed.headColor, headerModel.feed.headBackground);
        }
        viewModel.uploadPageUt(tabs);

        // A new navigator and title views are built for every header, reading the refilled tab
        // list.
        CommonNavigator commonNavigator = new CommonNavigator(AppUtil.getAppContext());
        final int padding = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 15);
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is drawn as text or as selected/unselected icons, as its model chooses.
                if (tabs.get(index).isTextTitle()) {
                    return createTextTitleView(context, index, padding);
                } else {
                    return createTitleView(context, index);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColor(0xFFF2263F);
                return indicator;
            }
        });
        if (adapter == null) {
            adapter = new TabTitlePagerAdapter(getSupportFragmentManager(), fragments, tabs);
        }
        viewPager.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        magicIndicator.setOnIndicatorSelectedListener(new MagicIndicator.OnIndicatorSelectedListener() {
            @Override
            public void onIndicatorSelected(int index) {
                onTabSelected(index);
            }
        });
        // Binding comes after both the pager adapter and the navigator are set, so it links the
        // current ones.
        MagicIndicatorBinder.bind(magicIndicator, viewPager);
        // After a rebuild the pager moves to the tab type held by the ViewModel.
        selectTab(viewModel.tabType);
    }

    private ImageTitleView createTitleView(Context context, final int index) {
        ImageTitleView view = new ImageTitleView(context, tabs.get(index).typeIconSelected, tabs.get(index).typeIcon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return view;
    }

    private void onTabSelected(int index) {
        // Positions 0 and 1 send fixed event names whatever tab sits there; any later position
        // sends its tab name and type as JSON.
        if (index == 0) {
            WDUT.trackClickEvent("follow");
        } else if (index == 1) {
            WDUT.trackClickEvent("find");
        } else {
            TabTitleModel targetTab = tabs.get(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", targetTab.typeName);
                jsonObject.put("tabType", targetTab.type);
            } catch (JSONException e) {
                // A JSON failure is only logged; the event is still sent with the fields added so
                // far.
                e.printStackTrace();
            }
            WDUT.trackClickEvent("Configuration_bits", jsonObject);
        }
    }

    private AbstractPagerTitleView createTextTitleView(Context context, final int index, int padding) {
        AbstractPagerTitleView titleView = new ColorTextTitleView(context);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setNormalColor(0x4DFFFFFF);
        titleView.setSelectedColor(0xFFFFFFFF);
        titleView.setTextSize(15, 14);
        titleView.setText(tabs.get(index).typeName);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }


    private TabTitleModel createTab(int type, String name) {
        TabTitleModel model = new TabTitleModel();
        model.type = type;
        model.typeName = name;
        return model;
    }

    /**
     * Maps a tab type to a pager position, falling back to position 1: with types [0, 1, 7], type
     * 7 selects 2 and type 9 selects 1.
     */
    private void selectTab(int tabType) {
        // No tabs exist before the first header has been applied, so requests made earlier are
        // dropped.
        if (tabs.size() == 0) {
            return;
        }

        int index = 1;

        for (int i = 0; i < tabs.size(); i++) {
            if (tabType == tabs.get(i).type) {
                index = i;
                break;
            }
        }

        viewPager.setCurrentItem(index);
    }



    //-----使用到了插件框架的生命周期，不可缺少-----

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the plugin presenter before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // The activity store is told after the base finish has run.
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
    public void setTheme(int resId) {
        // A return of 0 means no replacement theme, so the requested one is kept.
        int newTheme = pluginPresenter.getTheme(resId);
        if (newTheme != 0) {
            resId = newTheme;
        }
        super.setTheme(resId);
    }


    public String spm() {
        return "Short_video";
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is launched.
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
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // The start is recorded before the launch is attempted, whatever the result.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
