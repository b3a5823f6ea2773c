/*
 * Shows a user's page from an Activity-scoped VideoScrollerViewModel: onViewCreated gets the view
 * model, observes its LiveData, requests page 1 and schedules the follow-popup signal after
 * viewModel.stayTime. The header list arrives through getHeaderInfoLD; showHeader picks the header
 * and banner models, bindHeader copies host, blacklist, fans and shop data onto the view model,
 * and setupTabs builds one child fragment per known tab id. Header and popup events land in the
 * OnCollectBtnClickListener methods at the end. headerModel, shownUserId and pagerAdapter hold
 * page state, which clearPage resets when another user is signalled.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.nav.Nav;
import com.google.android.material.appbar.AppBarLayout;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.ImageBannerModel;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.model.VideoScrollerViewModel;
import com.jalnelix.android.wdb.homepage.request.EditPersonalInfoRequest;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.view.FollowPopupWindow;
import com.jalnelix.android.wdb.homepage.view.HomeMenuPopup;
import com.jalnelix.android.wdb.homepage.view.PersonalBannerView;
import com.jalnelix.android.wdb.homepage.view.PersonalVideosHeaderV2;
import com.jalnelix.android.wdb.homepage.widget.ColorTextTitleView;
import com.jalnelix.android.wdb.homepage.widget.CommonNavigator;
import com.jalnelix.android.wdb.homepage.widget.IPagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.IPagerTitleView;
import com.jalnelix.android.wdb.homepage.widget.LinePagerIndicator;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicator;
import com.jalnelix.android.wdb.homepage.widget.MagicIndicatorBinder;
import com.jalnelix.android.wdb.homepage.widget.NavigatorAdapter;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;
import com.jalnelix.android.wdb.share.WDBShareManager;

import homepage.feed.HeadTabPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页：头部（头像、简介、关注/粉丝/获赞、关注按钮、相似用户）+ 主页接口给出的各个 tab。
 * 挂在 PersonalVideoActivity 和 VideoScrollerActivity（作者页）里，和它们共用 Activity 级的 VideoScrollerViewModel。
 */
public class SellerPageFragmentNew extends Fragment implements PersonalVideosHeaderV2.OnCollectBtnClickListener {
    /**
     * Started through the Activity in openProfileEditor, so its result reaches the Activity, not
     * this fragment's onActivityResult.
     */
    private static final int REQUEST_EDIT_PROFILE = 2101;
    /**
     * Started through the fragment, so onActivityResult below handles it.
     */
    private static final int REQUEST_PICK_BACKGROUND = 2103;
    /**
     * Passed to FollowPopupWindow.showAutoDismiss in showFollowPopup.
     */
    private static final int FOLLOW_POP_DURATION = 5000;

    private View titleBar;
    private TextView titleView;
    private View shareButton;
    private View moreButton;
    private View headerLayout;
    private ImageView backgroundView;
    private PersonalVideosHeaderV2 headerView;
    private PersonalBannerView bannerView;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private View errorPage;
    private ImageView errorImage;
    private TextView errorText;

    private VideoScrollerViewModel viewModel;
    /**
     * Header bound last; null before the first bind and after clearPage, which makes showMenu,
     * showFollowPopup, openProfileEditor and onFollowChanged do nothing.
     */
    private PersonalHeaderModel headerModel;
    /**
     * User whose page was last requested; the clear-page observer reloads only when the view
     * model's current user differs from it.
     */
    private String shownUserId;
    /**
     * Current tab adapter, compared in setupTabs to skip a rebuild for an equal tab list; nulled
     * in clearPage and onDestroyView so the next setupTabs always builds.
     */
    private HeadTabPagerAdapter pagerAdapter;
    /**
     * Index of a tab title just clicked, -1 otherwise; lets onIndicatorSelected tell a click (1)
     * from any other selection (2).
     */
    private int clickedTab = -1;
    private FollowPopupWindow followPopup;
    /**
     * Allows the follow popup once per loaded user; clearPage resets it.
     */
    private boolean followPopShown;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnBackClickListener onBackClickListener;
    private BackCallback backCallback;

    {
        // Registration happens at construction, before onViewCreated sets the view model, so
        // refreshAfterPublish can run while viewModel or the view is still null.
        WDMessager.getInstance().register(this);
    }

    /**
     * Takes no arguments; the user comes from the view model's current user id.
     */
    public static SellerPageFragmentNew newInstance() {
        return new SellerPageFragmentNew();
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setBackCallback(BackCallback callback) {
        this.backCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.wdb_homepage_seller_page_new, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before loadPage uses it and before stayTime is read for the
        // delayed task.
        initViewModel();
        loadPage();
        // The task only sets the view model's pop state to true; the show-pop observer then
        // decides whether the popup appears.
        handler.postDelayed(showPopTask, viewModel.stayTime);
    }

    private void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        WDImmersiveHelper.installToolbar(titleBar);
        titleView = rootView.findViewById(R.id.title);
        shareButton = rootView.findViewById(R.id.share_btn);
        moreButton = rootView.findViewById(R.id.more_btn);
        headerLayout = rootView.findViewById(R.id.header_layout);
        // Pads the header by the title bar's layout-param height, since measured heights are still
        // 0 before the first layout pass.
        headerLayout.setPadding(0, titleBar.getLayoutParams().height, 0, 0);
        backgroundView = rootView.findViewById(R.id.bg_img);
        headerView = rootView.findViewById(R.id.header_view);
        bannerView = rootView.findViewById(R.id.banner_view);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        viewPager = rootView.findViewById(R.id.view_pager);
        errorPage = rootView.findViewById(R.id.page_error);
        errorImage = rootView.findViewById(R.id.error_img);
        errorText = rootView.findViewById(R.id.error_text);

        // The fragment itself receives header events; showFollowPopup also hands it to the popup.
        headerView.setOnCollectBtnClickListener(this);
        rootView.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePage();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBackground();
            }
        });
        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        ((AppBarLayout) rootView.findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when expanded and negative values as it scrolls up, so
                // negating gives a distance of 0 or more.
                updateTitleBar(-verticalOffset);
            }
        });
        // Starts with a transparent bar and hidden title; heights are 0 here, but updateTitleBar
        // clamps its range to 1 and scrollY is 0.
        updateTitleBar(0);
    }

    private void initViewModel() {
        // Activity-scoped, so this fragment shares the instance, and flags such as isHost and
        // shopId, with its host Activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(VideoScrollerViewModel.class);
        viewModel.getAppConf();
        viewModel.changePopState(false);
        viewModel.getHeaderInfoLD().observe(getViewLifecycleOwner(), new Observer<List<HomeBaseFeedBean>>() {
            @Override
            public void onChanged(List<HomeBaseFeedBean> feedList) {
                // A null list is treated as a failure and shows the network error page.
                showHeader(feedList);
            }
        });
        viewModel.getThemeBitmapLD().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                backgroundView.setImageBitmap(bitmap);
            }
        });
        viewModel.getEditProfileLiveData().observe(getViewLifecycleOwner(), new Observer<EditPersonalInfoRequest>() {
            @Override
            public void onChanged(EditPersonalInfoRequest request) {
                onProfileEdited(request);
            }
        });
        viewModel.getSimilarUserLD().observe(getViewLifecycleOwner(), new Observer<SimilarUserResponse>() {
            @Override
            public void onChanged(SimilarUserResponse response) {
                // A non-null response enables the similar-users panel; null clears both the flag
                // and the list.
                headerView.setFunPanelFlag(response != null);
                headerView.setSimilarUsers(response == null ? null : response.userList);
            }
        });
        viewModel.getShowPopLD().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Boolean.TRUE.equals also treats a null value as false.
                if (Boolean.TRUE.equals(show)) {
                    showFollowPopup();
                }
            }
        });
        // 作者页里换了视频作者
        viewModel.getClearPageLD().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean clear) {
                // Skipped before any load (shownUserId null) and when the current user is still
                // the one shown, so a repeated signal does not refetch the same page.
                if (Boolean.TRUE.equals(clear) && shownUserId != null
                        && !TextUtils.equals(shownUserId, viewModel.getCurrentUserId())) {
                    clearPage();
                    loadPage();
                }
            }
        });
    }

    private void loadPage() {
        // Hides any error page before the new request; the result returns through the header
        // observer.
        errorPage.setVisibility(View.GONE);
        // Recorded before requesting, so the clear-page check compares against the user being
        // loaded.
        shownUserId = viewModel.getCurrentUserId();
        viewModel.getPersonalVideosV2(1, true);
    }

    private void clearPage() {
        // Resets state so the next header is bound from scratch and the follow popup may show
        // again for the new user.
        headerModel = null;
        followPopShown = false;
        headerView.clearData();
        bannerView.setData(null);
        backgroundView.setImageBitmap(null);
        titleView.setText("");
        // Detaches the adapter before dropping the reference, so setupTabs cannot match the old
        // tab list and builds new tabs.
        viewPager.setAdapter(null);
        pagerAdapter = null;
        tabIndicator.setNavigator(null);
    }

    private void showHeader(List<HomeBaseFeedBean> feedList) {
        // Null means failure: network error image and tip.
        if (feedList == null) {
            showError(true);
            return;
        }
        PersonalHeaderModel header = null;
        ImageBannerModel banner = null;
        // The loop keeps the last PersonalHeaderModel and the last ImageBannerModel it finds;
        // other bean types are ignored.
        for (HomeBaseFeedBean bean : feedList) {
            if (bean instanceof PersonalHeaderModel) {
                header = (PersonalHeaderModel) bean;
            } else if (bean instanceof ImageBannerModel) {
                banner = (ImageBannerModel) bean;
            }
        }
        // No usable header means an empty page: report it with the value 3 and show the no-data
        // view.
        if (header == null || header.feed == null) {
            viewModel.commitPageEmpty(3);
            showError(false);
            return;
        }
        errorPage.setVisibility(View.GONE);
        bindHeader(header, feedList);
        // banner stays null when the list has none and is passed on as is.
        bannerView.setData(banner);
        setupTabs(header.feed.tabList);
    }

    private void bindHeader(PersonalHeaderModel header, List<HomeBaseFeedBean> feedList) {
        headerModel = header;
        PersonalHeaderModel.PersonalHeaderBean feed = header.feed;
        // Copies header facts onto the shared view model, so its other users read the same host,
        // blacklist, live and fans values.
        viewModel.topItem = header;
        viewModel.isHost = feed.hostStat;
        viewModel.isBlack = feed.isBlack;
        viewModel.isLive = !TextUtils.isEmpty(feed.liveUrl);
        viewModel.fansCount = feed.shopFavorCount;
        viewModel.releaseFeed = feed.hostStat;
        // An existing shopId on the view model is kept; only an empty one is filled from the
        // header.
        if (TextUtils.isEmpty(viewModel.shopId)) {
            viewModel.shopId = feed.shopId;
        }
        viewModel.updateCollectState(feed.isCollected);

        titleView.setText(feed.getFinalNameStr());
        // The share button shows only when the header carries a share URL.
        shareButton.setVisibility(TextUtils.isEmpty(feed.shareUrl) ? View.GONE : View.VISIBLE);
        headerView.bindData(header, feed.isCollected, feedList, feed.boardUrl, viewModel.showChat);
        viewModel.loadFrontImg(feed.shopFrontCover);
    }

    private void setupTabs(List<PersonalHeaderModel.HeadTabBean> tabList) {
        // Keeps only tabs whose id createTab recognises, with the matching fragment at the same
        // index: ids 3, 9, 7 give tabs 3 and 7.
        final List<PersonalHeaderModel.HeadTabBean> tabs = new ArrayList<>();
        List<ScrollAbleFragment> fragments = new ArrayList<>();
        if (tabList != null) {
            for (PersonalHeaderModel.HeadTabBean tab : tabList) {
                ScrollAbleFragment fragment = tab == null ? null : createTab(tab.id);
                if (fragment != null) {
                    tabs.add(tab);
                    fragments.add(fragment);
                }
            }
        }
        // A tab list equal to the adapter's current one, per List.equals on the tab beans, keeps
        // the existing adapter and selection; the fragments just created are then dropped.
        if (pagerAdapter != null && tabs.equals(pagerAdapter.getHeadTabs())) {
            return;
        }
        pagerAdapter = new HeadTabPagerAdapter(getChildFragmentManager(), fragments, tabs);
        viewPager.setAdapter(pagerAdapter);
        // The indicator hides when no tab survived filtering.
        tabIndicator.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);

        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode is on for up to five tabs: five tabs give true, six give false.
        navigator.setAdjustMode(tabs.size() <= 5);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTextTitleView titleView = new ColorTextTitleView(context, true);
                titleView.setText(tabs.get(index).title);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setTextSizes(16, 15);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before setCurrentItem so the selection callback sees this index
                        // as a click.
                        clickedTab = index;
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColor(Color.parseColor("#FF4A4A"));
                indicator.setLineWidth(CommonUtil.dp2px(context, 21));
                indicator.setLineHeight(CommonUtil.dp2px(context, 3));
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);
        tabIndicator.setOnIndicatorSelectedListener(new MagicIndicator.OnIndicatorSelectedListener() {
            @Override
            public void onIndicatorSelected(int index) {
                // Guards against an index beyond the tab list; clickedTab is reset after every
                // selection either way.
                if (index < tabs.size()) {
                    // The second argument is 1 when the title was clicked and 2 for a swipe or
                    // programmatic change.
                    viewModel.changeTab(tabs.get(index).id, clickedTab == index ? 1 : 2);
                }
                clickedTab = -1;
            }
        });
        MagicIndicatorBinder.bind(tabIndicator, viewPager);

        // Selects the first tab whose id equals viewModel.stickyTab without animation; with no
        // match the pager stays on its initial page.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id == viewModel.stickyTab) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    private ScrollAbleFragment createTab(int tabId) {
        // Maps tab ids 3 to 7 to their fragments; any other id returns null and the tab is left
        // out.
        switch (tabId) {
            case 3:
                return VideoTabFragment.newInstance();
            case 4:
                return BuyerTipsFragment.newInstance();
            case 5:
                return LikeTabFragment.newInstance();
            case 6:
                return InteractTabFragment.newInstance();
            case 7:
                return FeedTabFragment.newInstance();
            default:
                return null;
        }
    }

    private void showError(boolean failed) {
        errorPage.setVisibility(View.VISIBLE);
        // failed chooses the network error image and tip; otherwise the empty-page image and text
        // are shown.
        if (failed) {
            errorImage.setImageResource(R.drawable.wdb_system_network_error);
            errorText.setText(CommonUtil.getNetworkTip(getContext()));
        } else {
            errorImage.setImageResource(R.drawable.wdb_no_data);
            errorText.setText(R.string.wdb_homepage_empty_page);
        }
    }

    private void updateTitleBar(int scrollY) {
        // The scroll range is header height minus title bar height, floored at 1 so the division
        // below never divides by zero.
        int range = Math.max(1, headerLayout.getHeight() - titleBar.getHeight());
        // Capped at 1: header 600 and bar 150 give range 450, so scrollY 225 yields 0.5, a
        // background alpha of 127 and a half-visible title.
        float fraction = Math.min(1f, scrollY * 1f / range);
        titleBar.setBackgroundColor(Color.argb((int) (255 * fraction), 255, 255, 255));
        titleView.setAlpha(fraction);
    }

    private void refreshCurrentTab() {
        // Nothing to refresh without an adapter or tabs.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        // 列表只在第一次显示时自己加载，重新取第一页要走 tab 的 reload
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        // Only feed and video tabs whose view exists are reloaded; other tab types are left as
        // they are.
        if (fragment instanceof FeedTabFragment && fragment.getView() != null) {
            ((FeedTabFragment) fragment).reloadFirstPage();
        } else if (fragment instanceof VideoTabFragment && fragment.getView() != null) {
            ((VideoTabFragment) fragment).reload();
        }
    }

    private void goBack() {
        // Both callbacks run when both are set; with neither, the back button does nothing.
        if (onBackClickListener != null) {
            onBackClickListener.onBackClick();
        }
        if (backCallback != null) {
            backCallback.onBack();
        }
    }

    private void sharePage() {
        viewModel.sharePersonalPage(new WDBShareManager.ShareResultListener() {
            @Override
            public void onShareResult(int shareType) {
                // Hands the share type back to the view model's commitShareResult.
                viewModel.commitShareResult(shareType);
            }
        });
    }

    private void showMenu() {
        // The menu needs a loaded header; before that the button does nothing.
        if (headerModel == null) {
            return;
        }
        HomeMenuPopup.create(getContext())
                .setAuthorId(viewModel.getCurrentUserId())
                .setShowUpdateInfo(viewModel.isHost)
                .setBlacklisted(viewModel.isBlack)
                .setListener(new HomeMenuPopup.BlockStateListener() {
                    @Override
                    public void onBlockStateChanged(boolean isBlack) {
                        // Keeps the view model and the cached header in agreement after a block or
                        // unblock.
                        viewModel.isBlack = isBlack;
                        if (headerModel != null && headerModel.feed != null) {
                            headerModel.feed.isBlack = isBlack;
                        }
                    }
                })
                .showAsDropDown(moreButton);
    }

    private void showFollowPopup() {
        // Shown only once per user, with a header loaded, for a non-host who is not already
        // following, and while the fragment is resumed.
        if (followPopShown || headerModel == null || viewModel.isHost || viewModel.getCollectState() || !isResumed()) {
            return;
        }
        // Set before showing, so a repeated true from the pop-state LiveData cannot open a second
        // popup.
        followPopShown = true;
        followPopup = new FollowPopupWindow(getContext(), headerModel, viewModel.getCurrentUserId());
        followPopup.setCallback(this);
        followPopup.showAutoDismiss(FOLLOW_POP_DURATION);
    }

    private final Runnable showPopTask = new Runnable() {
        @Override
        public void run() {
            // Only flips the shared pop state; the observer then calls showFollowPopup, which
            // applies the real conditions.
            viewModel.changePopState(true);
        }
    };

    /**
     * 主人编辑个人简介，结果由 Activity 的 onActivityResult(2101) 交给 viewModel
     */
    private void openProfileEditor() {
        Activity activity = getActivity();
        // Needs an Activity and a loaded header.
        if (activity == null || headerModel == null || headerModel.feed == null) {
            return;
        }
        Intent intent = new Intent(activity, EditPersonalProfileActivity.class);
        // The current note is passed only when it is not flagged blank.
        if (!headerModel.feed.shopNoteBlank) {
            intent.putExtra("personal_profile", headerModel.feed.shopNote);
        }
        activity.startActivityForResult(intent, REQUEST_EDIT_PROFILE);
        WDUT.trackClickEvent("seller_edit_profile");
    }

    private void onProfileEdited(EditPersonalInfoRequest request) {
        if (request == null) {
            return;
        }
        // editType 0 is a new background and 1 a new introduction; other values are ignored. The
        // cached header is updated too, so later reads match the screen.
        if (request.editType == 0) {
            if (headerModel != null && headerModel.feed != null) {
                headerModel.feed.shopFrontCover = request.background;
            }
            viewModel.loadFrontImg(request.background);
        } else if (request.editType == 1) {
            if (headerModel != null && headerModel.feed != null) {
                headerModel.feed.shopNoteBlank = false;
            }
            headerView.setPersonalProfile(request.introduction);
        }
    }

    /**
     * 主人点背景图换背景：选一张图，上传后由 viewModel 更新资料
     */
    private void pickBackground() {
        // Only the page's owner can change the background.
        if (!viewModel.isHost) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Lets the user choose any image content; the result returns to onActivityResult.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_BACKGROUND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful background pick that carries a content Uri; other request
        // codes go to super and nothing more.
        if (requestCode == REQUEST_PICK_BACKGROUND && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            // Copies the picked content into a local file before uploading; a null file means the
            // copy failed and a toast is shown.
            File file = copyToCache(data.getData());
            if (file != null) {
                viewModel.uploadBgImg(file);
            } else {
                ToastManager.appDefaultToast(getContext(), "图片读取失败");
            }
        }
    }

    private File copyToCache(Uri uri) {
        // Fixed cache file name, so each pick overwrites the previous copy.
        File file = new File(requireContext().getCacheDir(), "personal_background");
        // Both streams close automatically; the output file is opened, and truncated, before the
        // null check on the input.
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, which is handled like a read failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the
            // bytes actually read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发布成功后刷新主人页
     */
    @WDSubscribe(route = "feed_send_success")
    public void refreshAfterPublish(WDMessage message) {
        // Ignored before the view model exists, without a view, or when the page is not the host's
        // own.
        if (viewModel == null || getView() == null || !viewModel.isHost) {
            return;
        }
        // Refetches the first header page, then reloads the visible tab's list.
        viewModel.getPersonalVideosV2(1, true);
        refreshCurrentTab();
    }

    @Override
    public void onDestroyView() {
        // Removes the pending pop task so it cannot fire after the view is gone.
        handler.removeCallbacks(showPopTask);
        if (followPopup != null) {
            // Closes any open popup at once and drops the reference.
            followPopup.dismissNow();
            followPopup = null;
        }
        // Nulled so the first setupTabs on a new view builds an adapter for the new ViewPager
        // instead of matching the old tabs.
        pagerAdapter = null;
        super.onDestroyView();
    }

    // 头部事件

    /**
     * 点了关注数（0）或粉丝数（1）：打开关注/粉丝列表
     */
    @Override
    public void onFollowChanged(int action, boolean isMe) {
        if (headerModel == null || headerModel.feed == null) {
            return;
        }
        Uri uri = new Uri.Builder().scheme("weidianbuyer").authority("wdb").path("/follow")
                .appendQueryParameter("userId", viewModel.getCurrentUserId())
                .appendQueryParameter("userName", headerModel.feed.getFinalNameStr())
                .appendQueryParameter("sourceType", String.valueOf(action))
                .appendQueryParameter("isHost", isMe ? "1" : "0")
                .build();
        Nav.from(getContext()).toUri(uri);
    }

    /**
     * 相似用户区域展开（1）时去取相似用户
     */
    @Override
    public void onTabSelected(int state) {
        // Only state 1 fetches; the panel is cleared first, so earlier users are not shown while
        // loading.
        if (state == 1) {
            headerView.clearFunPanel();
            viewModel.getSimilarUsers();
        }
    }

    /**
     * 关注按钮的动作：busy 为请求中；type 1 要关注（成功后走 onStateChanged）、2 在浮层里关注了、3 要取消关注
     */
    @Override
    public void onCollectChanged(boolean busy, int type) {
        // Calls reported while a request is in progress are ignored.
        if (busy) {
            return;
        }
        if (type == 3) {
            viewModel.updateCollectState(false);
        } else if (type == 2) {
            viewModel.updateCollectState(true);
            // After following from the popup, the header is refetched as well.
            viewModel.getPersonalVideosV2(1, true);
        }
    }

    /**
     * 关注成功
     */
    @Override
    public void onStateChanged(boolean isMe, boolean hasShop) {
        // Marks the user as followed regardless of isMe or hasShop.
        viewModel.updateCollectState(true);
    }

    /**
     * 简介展开了：MoreTextView2 自己显示全文，页面不用处理
     */
    @Override
    public void onExpandClicked() {
    }

    /**
     * 主人按钮（编辑资料）
     */
    @Override
    public void onMoreClicked() {
        // openProfileEditor checks for an Activity and a header itself.
        openProfileEditor();
    }

    /**
     * 别的页面改了关注状态：重新取头部
     */
    @Override
    public void onSubscribeClicked() {
        viewModel.getPersonalVideosV2(1, true);
    }

    /**
     * Invoked by goBack together with BackCallback when both are set.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * Second back hook, called after OnBackClickListener in goBack.
     */
    public interface BackCallback {
        void onBack();
    }
}
