/*
 * Holds the home page's UI state and fetches its data: the paged recommendation feed, child tab
 * feeds, search tags, shade word, skin, user info, location, app config and item feedback. Each
 * result is published through a LiveData that is created on first use. Paging goes through
 * requestRefresh or loadMoreHomeData, which set the shared page counter and return a DataFetcher
 * whose fetchData runs getHomeData. That path zips the cached location with search tags, requests
 * the feed on IO threads, parses it, records network state and trace events, and on failure falls
 * back to a feed cached in a file. The page counter, the last search tags and the parameter map
 * are instance state that these asynchronous calls read.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.content.Context;
import android.text.TextUtils;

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
import com.jalnelix.android.wdb.business.common.model.SkinBean;
import com.jalnelix.android.wdb.business.common.util.FastJsonConverUtil;
import com.jalnelix.android.wdb.business.common.util.SkinUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.DataFetcher;
import com.jalnelix.android.wdb.business.ui.loadingarch.paging.PagingLiveDelegate;
import com.jalnelix.android.wdb.homepage.request.HomeFeedListRequest;
import com.jalnelix.android.wdb.homepage.request.HomeFeedbackRequest;
import com.jalnelix.android.wdb.homepage.request.SearchTagsRequest;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;
import com.jalnelix.android.wdb.homepage.thor.HomeAresService;
import com.jalnelix.android.wdb.homepage.util.GpsManager;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;
import com.weidian.configcenter.ConfigCenter;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class HomePageViewModel extends ViewModel implements Serializable {

    private static final int SEND_REQUEST_REFRESH = 1;

    /**
     * File key under which each successfully refreshed first feed page is saved, after search tags
     * are merged in; the error fallback reads it back on refresh or on the first load-more.
     */
    public static final String HOME_PAGE_REC_FEED = "home_page_recommend_feed";
    /**
     * File key for the child tab cache, written and read only for page 1 of tab type 1.
     */
    public static final String HOME_FEED_CHILD_TAB = "home_feed_child_tab";
    /**
     * Page size sent as the limit in both main feed and child tab requests.
     */
    public static final int PAGE_LIMIT = 10;
    /**
     * Filled by getAppConf from the config center key "homeCategoryUrl"; null until that runs.
     */
    public String catJumpUrl;

    //是否需要更新搜索
    public boolean needUpdateSearch = false;

    public boolean followBubbleShowed = false;

    /**
     * Search tags from the most recent feed fetch, set inside the zip in getHomeFeedBeanVap;
     * load-more reuses them instead of asking the server again, and a refresh merges them into the
     * feed.
     */
    private HomeSearchTagsBean mSearchTags;

    /**
     * Set by getAppConf; once getAppConf returns without an exception it is non-null, and
     * showEntrance reflects whether an entrance image exists.
     */
    public TopIconBean topIconBean;

    /**
     * One-based page of the main feed. requestRefresh resets it to 1 and loadMoreHomeData
     * increments it, both before the fetch runs. The request, the network state and the trace
     * events read it later on IO threads.
     */
    private int mPage = 1;

    /**
     * live data
     */
    private MutableLiveData<ShadeWordBean> shadeWordBeanLiveData;
    /**
     * Each LiveData field stays null until its getter runs. Callbacks below call the getter and
     * ignore the result only so the field exists before setValue or postValue is called on it.
     */
    private MutableLiveData<SkinBean> skinBeanLiveData;
    private MutableLiveData<HomeSearchTagsModel> searchTagsLiveDada;
    private MutableLiveData<HomeNetworkState> netStateLiveData;
    private MutableLiveData<HomeFeedBeanVap> childTabLiveData;

    //数据分页,视觉瀑布流
    private final PagingLiveDelegate<HomeFeedBeanVap, Object> pagingLiveDelegate = new PagingLiveDelegate<>();

    public PagingLiveDelegate<HomeFeedBeanVap, Object> getPagingLiveDelegate() {
        return pagingLiveDelegate;
    }

    public LiveData<ShadeWordBean> getShadeWordBeanLiveData() {
        if (shadeWordBeanLiveData == null) {
            shadeWordBeanLiveData = new MutableLiveData<>();
        }
        return shadeWordBeanLiveData;
    }

    public LiveData<SkinBean> getSkinBeanLiveData() {
        if (skinBeanLiveData == null) {
            skinBeanLiveData = new MutableLiveData<>();
        }
        return skinBeanLiveData;
    }

    public LiveData<HomeSearchTagsModel> getSearchTagsLiveData() {
        if (searchTagsLiveDada == null) {
            searchTagsLiveDada = new MutableLiveData<>();
        }
        return searchTagsLiveDada;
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
     * 切换环境
     */
    public void switchDebugMode() {
        // 通过反射调用调试模块
        try {
            // The debug class is looked up by name at runtime, so when it is not on the classpath
            // the ClassNotFoundException is caught and printed and nothing else happens.
            Class<?> wddClazz = Class.forName("com.jalnelix.android.wdb.debug.WDBDebug");
            Method toDebugMethod = wddClazz.getDeclaredMethod("toDebug", new Class[]{Context.class});
            toDebugMethod.setAccessible(true);
            // toDebug is static, so the receiver is null; its only argument is the application
            // context.
            toDebugMethod.invoke(null, AppUtil.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the shade word on success. A failure is ignored and leaves the previously
     * published value in place.
     */
    public void updateShadeWord() {
        HomeAresService service = ThorManager.getInstance().getService(HomeAresService.class);
        service.shadeWord(new ThorCallback<ShadeWordBean>() {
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
     * Standalone tag request, separate from the tag fetch inside the feed pipeline. A non-null
     * body is wrapped in a model with frontType 168, the same value used when tags are merged into
     * a refreshed feed. A null body or a failure publishes nothing.
     */
    public void getSearchTags() {
        final SearchTagsRequest request = new SearchTagsRequest();
        request.setStrategy(0);
        HomeAresService service = ThorManager.getInstance().getService(HomeAresService.class);
        service.getSearchTags(request, new ThorCallback<HomeSearchTagsBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, HomeSearchTagsBean o) {
                if (o != null) {
                    getSearchTagsLiveData();
                    HomeSearchTagsModel searchTagsModel = new HomeSearchTagsModel();
                    searchTagsModel.frontType = 168;
                    searchTagsModel.type = o.type;
                    searchTagsModel.tags = o.keywords;
                    searchTagsLiveDada.setValue(searchTagsModel);
                }
            }

            @Override
            public void onFailure(ThorException e) {

            }
        });
    }

    /**
     * Reads the category jump URL and the "HomeTitleEntrance" JSON config synchronously. Any
     * exception is printed and leaves catJumpUrl and topIconBean as they were when it was thrown.
     */
    public void getAppConf() {

        try {
            ConfigCenter configCenter = ConfigCenter.getInstance();
            catJumpUrl = configCenter.getConfigSync(AppUtil.getAppContext(), "homeCategoryUrl", String.class);
            JSONObject topObject = ConfigUtil.getConfig("HomeTitleEntrance"); //动态化入口

            // A missing config, or one whose text form is empty, skips parsing, and the null check
            // below then produces a hidden entrance.
            if (null != topObject && !TextUtils.isEmpty(topObject.toString())) {
                topIconBean = FastJsonConverUtil.JsonToObject(topObject.toString(), TopIconBean.class);
            }
            if (topIconBean == null) {
                topIconBean = new TopIconBean();
                topIconBean.showEntrance = false;
            } else {
                // A parsed config shows the entrance only when entranceImg is non-empty, so a
                // config without an image is hidden too.
                topIconBean.showEntrance = !TextUtils.isEmpty(topIconBean.entranceImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveData<HomeUserBean> getUserBeanLiveData() {
        if (userBeanLiveData == null) {
            userBeanLiveData = new MutableLiveData<>();
        }
        return userBeanLiveData;
    }


    private MutableLiveData<HomeUserBean> userBeanLiveData;

    /**
     * For a logged-in user the same HomeUserBean is published twice: once right away with id,
     * avatar and nickname, then again after the V-point response fills in member URLs, points and
     * VIP level. A failed V-point call leaves only the first emission. When logged out, null is
     * published so observers can clear the user area.
     */
    public void updateUserInfo() {
        getUserBeanLiveData();
        final boolean isLogin = WdLogin.getInstance().isLogin();
        if (isLogin) {
            final HomeUserBean userBean = new HomeUserBean();
            // getUserInfo may return null; in that case the bean is still published, just without
            // id, avatar or nickname.
            LoginResponse.UserInfo userInfo = WdLogin.getInstance().getUserInfo() == null ? null : WdLogin.getInstance().getUserInfo().info;
            if (userInfo != null) {
                userBean.setUserId(userInfo.userId);
                userBean.setUserHeadUrl(userInfo.headImgUrl);
                userBean.setUserNickName(userInfo.nickName);
            }
            userBeanLiveData.setValue(userBean);
            HomeAresService service = ThorManager.getInstance().getService(HomeAresService.class);
            service.getUserVPoint(new ThorCallback<MyVPointSafeResponse>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, MyVPointSafeResponse myVPointSafeResponse) {
                    if (null != myVPointSafeResponse) {
                        userBean.setvPointMemberH5Url(myVPointSafeResponse.getVpointMemberH5Url());
                        userBean.setHomeJumpUrl(myVPointSafeResponse.getHomeJumpUrl());
                        userBean.setWeiPoint(myVPointSafeResponse.getWeiPoint());
                        if (null != myVPointSafeResponse.getMemberInfo()) {
                            userBean.setVipLevel(myVPointSafeResponse.getMemberInfo().getLevel());
                        }
                        userBeanLiveData.setValue(userBean);
                    }
                }

                @Override
                public void onFailure(ThorException e) {

                }
            });
        } else {
            userBeanLiveData.setValue(null);
        }
    }

    private MutableLiveData<RecommendItemsModel> feedbackLiveData;

    public LiveData<RecommendItemsModel> getFeedbackLiveData() {
        if (feedbackLiveData == null) {
            feedbackLiveData = new MutableLiveData<>();
        }
        return feedbackLiveData;
    }

    /**
     * 猜你喜欢反馈
     *
     * @param itemId
     * @param shopId
     * @param duration
     * @param itemType
     */
    public void getFeedbackList(String itemId, String shopId, long duration, final String itemType) {
        final HomeFeedbackRequest request = new HomeFeedbackRequest();
        // Duration is capped at 10 * 60 * 1000 = 600000 ms and sent as a string: for example,
        // 900000 becomes "600000" and 45000 stays "45000".
        request.setDuration("" + Math.min(10 * 60 * 1000L, duration));
        request.setItemId(itemId);
        request.setShopId(shopId);
        request.setItemType(itemType);
        // Observable.just evaluates getService on the calling thread; only the map below, which
        // does the request, runs on the IO scheduler.
        Observable.just(ThorManager.getInstance().getService(HomeApi.class))
                .subscribeOn(Schedulers.io())
                .map(new Function<HomeApi, HomeFeedbackModel>() {
                    @Override
                    public HomeFeedbackModel apply(HomeApi homepageService) throws Exception {
                        return (HomeFeedbackModel) (homepageService.getFeedback(request)).getResult();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeFeedbackModel>() {
                    @Override
                    public void accept(HomeFeedbackModel homeFeedbackModel) throws Exception {
                        getFeedbackLiveData();
                        if (homeFeedbackModel != null && homeFeedbackModel.feedBackList != null && !homeFeedbackModel.feedBackList.isEmpty()) {
                            feedbackLiveData.setValue(homeFeedbackModel.feedBackList.get(0));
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

    //用于发送给后台的参数Map，用于个性化Feed流
    private final Map<String, String> paramMap = new HashMap<>();

    /**
     * Replaces the whole map rather than merging into it; passing null just empties it. Feed and
     * child tab requests later read "coldStartId" from it.
     */
    public void setParamMap(Map<String, String> params) {
        paramMap.clear();
        if (params != null) {
            paramMap.putAll(params);
        }
    }

    /**
     * 注册端内卡片
     */
    public void registerCard() {
        HomeCardManager.getInstance().getDynamicConfig();
        HomeCardManager.getInstance().defaultRegisterCard();
    }

    /**
     * 首页位置信息
     */
    public static class LocationBean {
        public double longitude;
        public double latitude;
        public String city;

        /**
         * Sentinel returned when there is no last known location. The feed request compares it
         * with ==, not equals, because a fresh bean with zero coordinates and a null city would be
         * equal to it.
         */
        public static LocationBean NO_LOCATION = new LocationBean();

        @Override
        public boolean equals(Object obj) {
            // Coordinates are compared exactly as doubles; the city is compared null-safely.
            return obj instanceof LocationBean
                    && this.longitude == ((LocationBean) obj).longitude
                    && this.latitude == ((LocationBean) obj).latitude
                    && Objects.equal(this.city, ((LocationBean) obj).city);
        }

        /**
         * Drops one trailing "市" character, so "杭州市" becomes "杭州" and "杭州" stays as it is. Null or
         * empty cities are returned unchanged.
         */
        public String getCityName() {
            if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
                return city.substring(0, city.length() - 1);
            }
            return city;
        }
    }

    /**
     * Set by the cached-location observable, and only while it has no value yet.
     */
    private MutableLiveData<LocationBean> locationBeanLiveData;

    public LiveData<LocationBean> getLocationBeanLiveData() {
        if (locationBeanLiveData == null) {
            locationBeanLiveData = new MutableLiveData<>();
        }
        return locationBeanLiveData;
    }

    //分页
    private int dataSize = 0;

    /**
     * The counters and the search flag are reset as soon as this is called, not when the returned
     * fetcher runs. The fetcher then loads page 1 in refresh mode.
     */
    public DataFetcher<HomeFeedBeanVap> requestRefresh() {
        mPage = 1;
        dataSize = 0;
        needUpdateSearch = false;
        return new DataFetcher<HomeFeedBeanVap>() {
            @Override
            public void fetchData(Callback<HomeFeedBeanVap> fetcher) {
                getHomeData(true, fetcher);
            }
        };
    }

    public DataFetcher<HomeFeedBeanVap> loadMoreHomeData() {
        // Increments before fetching, so the first load-more after a refresh requests page 2. That
        // is the page the error fallback treats like a refresh.
        mPage = mPage + 1;
        return new DataFetcher<HomeFeedBeanVap>() {
            @Override
            public void fetchData(Callback<HomeFeedBeanVap> fetcher) {
                getHomeData(false, fetcher);
            }
        };
    }

    /**
     * refresh: true-下拉刷新, false-上拉加载
     */
    private void getHomeData(final boolean refresh, final DataFetcher.Callback<HomeFeedBeanVap> fetcher) {
        // onErrorReturn upstream turns failures into an emitted bean, so fetcher.onError is
        // reached only when that fallback itself throws. Results are handed to the fetcher on the
        // main thread.
        getHomeFeedBeanVap(refresh).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeFeedBeanVap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HomeFeedBeanVap homeFeedBeanVap) {
                        fetcher.onSuccess(homeFeedBeanVap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        fetcher.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        //do nothing
                    }
                });
    }

    /**
     * Loads the skin on an IO thread. A null skin is turned into an exception so that the error
     * consumer silently ignores it, and the skin LiveData keeps its previous value.
     */
    public void updateSkin(final Context context) {
        Observable.fromCallable(new Callable<SkinBean>() {
            @Override
            public SkinBean call() throws Exception {
                SkinBean bean = SkinUtil.getSkinBean(context);
                if (bean == null) {
                    throw new IllegalArgumentException("无皮肤数据");
                }
                return bean;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SkinBean>() {
                    @Override
                    public void accept(SkinBean skinBean) throws Exception {
                        getSkinBeanLiveData();
                        skinBeanLiveData.postValue(skinBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore
                    }
                });
    }

    /**
     * Records whether the current page succeeded together with mPage as read at this moment. A
     * value is posted only when there is none yet or it differs by hasDifference, so repeated
     * identical states do not re-notify observers.
     */
    private void changeNetState(boolean isSuccess) {
        getNetStateLiveData();
        HomeNetworkState state = new HomeNetworkState();
        state.isSuccess = isSuccess;
        state.requestPage = mPage;
        if (netStateLiveData.getValue() == null || netStateLiveData.getValue().hasDifference(state)) {
            netStateLiveData.postValue(state);
        }
    }

    /**
     * zip waits for both the cached location and the search tags, each computed on an IO thread,
     * and stores the tags in mSearchTags before the feed request is built. The feed request runs
     * synchronously inside map. Parsing, caching and trace logging then run in doOnNext on IO, and
     * any error in the chain goes to onErrorReturn.
     */
    private Observable<HomeFeedBeanVap> getHomeFeedBeanVap(final boolean refresh) {
        return Observable.zip(getCacheLocationObservable(), getSearchTagsObservable(refresh), new BiFunction<LocationBean, HomeSearchTagsBean, LocationBean>() {
            @Override
            public LocationBean apply(LocationBean locationBean, HomeSearchTagsBean homeSearchTagsBean) throws Exception {
                mSearchTags = homeSearchTagsBean;
                return locationBean;
            }
        }).map(new Function<LocationBean, HomeFeedBeanVap>() {
            @Override
            public HomeFeedBeanVap apply(LocationBean bean) throws Exception {
                HomeFeedListRequest request = new HomeFeedListRequest();
                request.limit = PAGE_LIMIT;
                request.page = mPage;
                // With no location, the request keeps its default city; otherwise the city name
                // without the trailing "市" is sent.
                request.city = bean == LocationBean.NO_LOCATION ? request.city : bean.getCityName();
                // HomeCardManager is told whether this is the first page so it can choose the
                // supported card ids.
                request.supportCardId = getSupportCardList(mPage == 1);

                //传入coldStartId，需要处理
                String coldStartId = paramMap.get("coldStartId");
                // coldStartId is forwarded only when setParamMap supplied a non-empty value.
                if (!TextUtils.isEmpty(coldStartId)) {
                    request.coldStartId = coldStartId;
                }

                HomeAresService service = ThorManager.getInstance().getService(HomeAresService.class);
                ThorResult<HomeFeedBeanVap> result = service.getFeedList2(request);
                HomeFeedBeanVap beanVap = result.getResult();
                // The response status is kept on the bean so commitQualityEvent can log it.
                beanVap.status = result.getStatus();
                return beanVap;
            }
        }).observeOn(Schedulers.io())
                .doOnNext(new Consumer<HomeFeedBeanVap>() {
                    @Override
                    public void accept(HomeFeedBeanVap homeFeedBeanVap) throws Exception {
                        // On refresh, the stored tags are merged into the parsed list, feedDatas
                        // is rebuilt from baseFeedBeanList, and the whole bean is written to the
                        // cache file. Load-more pages are parsed without tags and are never
                        // cached, so the cache always holds the latest refreshed first page.
                        if (refresh && mSearchTags != null) {
                            HomeSearchTagsModel searchTagsModel = new HomeSearchTagsModel();
                            searchTagsModel.frontType = 168;
                            searchTagsModel.type = mSearchTags.type;
                            searchTagsModel.tags = mSearchTags.keywords;
                            homeFeedBeanVap.parseFeedList(searchTagsModel);
                            if (null != homeFeedBeanVap.feedDatas) {
                                homeFeedBeanVap.feedDatas = JSONArray.parseArray(JSON.toJSONString(homeFeedBeanVap.baseFeedBeanList));
                                FileUtil.saveString(AppUtil.getAppContext(), HOME_PAGE_REC_FEED, FastJsonUtil.toJson(homeFeedBeanVap));
                            }
                        } else {
                            homeFeedBeanVap.parseFeedList();
                        }
                        // A page with null or empty feedDatas counts as a failed network state
                        // even though the request succeeded.
                        changeNetState(homeFeedBeanVap != null && homeFeedBeanVap.feedDatas != null && !homeFeedBeanVap.feedDatas.isEmpty());
                        //计算首页数据质量分和错误率分
                        commitQualityEvent(homeFeedBeanVap);
                    }
                })
                .onErrorReturn(new Function<Throwable, HomeFeedBeanVap>() {
                    @Override
                    public HomeFeedBeanVap apply(Throwable throwable) throws Exception {
                        int statusCode = 0;
                        HomeFeedBeanVap feedBeanVap = null;
                        // Only a refresh or page 2, which is the first load-more, falls back to
                        // the cached first page; for example, a failure on page 3 yields an empty
                        // bean. statusCode stays 0 unless a cached bean was actually parsed.
                        if (refresh || mPage == 2) {
                            String cache = FileUtil.loadString(AppUtil.getAppContext(), HOME_PAGE_REC_FEED);
                            if (!TextUtils.isEmpty(cache)) {
                                feedBeanVap = FastJsonUtil.fromJson(cache, HomeFeedBeanVap.class);
                            }
                            if (feedBeanVap != null) {
                                feedBeanVap.parseFeedList();
                                statusCode = 1; //使用缓存
                            }
                        }
                        // Never returns null, so the paging callback always receives a bean,
                        // either the cached one or an empty one.
                        HomeFeedBeanVap beanVap = feedBeanVap == null ? new HomeFeedBeanVap() : feedBeanVap;
                        changeNetState(false);
                        //计算首页错误率分
                        commitErrorEvent(throwable, statusCode);
                        return beanVap;
                    }
                });
    }

    /**
     * Logs the item count of feedDatas, the current page and the response status. A null bean is
     * logged as 0 items with a null status.
     */
    private void commitQualityEvent(HomeFeedBeanVap homeFeedBeanVap) {
        if (null == homeFeedBeanVap) {
            TraceUtil.logHomeNetwork(0, mPage, null);
        } else {
            TraceUtil.logHomeNetwork(null != homeFeedBeanVap.feedDatas ? homeFeedBeanVap.feedDatas.size() : 0, mPage, homeFeedBeanVap.status);
        }
    }

    private void commitErrorEvent(Throwable throwable, int statusCode) {
        TraceUtil.logHomeFailed(throwable, statusCode, mPage);
    }

    //获取缓存的位置信息
    private Observable<LocationBean> getCacheLocationObservable() {
        return Observable.fromCallable(new Callable<LocationBean>() {
            @Override
            public LocationBean call() throws Exception {
                // Reads only the last known location and runs on the IO scheduler because of
                // subscribeOn below.
                GpsManager.LastKnownLocation locationBean = GpsManager.getLastKnownLocation();
                //没有定位数据
                if (locationBean == null) {
                    return LocationBean.NO_LOCATION;
                }
                LocationBean bean = new LocationBean();
                bean.city = locationBean.city;
                bean.latitude = locationBean.latitude;
                bean.longitude = locationBean.longitude;
                //有定位数据，更新观察者状态
                if (getLocationBeanLiveData().getValue() == null) {
                    locationBeanLiveData.postValue(bean);
                }
                return bean;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<HomeSearchTagsBean> getSearchTagsObservable(final boolean refresh) {
        final SearchTagsRequest request = new SearchTagsRequest();
        request.setStrategy(0);
        return Observable.fromCallable(new Callable<HomeSearchTagsBean>() {
            @Override
            public HomeSearchTagsBean call() throws Exception {
                // Load-more reuses the stored tags without a network call. Any null result or
                // exception becomes an empty bean, so this source always emits and the zip never
                // fails because of tags.
                if (!refresh) {
                    return mSearchTags == null ? new HomeSearchTagsBean() : mSearchTags;
                }
                HomeAresService service = ThorManager.getInstance().getService(HomeAresService.class);
                try {
                    ThorResult<HomeSearchTagsBean> result = service.getSearchTags(request);
                    HomeSearchTagsBean bean = result == null ? null : result.getResult();
                    return bean == null ? new HomeSearchTagsBean() : bean;
                } catch (Exception e) {
                    return new HomeSearchTagsBean();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Delegates to HomeCardManager; firstPage is true only for page 1.
     */
    private String getSupportCardList(boolean firstPage) {
        return HomeCardManager.getInstance().getSupportCardList(firstPage);
    }

    /**
     * 获取子tab数据
     *
     * @param tabPage 页数
     * @param tabType 子tab type
     */
    public void getChildTabData(final int tabPage, final int tabType) {
        // The request is built on the calling thread. tabType is not put on the request; it is
        // copied onto the response bean so observers can tell which tab a result belongs to.
        final HomeFeedListRequest request = new HomeFeedListRequest();
        request.limit = PAGE_LIMIT;
        request.page = tabPage;
        request.supportCardId = getSupportCardList(tabPage == 1);

        //传入coldStartId，需要处理
        String coldStartId = paramMap.get("coldStartId");
        if (!TextUtils.isEmpty(coldStartId)) {
            request.coldStartId = coldStartId;
        }

        Observable.just(request).map(new Function<HomeFeedListRequest, HomeFeedBeanVap>() {
            @Override
            public HomeFeedBeanVap apply(HomeFeedListRequest request) throws Exception {
                HomeAresService service = ThorManager.getInstance().getService(HomeAresService.class);
                ThorResult<HomeFeedBeanVap> result = service.getFeedList2(request);
                HomeFeedBeanVap beanVap = result.getResult();
                // Tagging the bean with its tab lets one LiveData serve every child tab.
                beanVap.tabType = tabType;
                beanVap.status = result.getStatus();
                return beanVap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeFeedBeanVap>() {
                    @Override
                    public void accept(HomeFeedBeanVap homeFeedBeanVap) {
                        // Only page 1 of tab type 1 is cached, and it is saved before parsing.
                        // Reads from the cache therefore parse after loading, unlike the main feed
                        // cache.
                        if (tabPage == 1 && tabType == 1) {
                            FileUtil.saveString(AppUtil.getAppContext(), HOME_FEED_CHILD_TAB, FastJsonUtil.toJson(homeFeedBeanVap));
                        }
                        homeFeedBeanVap.parseFeedList();
                        getChildTabLD();
                        childTabLiveData.postValue(homeFeedBeanVap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On any error, page 1 of tab type 1 falls back to its cached copy. Every
                        // other case posts an empty bean carrying the tab type, so observers
                        // always receive a value for the requested tab.
                        HomeFeedBeanVap feedBeanVap = null;
                        if (tabPage == 1 && tabType == 1) {
                            String cache = FileUtil.loadString(AppUtil.getAppContext(), HOME_FEED_CHILD_TAB);
                            if (!TextUtils.isEmpty(cache)) {
                                feedBeanVap = FastJsonUtil.fromJson(cache, HomeFeedBeanVap.class);
                            }
                            if (feedBeanVap != null) {
                                feedBeanVap.parseFeedList();
                            }
                        }
                        feedBeanVap = feedBeanVap == null ? new HomeFeedBeanVap() : feedBeanVap;
                        feedBeanVap.tabType = tabType;
                        getChildTabLD();
                        childTabLiveData.postValue(feedBeanVap);
                    }
                });
    }
}
