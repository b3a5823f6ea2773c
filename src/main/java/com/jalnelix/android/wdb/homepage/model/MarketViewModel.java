/*
 * Backs the market home page: it loads the paged recommendation feed, category tabs, child-tab
 * feeds, search shade words, item feedback and coupon upgrades, and publishes each result through
 * its own LiveData. The main feed path goes from requestRefresh to a DataFetcher, then
 * getHomeData, then getHomeFeedBeanVap, which looks up the last known location on an IO thread,
 * calls the feed API, and writes to or reads from a file cache. Every success or failure also
 * updates the tab list and network-state LiveData. Most LiveData fields are created lazily by
 * their getters, so internal code calls the getter before touching the field. mPage and paramMap
 * are shared by the feed, child-tab and request builders.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.common.internal.Objects;
import com.fenvolin.weidian.buyer.appconfig.ConfigUtil;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.common.util.FastJsonConverUtil;
import com.jalnelix.android.wdb.homepage.util.GpsManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.DataFetcher;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.PagingLiveDelegate;
import com.jalnelix.android.wdb.homepage.request.HomeFeedListRequest;
import com.jalnelix.android.wdb.homepage.request.HomeFeedbackRequest;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.login.WdLogin;
import com.weidian.configcenter.ConfigCenter;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the page state for one home screen; observers read results only through the LiveData
 * getters, which create their fields on first use.
 */
public class MarketViewModel extends ViewModel implements Serializable {

    /**
     * Page size sent as the limit of every feed and child-tab request.
     */
    public static final int PAGE_LIMIT = 10;
    /**
     * Upper bound applied to the duration reported in feedback requests.
     */
    public static final int VALID_TIME_MAX = 600000;
    /**
     * File-cache key for the last successful main feed response.
     */
    public static final String HOME_PAGE_REC_FEED = "market_recommend_feed";
    /**
     * File-cache key for the first page of the default child tab.
     */
    public static final String HOME_FEED_CHILD_TAB = "market_child_tab";
    private static final int SEND_REQUEST_REFRESH = 1;
    public static final int CAT_TAB_HOME = 0;
    /**
     * Child-tab id whose first page is cached under HOME_FEED_CHILD_TAB.
     */
    public static final int DEFAULT_TAB_TYPE = 1;
    public static final int DISCOUNT_TAB_TYPE = 2;
    private MutableLiveData<List<TabInfo>> catListLD;
    private MutableLiveData<HomeNetworkState> netStateLiveData;
    private MutableLiveData<HomeFeedBeanVap> childTabLiveData;
    public boolean isHeaderEmpty = false;
    public boolean needUpdateSearch = false;
    /**
     * Item the user last clicked, kept until checkIsClicked consumes it.
     */
    ClickBean clickBean;

    public String catJumpUrl;
    public TopIconBean topIconBean;

    public int mTabType;
    /**
     * Page number sent with feed requests; requestRefresh resets it to 1, and page 1 changes both
     * the card list and the cache fallback.
     */
    private int mPage = 1;
    private final PagingLiveDelegate<HomeFeedBeanVap, Object> pagingLiveDelegate = new PagingLiveDelegate<>();
    /**
     * Own copy of the caller's parameters, filled by setParamMap; only the "coldStartId" entry is
     * read here.
     */
    private final Map<String, String> paramMap = new HashMap<>();

    public LiveData<List<TabInfo>> getCatListLD() {
        if (catListLD == null) {
            catListLD = new MutableLiveData<>();
        }
        return catListLD;
    }

    public PagingLiveDelegate<HomeFeedBeanVap, Object> getPagingLiveDelegate() {
        return pagingLiveDelegate;
    }

    private MutableLiveData<ShadeWordBean> shadeWordBeanLiveData;

    public LiveData<ShadeWordBean> getShadeWordBeanLiveData() {
        if (shadeWordBeanLiveData == null) {
            shadeWordBeanLiveData = new MutableLiveData<>();
        }
        return shadeWordBeanLiveData;
    }

    public LiveData<HomeNetworkState> getNetStateLiveData() {
        if (netStateLiveData == null) {
            netStateLiveData = new MutableLiveData<>();
        }
        return netStateLiveData;
    }

    public LiveData<HomeFeedBeanVap> getChildTabLD() {
        if (childTabLiveData == null) {
            childTabLiveData = new MutableLiveData<>();
        }
        return childTabLiveData;
    }

    /**
     * Reads the category URL and the title-entrance config; showEntrance ends up true only when
     * the parsed bean has a non-empty entranceImg. A missing config or a failed parse gives a
     * hidden default bean. An exception skips everything after the failing call, so topIconBean
     * keeps its earlier value.
     */
    public void getAppConf() {
        try {
            catJumpUrl = ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(), "homeCategoryUrl", String.class);
            JSONObject config = ConfigUtil.getConfig("HomeTitleEntrance");
            if (null != config && !TextUtils.isEmpty(config.toString())) {
                topIconBean = FastJsonConverUtil.JsonToObject(config.toString(), TopIconBean.class);

            }
            if (null == topIconBean) {
                topIconBean = new TopIconBean();
                topIconBean.showEntrance = false;
            } else {
                topIconBean.showEntrance = !TextUtils.isEmpty(topIconBean.entranceImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the built-in category page when no URL is configured, records the chosen URL
     * in the click event, then opens it.
     */
    public void jumpToCat() {
        JSONObject jsonObject = new JSONObject();
        String url;
        if (TextUtils.isEmpty(catJumpUrl)) {
            url = "weidianbuyer://weex/category";
        } else {
            url = catJumpUrl;
        }
        try {
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("search_category", jsonObject);
        HybridClient.toStaticH5(AppUtil.getAppContext(), url);
    }

    public void changeCatTab(Fragment fragment, int id) {
        commitTabClick(fragment, id);
    }

    /**
     * Treats id as a position in the current tab list; when it is past the end, nothing is
     * tracked. The tab name and id go both into the click event JSON and into the fragment's page
     * properties.
     */
    private void commitTabClick(Fragment fragment, int id) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> map = new HashMap<>();
        try {
            TabInfo tabInfo = getCatTitleByIndex(id);
            if (tabInfo == null) {
                return;
            }
            jsonObject.put("catId", tabInfo.id);
            jsonObject.put("tabName", tabInfo.title);
            map.put("tabName", tabInfo.title);
            map.put("catId", tabInfo.id + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("tab", jsonObject);
        WDUT.appendPageProperty(fragment, map);
    }

    /**
     * The duration is clamped before it is sent: for example, 900000 becomes "600000" and 1500
     * stays "1500". The request runs on an IO thread. On the main thread, feedbackLiveData
     * receives the first feedback entry, or null when the list is missing or empty. Errors are
     * only printed, and in that case the LiveData is not updated.
     */
    public void getFeedbackList(String itemId, String boothId, long duration, String itemType) {
        HomeFeedbackRequest request = new HomeFeedbackRequest();
        request.setDuration("" + Math.min(VALID_TIME_MAX, duration));
        request.setItemId(itemId);
        request.setShopId(boothId);
        request.setItemType(itemType);
        Observable.just(ThorManager.getInstance().getService(HomeApi.class))
                .subscribeOn(Schedulers.io())
                .map(new Function<HomeApi, HomeFeedbackModel>() {
                    @Override
                    public HomeFeedbackModel apply(HomeApi homeApi) throws Exception {
                        ThorResult<HomeFeedbackModel> result =
                                homeApi.getFeedback(request);
                        return result.getResult();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeFeedbackModel>() {
                    @Override
                    public void accept(HomeFeedbackModel feedbackModel) throws Exception {
                        // Creates feedbackLiveData if no observer has asked for it yet, so the
                        // setValue calls below never hit a null field.
                        getFeedbackLiveData();
                        if (feedbackModel != null && feedbackModel.feedBackList != null && !feedbackModel.feedBackList.isEmpty()) {
                            feedbackLiveData.setValue(feedbackModel.feedBackList.get(0));
                        } else {
                            feedbackLiveData.setValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Replaces the stored parameters instead of merging them; null clears them all.
     */
    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap.clear();
        if (null != paramMap) {
            this.paramMap.putAll(paramMap);
        }
    }

    public void registerCard() {
        HomeCardManager.getInstance().getDynamicConfig();
        HomeCardManager.getInstance().defaultRegisterCard();
    }

    private MutableLiveData<LocationBean> locationBeanLiveData;

    public LiveData<LocationBean> getLocationBeanLiveData() {
        if (locationBeanLiveData == null) {
            locationBeanLiveData = new MutableLiveData<>();
        }
        return locationBeanLiveData;
    }

    private MutableLiveData<RecommendItemsModel> feedbackLiveData;

    public LiveData<RecommendItemsModel> getFeedbackLiveData() {
        if (feedbackLiveData == null) {
            feedbackLiveData = new MutableLiveData<>();
        }
        return feedbackLiveData;
    }

    /**
     * Resets paging and the search-update flag as soon as it is called, but the network request
     * only starts when the returned fetcher's fetchData runs. Passing true makes a successful
     * response overwrite the main feed cache.
     */
    public DataFetcher<HomeFeedBeanVap> requestRefresh() {
        mPage = 1;
        needUpdateSearch = false;
        return new DataFetcher<HomeFeedBeanVap>() {
            @Override
            public void fetchData(Callback<HomeFeedBeanVap> callback) {
                getHomeData(true, callback);
            }
        };
    }

    /**
     * Delivers the feed to the paging callback on the main thread. Upstream failures are turned
     * into a fallback bean by onErrorReturn, so callback.onError only sees failures that escape
     * that handler.
     */
    private void getHomeData(final boolean renew, final DataFetcher.Callback<HomeFeedBeanVap> callback) {
        getHomeFeedBeanVap(renew).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeFeedBeanVap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(HomeFeedBeanVap homeFeedBeanVap) {
                        callback.onSuccess(homeFeedBeanVap);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a state from the outcome and the current page, and posts it only when there is no
     * earlier value or hasDifference reports a change. postValue is used because callers run on IO
     * threads.
     */
    private void changeNetState(boolean success) {
        getNetStateLiveData();
        HomeNetworkState state = new HomeNetworkState();
        state.isSuccess = success;
        state.requestPage = mPage;
        if (netStateLiveData.getValue() == null || netStateLiveData.getValue().hasDifference(state)) {
            netStateLiveData.postValue(state);
        }
    }

    /**
     * Location lookup and the blocking feed call both run on the IO scheduler set by
     * getCacheLocationObservable. The parameter decides whether a successful response is written
     * to the file cache, and together with page 1 it also decides whether a failure may read from
     * that cache.
     */
    private Observable<HomeFeedBeanVap> getHomeFeedBeanVap(boolean useCache) {
        return getCacheLocationObservable()
                .map(new Function<LocationBean, HomeFeedBeanVap>() {
                    @Override
                    public HomeFeedBeanVap apply(LocationBean locationBean) throws Exception {
                        ThorResult<HomeFeedBeanVap> result;
                        HomeFeedListRequest request = new HomeFeedListRequest();
                        request.limit = PAGE_LIMIT;
                        request.page = mPage;
                        // The NO_LOCATION sentinel is compared by reference; in that case the
                        // request keeps its default city.
                        request.city = (locationBean == LocationBean.NO_LOCATION) ? request.city : locationBean.getCityName();
                        request.supportCardId = getSupportCardList(mPage==1);
                        String coldStartId = paramMap.get("coldStartId");
                        if (!TextUtils.isEmpty(coldStartId)) {
                            request.coldStartId = coldStartId;
                        }
                        result = ThorManager.getInstance().getService(HomeApi.class).getIndexFeed(request);
                        HomeFeedBeanVap result1 = (HomeFeedBeanVap) (result.getResult());
                        // Copies the response status onto the bean so commitQualityEvent can log
                        // it.
                        result1.status = result.getStatus();
                        return result1;
                    }
                }).observeOn(Schedulers.io())
                .doOnNext(new Consumer<HomeFeedBeanVap>() {
                    @Override
                    public void accept(HomeFeedBeanVap moduleList) throws Exception {
                        // In cache mode, feedDatas is rebuilt from the parsed baseFeedBeanList and
                        // the whole bean is saved. It is saved only when parsing left feedDatas
                        // non-null.
                        if (useCache) {
                            moduleList.parseFeedList();
                            if (moduleList.feedDatas != null) {
                                moduleList.feedDatas = (JSONArray) JSONArray.parseArray(JSON.toJSONString(moduleList.baseFeedBeanList));
                                FileUtil.saveString(AppUtil.getAppContext(), HOME_PAGE_REC_FEED, FastJsonUtil.toJson(moduleList));
                            }
                        } else {
                            moduleList.parseFeedList();
                        }
                        setCatTabList(moduleList);
                        // Counts as success when either feed items or category tabs are present;
                        // for example, an empty feed with three categories still reports success.
                        changeNetState(moduleList != null
                                && ((moduleList.feedDatas != null && !moduleList.feedDatas.isEmpty())
                                || (moduleList.catList != null && !moduleList.catList.isEmpty())));
                        commitQualityEvent(moduleList);
                    }
                }).onErrorReturn(new Function<Throwable, HomeFeedBeanVap>() {
                    @Override
                    public HomeFeedBeanVap apply(Throwable throwable) throws Exception {
                        HomeFeedBeanVap feedBean = null;
                        boolean isLocal = false;
                        // The cache is consulted on a renewing load or on the first page. isLocal
                        // records whether it produced a bean, and that flag becomes the local
                        // argument of the error event.
                        if (useCache || mPage == 1) {
                            String data = FileUtil.loadString(AppUtil.getAppContext(), HOME_PAGE_REC_FEED);
                            feedBean = TextUtils.isEmpty(data) ? null : FastJsonUtil.fromJson(data, HomeFeedBeanVap.class);
                            isLocal = feedBean != null;
                            if (feedBean != null) {
                                feedBean.parseFeedList();
                            }
                        }
                        // Runs before the empty-bean substitution, so a failure with no cache
                        // publishes the default tab list.
                        setCatTabList(feedBean);
                        if (feedBean == null) {
                            feedBean = new HomeFeedBeanVap();
                        }
                        // Reported as a failure even when cached data is returned.
                        changeNetState(false);
                        commitErrorEvent(throwable, isLocal ? 1 : 0);
                        return feedBean;
                    }
                });
    }

    /**
     * Uses the single default tab whenever the response has no categories. postValue is used
     * because this runs off the main thread.
     */
    private void setCatTabList(HomeFeedBeanVap feedBean) {
        List<TabInfo> infoList;
        if (feedBean == null || feedBean.catList == null || feedBean.catList.isEmpty()) {
            infoList = getDefaultTabs();
        } else {
            infoList = feedBean.catList;
        }
        getCatListLD();
        catListLD.postValue(infoList);
    }

    /**
     * Logs the number of feed items (0 for a null bean or null feedDatas), the current page, and
     * the response status.
     */
    private void commitQualityEvent(HomeFeedBeanVap moduleList) {
        if (moduleList == null) {
            TraceUtil.logHomeNetwork(0, mPage, null);
        } else {
            TraceUtil.logHomeNetwork((moduleList.feedDatas != null ? moduleList.feedDatas.size() : 0), mPage, moduleList.status);
        }
    }

    private void commitErrorEvent(Throwable throwable, int local) {
        TraceUtil.logHomeFailed(throwable, local, mPage);
    }

    /**
     * Returns the NO_LOCATION sentinel when GpsManager has no last location. Otherwise the
     * location is published to locationBeanLiveData only if that LiveData has no value yet, so the
     * first location found stays there. The getter call also creates the field before postValue
     * uses it.
     */
    private Observable<LocationBean> getCacheLocationObservable() {
        return Observable.fromCallable(new Callable<LocationBean>() {
            @Override
            public LocationBean call() throws Exception {
                GpsManager.LastKnownLocation lastKnownLocation = GpsManager.getLastKnownLocation();
                if (null == lastKnownLocation) {
                    return LocationBean.NO_LOCATION;
                }
                LocationBean result = new LocationBean();
                result.city = lastKnownLocation.city;
                result.latitude = lastKnownLocation.latitude;
                result.longitude = lastKnownLocation.longitude;
                LocationBean locationBean = getLocationBeanLiveData().getValue();
                if (locationBean == null) {
                    locationBeanLiveData.postValue(result);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Appends a fixed suffix to the card list HomeCardManager gives for the first page or for
     * later pages.
     */
    private String getSupportCardList(boolean isFirst) {
        return HomeCardManager.getInstance().getSupportCardList(isFirst) + "_4118";
    }

    /**
     * Builds the same city, card list and cold-start fields as the feed request, without page or
     * limit. The city comes from the location already in LiveData, not from a new lookup, so it
     * stays at the default until a location has been published.
     */
    public HomeFeedListRequest getRequest() {
        HomeFeedListRequest request = new HomeFeedListRequest();
        LocationBean locationBean = getLocationBeanLiveData().getValue();
        if (null != locationBean) {
            request.city = (locationBean == LocationBean.NO_LOCATION) ? request.city : locationBean.getCityName();
        }
        request.supportCardId = getSupportCardList(mPage==1);
        String coldStartId = paramMap.get("coldStartId");
        if (!TextUtils.isEmpty(coldStartId)) {
            request.coldStartId = coldStartId;
        }
        return request;
    }

    /**
     * Records a pending click that checkIsClicked consumes later.
     */
    public void isClicked(String id) {
        clickBean = new ClickBean();
        clickBean.isClicked = true;
        clickBean.itemId = id;
    }

    // Hides the web views inside the first overlay layer attached to the decor view
    public void hidePopView(FragmentActivity activity, HomeCouponUpgradeModel model) {
        // Does nothing unless the model asks for the window to close. Views are matched by a
        // substring of their class name, and only the first matching layer is processed. INVISIBLE
        // hides the web views while they keep their layout space.
        if (null == model || !model.closeWin || null == activity) return;
        try {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) decorView;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View childView = viewGroup.getChildAt(i);
                        String className = childView.getClass().toString();
                        if (className.contains("TrickFrameLayout")) {
                            if (childView instanceof ViewGroup) {
                                ViewGroup childGroup = (ViewGroup) childView;
                                for (int j = 0; j < childGroup.getChildCount(); j++) {
                                    View subChild = childGroup.getChildAt(j);
                                    if (subChild.getClass().toString().contains("TrickWebView")) {
                                        subChild.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the user is logged in and a click is pending. isClicked is cleared
     * before the request, so each recorded click triggers at most one upgrade call. The callback
     * runs only for a non-null model whose success flag is set; failures reach nothing outside
     * this method.
     */
    public void checkIsClicked(final DataFetcher.Callback<HomeCouponUpgradeModel> callback) {
        if (!WdLogin.getInstance().isLogin()) return;
        if (clickBean == null || !clickBean.isClicked || TextUtils.isEmpty(clickBean.itemId)) return;
        clickBean.isClicked = false;
        Map<String, Object> map = new HashMap<>(1);
        map.put("itemId", clickBean.itemId);
        final ThorCallback<HomeCouponUpgradeModel> thorCallback = new ThorCallback<HomeCouponUpgradeModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, HomeCouponUpgradeModel homeCouponUpgradeModel) {
                if (null != homeCouponUpgradeModel && homeCouponUpgradeModel.success) {
                    callback.onSuccess(homeCouponUpgradeModel);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                int code = e.getCode();
            }
        };
        ThorManager.getInstance().getService(HomeApi.class).upgradeCoupon(map, thorCallback);
    }

    public ClickBean getClickBean() {
        return clickBean;
    }

    /**
     * Loads one page of a child tab, using the same city, card-list and cold-start rules as the
     * main feed, with the tab id added to the request. Results are posted to childTabLiveData
     * tagged with the tab id, so observers can tell tabs apart.
     */
    public void getChildTabData(final int page, final int id) {
        final HomeFeedListRequest request = new HomeFeedListRequest();
        request.limit = PAGE_LIMIT;
        request.page = page;
        LocationBean locationBean = getLocationBeanLiveData().getValue();
        if (null != locationBean) {
            request.city = (locationBean == LocationBean.NO_LOCATION) ? request.city : locationBean.getCityName();
        }
        request.tabId = id;
        request.supportCardId = getSupportCardList(page==1);
        String coldStartId = paramMap.get("coldStartId");
        if (!TextUtils.isEmpty(coldStartId)) {
            request.coldStartId = coldStartId;
        }
        Observable.just(request).map(new Function<HomeFeedListRequest, HomeFeedBeanVap>() {
            @Override
            public HomeFeedBeanVap apply(HomeFeedListRequest request) throws Exception {
                ThorResult<HomeFeedBeanVap> result = ThorManager.getInstance().getService(HomeApi.class).getMarketTabFeed(request);
                HomeFeedBeanVap data = result.getResult();
                data.tabType = id;
                data.status = result.getStatus();
                return data;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeFeedBeanVap>() {
                    @Override
                    public void accept(HomeFeedBeanVap feedBean) {
                        getChildTabLD();
                        if (page == 1 && id == DEFAULT_TAB_TYPE) {
                            // Only the default tab's first page is cached, and the raw bean is
                            // saved before parseFeedList runs; the error path parses it after
                            // loading.
                            FileUtil.saveString(AppUtil.getAppContext(), HOME_FEED_CHILD_TAB, FastJsonUtil.toJson(feedBean));
                        }
                        feedBean.parseFeedList();
                        getChildTabLD();
                        childTabLiveData.postValue(feedBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure, the cache is tried only for the default tab's first page.
                        // Otherwise an empty bean is posted, still tagged with the tab id, so
                        // observers always receive a value for the tab they asked for.
                        HomeFeedBeanVap feedBeanVap = null;
                        if (page == 1 && id == DEFAULT_TAB_TYPE) {
                            String data = FileUtil.loadString(AppUtil.getAppContext(), HOME_FEED_CHILD_TAB);
                            feedBeanVap = TextUtils.isEmpty(data) ? null : FastJsonUtil.fromJson(data, HomeFeedBeanVap.class);
                            if (feedBeanVap != null) {
                                feedBeanVap.parseFeedList();
                            }
                        }
                        if (feedBeanVap == null) {
                            feedBeanVap = new HomeFeedBeanVap();
                        }
                        feedBeanVap.tabType = id;
                        getChildTabLD();
                        childTabLiveData.postValue(feedBeanVap);
                    }
                });
    }


    /**
     * Indexes into the current tab list, or the default list when none has been published. Only
     * the upper bound is checked, so callers pass a non-negative index.
     */
    public TabInfo getCatTitleByIndex(int index) {
        List<TabInfo> catList = getCatTitleList();
        if (catList == null || catList.isEmpty()) {
            return null;
        }
        if (index >= catList.size()) {
            return null;
        }
        return catList.get(index);
    }

    /**
     * Before any feed result has posted tabs, this returns a fresh single-tab default list.
     */
    public List<TabInfo> getCatTitleList() {
        getCatListLD();
        if (null == catListLD || catListLD.getValue() == null) {
            return getDefaultTabs();
        }
        return catListLD.getValue();
    }


    /**
     * Builds a new list each time, holding one home tab with id CAT_TAB_HOME.
     */
    public List<TabInfo> getDefaultTabs() {
        List<TabInfo> tabsList = new ArrayList<>();
        TabInfo tabInfo = new TabInfo();
        tabInfo.title = "首页";
        tabInfo.id = CAT_TAB_HOME;
        tabsList.add(tabInfo);
        return tabsList;
    }

    /**
     * On success, the shade word bean is set on the LiveData; this relies on the callback arriving
     * on the main thread, because setValue is used. Failures leave the previous value in place.
     */
    public void updateShadeWord() {
        ThorManager.getInstance().getService(HomeApi.class).getHotRecShadeWord(new ThorCallback<ShadeWordBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, ShadeWordBean shadeWordBean) {
                getShadeWordBeanLiveData();
                shadeWordBeanLiveData.setValue(shadeWordBean);
            }

            @Override
            public void onFailure(ThorException e) {
            }
        });
    }

    /**
     * Pending-click record shared by isClicked, checkIsClicked and getClickBean.
     */
    public static class ClickBean {
        public boolean isClicked = false;
        public String itemId;
    }

    /**
     * City and coordinates from the last known location. NO_LOCATION is a shared sentinel with a
     * null city, and it is recognised by reference.
     */
    public static class LocationBean {
        public static LocationBean NO_LOCATION = new LocationBean();
        public String city;
        public double latitude;
        public double longitude;

        /**
         * Drops one trailing "市" character, so a city stored as "X市" becomes "X". Empty, null or
         * other names come back unchanged.
         */
        public String getCityName() {
            if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
                String s = city.substring(0, city.length() - 1);
                return s;
            }
            return city;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LocationBean) {
                LocationBean locationBean = (LocationBean) obj;
                // Coordinates must match exactly, and the cities are compared null-safely.
                return this.longitude == locationBean.longitude && this.latitude == locationBean.latitude && Objects.equal(city, locationBean.city);
            }
            return false;
        }
    }
}
