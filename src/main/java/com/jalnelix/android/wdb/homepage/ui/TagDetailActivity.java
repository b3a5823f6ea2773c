/*
 * Hosts the tag detail screen: a collapsing header with tag info above a TagDetailFragment feed,
 * plus, when TagDetailViewModel.getUserId() is true, a side drawer listing recently viewed tags.
 * The activity and its fragment share one TagDetailViewModel scoped to this activity. The activity
 * passes the launch intent to that view model and then reacts to its LiveData for the close
 * button, the tag header and the history list. onCreate must load base data, set up views,
 * register observers and trigger the refresh calls in that order. Lifecycle, theme, context and
 * activity-start calls are also forwarded to a PluginPresenter and to ActivityStore.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopTagsItemBean;
import com.jalnelix.android.wdb.homepage.model.TagDetailViewModel;
import com.jalnelix.android.wdb.homepage.util.ShareUtil;
import com.jalnelix.android.wdb.homepage.view.GuideView;
import com.jalnelix.android.wdb.homepage.view.TagDetailHeader;
import com.jalnelix.android.wdb.homepage.view.TagHistroyGuidView;
import com.jalnelix.android.wdb.homepage.widget.HomeDrawerLayout;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import homepage.feed.TagHistoryAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagDetailActivity extends DefaultActivity implements View.OnClickListener, ShareDialog.OnShareListener {

    /**
     * Created with the activity and then driven from onCreate, onPause, onDestroy,
     * attachBaseContext, setTheme and the startActivityForResult overrides.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate, ahead of any setup done by the base
        // activity.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // The view model must exist first: initViews asks it for getUserId() to decide whether to
        // build the drawer, and observeData makes the same check.
        loadBaseData();
        initViews();
        // Observers are registered after initViews because their callbacks write to views,
        // emptyView and historyAdapter, which initViews and setupDrawer assign.
        observeData();
        // Runs last, after the observers are attached, so the history and close-button updates
        // reach the UI.
        refreshTagState();
    }

    private HomeDrawerLayout drawerLayout;
    private ImageView backImage;
    private TextView closeText;
    private ImageView shareImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private TagDetailHeader header;
    private ImageView searchImage;
    private TextView titleText;
    private View dividerView;
    private View titleDivider;


    /**
     * Added in initViews with commitNow, so it is attached by the time initViews returns.
     */
    private TagDetailFragment fragment;
    private TagDetailViewModel viewModel;
    /**
     * Assigned only in setupDrawer, so it stays null when the drawer is not set up; the history
     * observer is registered only in that same case.
     */
    private TagHistoryAdapter historyAdapter;

    private void loadBaseData() {
        viewModel = ViewModelProviders.of(this).get(TagDetailViewModel.class);
        // Passes the launching intent and the inherited mParams to the view model before any other
        // view model call in this class.
        viewModel.loadBaseData(getIntent(), mParams);
    }

    private void initViews() {
        setContentView(R.layout.wdb_homepage_tag_detail_layout2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        WDImmersiveHelper.installToolbar(toolbar).apply();

        backImage = findViewById(R.id.back_img);
        dividerView = findViewById(R.id.divider_v);
        closeText = findViewById(R.id.close);
        appBarLayout = findViewById(R.id.bar_layout);
        collapsingToolbar = findViewById(R.id.coordinator_layout);
        header = findViewById(R.id.header);
        titleDivider = findViewById(R.id.title_divider);
        titleText = findViewById(R.id.my_title);
        shareImage = findViewById(R.id.share_img);
        searchImage = findViewById(R.id.search_img);
        drawerLayout = (HomeDrawerLayout) findViewById(R.id.drawer);

        // The close button and its divider start hidden; only showCloseButton(true) reveals them.
        closeText.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        // A white scrim covers the collapsed toolbar, and passing null removes any window-insets
        // listener on the collapsing layout.
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(Color.WHITE);
            ViewCompat.setOnApplyWindowInsetsListener(collapsingToolbar, null);
        }
        searchImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. Past a third of the collapsing layout's height, the bar switches to dark
        // icons and shows the title; otherwise it uses light icons and hides the title. Example: a
        // 600px layout gives a threshold of -200, so an offset of -250 shows the dark state and
        // -150 shows the light one.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //当高度 小于 1/3 的时候就是说明明显的响应到了边界值了
                if (verticalOffset <= -collapsingToolbar.getHeight() / 3) {
                    backImage.setImageResource(R.drawable.wdb_homepage_ic_back_normal);
                    titleDivider.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    closeText.setTextColor(getResources().getColor(R.color.wdb_homepage_black00));
                    dividerView.setBackgroundColor(getResources().getColor(R.color.wdb_homepage_gray36));
                    shareImage.setImageResource(R.drawable.wdb_homepage_focus_detial_share_normal);
                    searchImage.setImageResource(R.drawable.wdb_homepage_search_gray);
                } else {
                    backImage.setImageResource(R.drawable.wdb_homepage_ic_back);
                    titleDivider.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    closeText.setTextColor(Color.WHITE);
                    dividerView.setBackgroundColor(Color.WHITE);
                    shareImage.setImageResource(R.drawable.wdb_homepage_focus_detial_share);
                    searchImage.setImageResource(R.drawable.wdb_homepage_search_white);
                }
            }
        });
        setLightStatusBar();

        // The history drawer is built only when getUserId() is true; otherwise its mask and menu
        // are made invisible and observeData registers no history observer.
        if (viewModel.getUserId()) {
            setupDrawer();
        } else {
            //没有登录状态，不显示历史菜单
            hideMenuViews();
        }

        // commitNow runs the transaction synchronously instead of queuing it.
        fragment = TagDetailFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commitNow();
    }


    /**
     * Shows a guide overlay pointing right toward the history drawer, unless the stored boolean
     * "tag_history_show" is true; it defaults to false. Tapping the guide opens the drawer. The
     * guide content starts its animation 500 ms after the overlay is shown.
     */
    private void showHistoryGuide() {
        boolean historyGuide = FileUtil.loadBoolean(this, "tag_history_show", false);
        if (historyGuide) {
            return;
        }
        int navigationHeight = AppUtil.getNavigationBarHeight(this);
        final TagHistroyGuidView tagHistoryGuideView = new TagHistroyGuidView(this);
        GuideView.OnGuideClickListener onGuideListener = new GuideView.OnGuideClickListener() {
            @Override
            public void onClick2() {
                drawerLayout.open();
            }
        };
        GuideView guideView = new GuideView.GuideViewBuilder(this)
                .setCustomContent(tagHistoryGuideView)
                .setDirection2(GuideView.Direction.RIGHT)
                .setBgColor2(getResources().getColor(R.color.wdb_homepage_shadow))
                .setOnClickListener(onGuideListener)
                .setNavigationHeight2(navigationHeight)
                .build();
        guideView.show();
        tagHistoryGuideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tagHistoryGuideView.startGuideAnimation();
            }
        }, 500);
    }

    private void observeData() {
        // showCloseButton ignores false, so a false value leaves the button in whatever state it
        // already has.
        viewModel.getShowCloseLD().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                showCloseButton(aBoolean);
            }
        });
        if (viewModel.getUserId()) {
            // A null or empty list shows the empty view; otherwise the adapter receives the list
            // together with the view model's city name.
            viewModel.getTagHistoryLD().observe(this, new Observer<List<ShopTagsItemBean.TagDetailInfo>>() {
                @Override
                public void onChanged(List<ShopTagsItemBean.TagDetailInfo> tagDetailInfos) {
                    if (tagDetailInfos == null || tagDetailInfos.isEmpty()) {
                        //显示空页面
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        historyAdapter.setData(tagDetailInfos, viewModel.getCityName());
                    }
                }
            });
        }
        viewModel.getTagInfoLD().observe(this, new Observer<ShopTagsItemBean.TagDetailInfo>() {
            @Override
            public void onChanged(ShopTagsItemBean.TagDetailInfo tagDetailInfo) {
                showTagInfo(tagDetailInfo);
            }
        });
    }

    /**
     * Asks the view model to recompute the history list and the close-button state; the results
     * arrive through the LiveData observed in observeData.
     */
    private void refreshTagState() {
        viewModel.updateTagHistory();
        viewModel.updateCloseBtn();
    }

    private void showTagInfo(ShopTagsItemBean.TagDetailInfo tagInfo) {
        // With no tag info, the title and header fall back to the view model's tag name, and the
        // other header fields are left empty.
        if (tagInfo == null) {
            //没有标签，仍然有可能转入这个页面
            String tag = viewModel.getTagName();
            header.setHeaderText("", tag, "", "");
            titleText.setText(tag);
        } else {
            titleText.setText(tagInfo.tag);
            header.setHeaderInfo(tagInfo);
        }
    }


    /**
     * Only ever turns the button on: false returns early and never hides a visible button. The
     * click listener is attached here, so the close button responds only after a call with true.
     */
    private void showCloseButton(boolean useful) {
        if (!useful) {
            return;
        }
        closeText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        closeText.setOnClickListener(TagDetailActivity.this);
    }

    /**
     * Made invisible rather than gone, so the mask and menu keep their place in the layout.
     */
    private void hideMenuViews() {
        findViewById(R.id.mask_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.drawer_menu).setVisibility(View.INVISIBLE);
    }

    /**
     * These three views are assigned only in setupDrawer, so they stay null for users without the
     * history drawer.
     */
    private View returnButton;
    private View openButton;
    private View emptyView;
    private void setupDrawer() {
        GridView gridView = (GridView) findViewById(R.id.gride);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        returnButton = findViewById(R.id.return_btn);
        openButton = findViewById(R.id.open);
        emptyView = findViewById(R.id.empty);
        findViewById(R.id.mask_view).setOnClickListener(this);
        openButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        // The span covers index 0 to 1, so only the leading "#" is coloured red.
        SpannableString spannableString = new SpannableString("#你最近浏览过的标签");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Created once and reused; it slides the return button in from one full width to its left,
        // over 500 ms.
        if (returnAnimation == null) {
            // 回退按钮动画，横向从-1.0移动到0.0
            returnAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            returnAnimation.setDuration(500);
        }
        // Each open or close swaps the open and return buttons, starts or stops the hint
        // animation, and passes the reason code to the view model. onClick supplies reason 0 from
        // the return button and 2 from the mask.
        drawerLayout.setOnDrawerListener(new HomeDrawerLayout.OnDrawerListener() {
            @Override
            public void onDrawerStateChanged(boolean open, int reason) {
                if (open) {
                    openButton.setVisibility(View.INVISIBLE);
                    returnButton.startAnimation(returnAnimation);
                    returnButton.setVisibility(View.VISIBLE);

                } else {
                    openButton.setVisibility(View.VISIBLE);
                    returnButton.clearAnimation();
                    returnButton.setVisibility(View.GONE);
                }
                toggleDrawer(open);
                viewModel.commitHistoryEvent(open, reason);
            }
        });

        // Starts the hint animation as soon as the drawer is set up, before any open or close
        // event.
        toggleDrawer(true);
        titleText.setText(spannableString);

        historyAdapter = new TagHistoryAdapter(this);
        gridView.setAdapter(historyAdapter);


        // The guide is shown last, after the drawer listener and adapter are in place, because
        // tapping it opens the drawer.
        showHistoryGuide();
    }


    private TranslateAnimation returnAnimation;

    //滑动的提示图标是否显示
    private void toggleDrawer(boolean show) {
        // Starting is posted to the drawer's message queue rather than run inline; stopping takes
        // effect immediately, as onDestroy uses it.
        if (show) {
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.startHintAnimation();
                }
            });
        } else {
            drawerLayout.stopHintAnimation();
        }
    }


    public void setLightStatusBar() {
        WDBStatusBarUtils.setLightThemeTranslucent(this, 0, Color.BLACK);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. return_btn and mask_view both close the drawer but pass different
        // reason codes, 0 and 2, which reach commitHistoryEvent through the drawer listener.
        int id = view.getId();
        if (id == R.id.back_img) {
            finish();
        } else if (id == R.id.share_img) {
            ShareUtil.showDefaultShareDialog(this, this);
        } else if (id == R.id.close) {
            exitTagPage();
        } else if (id == R.id.return_btn) {
            drawerLayout.closeWithReason(0);
        } else if (id == R.id.open) {
            drawerLayout.open();
        } else if (id == R.id.mask_view) {
            drawerLayout.closeWithReason(2);
        } else if (id == R.id.search_img) {
            // After logging the "tag_search" click, search opens with an empty keyword.
            WDUT.commitClickEvent("tag_search");
            Map<String, String> params = new HashMap<>();
            params.put("keyword", "");
            WDBRoute.searchNew(this, params);
        }
    }


    @Override
    public void onShare(int shareType) {
        // The share dialog opened in onClick calls back here with the selected type, which is
        // forwarded to viewModel.shareTag.
        viewModel.shareTag(shareType);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one after onCreate.
        viewModel.updatePage();
    }

    @Override
    protected void onStop() {
        // An open drawer is closed when the activity stops, so a returning user sees the page with
        // the drawer shut.
        if (drawerLayout != null && drawerLayout.isOpen()) {
            drawerLayout.close();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The hint animation is stopped before teardown; the presenter is notified only after
        // super.onDestroy.
        toggleDrawer(false);
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    /**
     * 关闭当前标签页
     * 需要连带把父栈对应的Activity也给关闭
     */
    private void exitTagPage() {
        viewModel.destroyStackActivities();
        finish();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for the presenter's context before it is attached, so this
        // activity's context calls go through it.
        Context context = pluginPresenter.createContext(base);
        super.attachBaseContext(context);
    }


    /**
     * 退出 Activity
     */
    @Override
    public void finish() {
        super.finish();
        // After the normal finish, ActivityStore.detectAppTask is called with this activity.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }



    @Override
    public void setTheme(int resid) {
        // A theme of 0 from the presenter means no override, so the requested resid is kept.
        int theme = pluginPresenter.getTheme(resid);
        if (theme != 0) {
            resid = theme;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Each start path notifies ActivityStore and/or the presenter around the super call, and
        // the order differs between overloads.
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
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
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
