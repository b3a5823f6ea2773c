/*
 * Hosts a two-page horizontal pager for the video screen: page 0 is a VideoDetailFragment and page
 * 1 is a PersonalFlutterFragment for the user held by VideoScrollerViewModel. onCreate starts the
 * plugin presenter, then creates the view models, then builds the pager and layout, and that order
 * matters because the pager reads the view model's user id and the launch params. The view model
 * then drives the pager through LiveData: it picks which tab to show and says when the personal
 * page must switch to a new user id. Back presses from the key or from either personal page go to
 * page 0 first and only finish from there. Context, theme, activity starts and finish also pass
 * through the PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.ClearFragmentPagerAdapter;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.flutter.business.PersonalFlutterFragment;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoListBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoViewModel;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.view.FixTouchViewPager;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.List;

public class VideoScrollerActivity extends DefaultActivity implements IForbidPage {

    /**
     * Holds exactly two pages, index 0 for video and index 1 for the personal page, as built in
     * setupViewPager.
     */
    private FixTouchViewPager viewPager;
    /**
     * Assigned in setupViewPager; the clear-page observer uses it, and LiveData only delivers once
     * the activity is started, after this is set.
     */
    private PersonalFlutterFragment personalFragment;
    private VideoScrollerViewModel viewModel;
    private VideoDetailFragment videoFragment;

    /**
     * Built at field initialisation because attachBaseContext runs before onCreate and already
     * needs it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is started before super.onCreate, so the base activity's setup runs with
        // the plugin already active.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        overridePendingTransition(com.fenvolin.weidian.buyer.R.anim.wdb_anim_slide_in_from_right_mid, com.fenvolin.weidian.buyer.R.anim.wdb_anim_slide_out_from_left);
        // initViewModels must run first: setupViewPager reads viewModel.getCurrentUserId() for the
        // personal page.
        initViewModels();
        setupViewPager();
    }

    private void initViewModels() {
        //viewModel
        viewModel = ViewModelProviders.of(this).get(VideoScrollerViewModel.class);
        // Gives the view model the launch intent, the parsed params and the intent path, so it can
        // derive the initial user and tab.
        viewModel.getInitData(getIntent(), mParams, getPath(getIntent()));

        // other viewModel
        FeedVideoViewModel videoViewModel = ViewModelProviders.of(this).get(FeedVideoViewModel.class);
        // Scoped to this activity, so fragments that fetch FeedVideoViewModel from the activity
        // see the same bound params.
        videoViewModel.bindParams(mParams);

        // current Tab
        viewModel.getCurrentTabLD().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                selectPage(integer);
            }
        });

        // if has to clear personal page
        viewModel.getClearPageLD().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Null-checked before unboxing; false or null leaves the personal page as it is.
                if (aBoolean != null && aBoolean.booleanValue()) {
                    // Reuses the existing personal fragment and only pushes the new user id rather
                    // than rebuilding the pager.
                    personalFragment.updateUserId(viewModel.getCurrentUserId());
                }
            }
        });
    }

    private void setupViewPager() {
        // Status bar styling is applied before the layout is inflated.
        applyDarkStatusBar();
        setContentView(R.layout.wdb_homepage_scroller_video);
        viewPager = findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // 视频页
        if (videoFragment == null) {
            videoFragment = new VideoDetailFragment();
        }
        fragments.add(videoFragment);
        titles.add("video");

        // 人页
        if (personalFragment == null) {
            personalFragment = new PersonalFlutterFragment(viewModel.getCurrentUserId()
                    , new PersonalFlutterFragment.OnPersonalFlutterCallBack() {
                @Override
                public Fragment createDownGradeFragment() {
                    // Fallback page whose back callback follows the same rule as the personal
                    // page's back button.
                    SellerPageFragmentNew spfn = SellerPageFragmentNew.newInstance();
                    spfn.setBackCallback(new SellerPageFragmentNew.BackCallback() {
                        @Override
                        public void onBack() {
                            navigateBack();
                        }
                    });
                    return spfn;
                }

                @Override
                public void onClickBack() {
                    navigateBack();
                }
            });
        }
        fragments.add(personalFragment);
        titles.add("personal");

        // 处理viewPager
        ClearFragmentPagerAdapter adapter = new ClearFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitleList(titles);
        adapter.clearCacheFragments();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // 滑向个人页时检查页面参数
                if (position == 0 && i1 > 18 && personalFragment != null) {
                    personalFragment.checkPageArgs();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The video fragment is told of every page change, so it can react when the
                // personal page is shown.
                videoFragment.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 处理视频
        String videoUrl = mParams.get("videoUrl");
        // A video URL in the launch params seeds the video page with a single feed item built from
        // those params.
        if (!TextUtils.isEmpty(videoUrl)) {
            FeedVideoListBean listBean = new FeedVideoListBean();
            listBean.videoList = new ArrayList<>();
            FeedVideoBean videoBean = new FeedVideoBean();
            videoBean.setVideoUrl(mParams.get("videoUrl"));
            String feedId = mParams.get("feedId");
            videoBean.setVideoCoverUrl(mParams.get("coverImageName"));
            videoBean.setAuthorId(mParams.get("authorId"));
            // The item is added only when feedId parses as a long. A value like "abc" throws, the
            // list stays empty, and setInitialVideos still receives the empty list.
            if (!TextUtils.isEmpty(feedId)) {
                try {
                    videoBean.setFeedId(Long.parseLong(feedId));
                    listBean.videoList.add(videoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            videoFragment.setInitialVideos(listBean);
        }
    }

    public void applyDarkStatusBar() {
        WDBStatusBarUtils.setDarkThemeTranslucent(this, 0);
    }

    private void navigateBack() {
        // From the personal page, back returns to the video page; from the video page it closes
        // the activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0);
        } else {
            finish();
        }
    }

    private void selectPage(int page) {
        // Only indices 0 and 1 exist, and re-selecting the current page is skipped to avoid a
        // redundant setCurrentItem.
        if (page < 2 && viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
        }
    }

    //  编辑个人签名
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the profile-signature edit result (request 2101, result 2102); an empty
        // signature is ignored.
        if (requestCode == 2101 && resultCode == 2102) {
            String profile = data.getStringExtra("personal_profile");
            if (!TextUtils.isEmpty(profile)) {
                viewModel.editPersonalProfile(1, profile, "");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here so navigateBack decides between switching page and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    public void finish() {
        super.finish();
        // ActivityStore is told after the activity has begun finishing.
        ActivityStore.detectAppTask(this);
    }

    @Override
    public boolean supportSlideBack() {
        return false;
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
        int theme = pluginPresenter.getTheme(resId);
        // A presenter theme of 0 means no plugin theme, so the requested resId is kept.
        super.setTheme(theme == 0 ? resId : theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // ActivityStore records that another activity was started from this one.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
