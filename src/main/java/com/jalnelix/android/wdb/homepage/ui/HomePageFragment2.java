/*
 * Hosts the market home page: a search bar header above a child HomeTabFragment, driven by an
 * activity-scoped MarketViewModel. onCreate hands launch params to the view model and registers
 * cards; the first onViewCreated fetches app config and sets up the header and child fragment
 * once. Each start refreshes the shade word shown as the search hint, and each resume sends page
 * tracking properties and sets the status bar. Login changes and tab refreshes both reload the
 * child feed.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fenvolin.weidian.buyer.util.FileUtil;
import com.fenvolin.weidian.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.IBaseFragment;
import com.jalnelix.android.wdb.business.common.base.UTFragment;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.PagingPageState;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.MarketViewModel;
import com.jalnelix.android.wdb.homepage.model.ShadeWordBean;
import com.jalnelix.android.wdb.homepage.viewholder.SearchBarViewHolder;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.Map;

public class HomePageFragment2 extends UTFragment implements IBaseFragment {
    private View rootView;
    private MarketViewModel viewModel;
    private HomeTabFragment homeTabFragment;
    /**
     * The tag lets a child fragment restored after recreation be found and reused instead of being
     * added twice.
     */
    private String fragmentTag = "home_fragment";
    private SearchBarViewHolder titleViewHolder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope gives this fragment and anything else asking with the same activity one
        // MarketViewModel instance.
        viewModel = new ViewModelProvider(getActivity()).get(MarketViewModel.class);
        viewModel.setParamMap(mParams);
        viewModel.registerCard();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is only set in initView, so once set, the same view is returned and
        // onViewCreated skips setup.
        if (rootView != null) {
            return rootView;
        }
        return inflater.inflate(R.layout.wdb_homepage_market_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.rootView == null) {
            // App config is fetched only on the first view setup.
            viewModel.getAppConf();
            initView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The search hint source is refreshed on every start, not just the first.
        viewModel.updateShadeWord();
    }

    @Override
    public void onResume() {
        super.onResume();
        uploadPageUt();
        updateImmersiveUI();
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        // Any login status change reloads the child feed.
        refreshWithAnimation();
    }

    /**
     * 刷新数据
     */
    @Override
    public void onTabRefresh() {
        super.onTabRefresh();
        refreshWithAnimation();
    }

    private void initView(View view) {
        this.rootView = view;
        WDImmersiveHelper.installToolbar(view.findViewById(R.id.layout_home_title));
        titleViewHolder = new SearchBarViewHolder(view.findViewById(R.id.layout_home_title));
        // The page state is set to loading before the child fragment is found or created.
        viewModel.getPagingLiveDelegate().getPageStateLiveData().setValue(PagingPageState.loading());
        // After recreation the fragment manager restores the child, so it is reused; otherwise
        // commitNow adds it at once, before the listeners below are set.
        if (getChildFragmentManager().findFragmentByTag(fragmentTag) != null) {
            homeTabFragment = (HomeTabFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
        } else {
            homeTabFragment = HomeTabFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.tab_container, homeTabFragment, fragmentTag).commitNow();
        }
        titleViewHolder.setSearchBgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch();
            }
        });
        titleViewHolder.setQrClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoQrCode();
            }
        });
        titleViewHolder.setTopIcon(viewModel.topIconBean);
        titleViewHolder.setTopIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl();
            }
        });
        // The observer is tied to the activity's lifecycle, not this fragment's, and passes each
        // shade word to the search bar.
        viewModel.getShadeWordBeanLiveData().observe(getActivity(), new Observer<ShadeWordBean>() {
            @Override
            public void onChanged(ShadeWordBean shadeWordBean) {
                updateSearchHint(shadeWordBean);
            }

            public void updateSearchHint(ShadeWordBean shadeWordBean){
                titleViewHolder.setSearchHint(shadeWordBean);
            }

        });
    }

    public void jumpUrl() {
        // Nothing happens unless a top icon exists and its entrance is shown; otherwise the page
        // opens and the click is tracked with its URL.
        if (viewModel.topIconBean == null || !viewModel.topIconBean.showEntrance) {
            return;
        }
        HybridClient.toStaticH5(AppUtil.getAppContext(), this.viewModel.topIconBean.targetUrl);
        Map<String, String> argsMap = new HashMap();
        argsMap.put("url", this.viewModel.topIconBean.targetUrl);
        WDUT.commitClickEvent("home_top_icon", argsMap);
    }

    public void refreshWithAnimation() {
        // Null until initView has run.
        if (homeTabFragment != null) {
            homeTabFragment.refreshFeed();
        }
    }

    private void uploadPageUt() {

        // The flag works once: when set, it is cleared and this resume's page tracking is skipped.
        if (FileUtil.loadBoolean(getContext(), "flag_to_attention", false)) {
            FileUtil.saveBoolean(getContext(), "flag_to_attention", false);
            return;
        }

        try {
            // mParams is re-read from the activity intent; a failure is logged and the existing
            // mParams are used.
            super.initParam(getActivity().getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> properties = new HashMap<>();
        if (mParams != null && !mParams.isEmpty()) {
            properties.putAll(mParams);
        }
        // A known city is added after the params, so it replaces any city param of the same name.
        MarketViewModel.LocationBean locationBean = viewModel.getLocationBeanLiveData().getValue();
        if (locationBean != null) {
            properties.put("city", locationBean.city);
        }

        WDUT.appendPageProperty(this, properties);
    }

    private void gotoSearch() {
        Map<String, String> ubParams = new HashMap<>();
        ubParams.put("location", "0");
        WDUT.commitClickEvent("home_search", ubParams);
        Map<String, String> params = new HashMap<>();
        // keyword is always empty; shade word fields are added only when a shade word has been
        // loaded, with materialId turned into a string.
        params.put("keyword", "");
        ShadeWordBean shadeWordBean = viewModel.getShadeWordBeanLiveData().getValue();
        if (shadeWordBean != null) {
            params.put("shadowWord", shadeWordBean.getShowKeyword());
            params.put("jumpUrl", shadeWordBean.getJumpUrl());
            params.put("materialKey", shadeWordBean.materialKey);
            params.put("materialId", String.valueOf(shadeWordBean.materialId));
        }
        WDBRoute.searchNew(getActivity(), params);
    }

    private void gotoQrCode() {
        WDUT.commitClickEvent("qr_scan");
        WDBRoute.qrCode(getActivity());
    }

    private void updateImmersiveUI() {
        FragmentActivity activity = getActivity();
        // The activity is null when the fragment is detached, so the status bar is left unchanged.
        if (activity == null) {
            return;
        }
        WDBStatusBarUtils.setLightThemeTranslucent(activity, -1);
    }

    public String spm() {
        return "home";
    }
}
