/*
 * Holds the state of a profile screen opened from a video feed and loads its data for observing
 * views. getInitData seeds the shop, user and video ids from the launching Intent and route
 * params. Each tab fetch then takes userId, refreshed from currentShop, and requests one page for
 * a fixed tab id. The HomeApi call runs on an io thread and the parsed list is published on the
 * main thread into that tab's LiveData. The fetches store response trace ids in traceIds, keyed by
 * tab id, for the empty-page reporters. Other members sync follow state, a blurred theme
 * background, the pop-up trigger, profile edits and the share panel through LiveData.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.weidian.buyer.upload.WDBUploadAgent;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.request.EditPersonalInfoRequest;
import com.jalnelix.android.wdb.homepage.request.PersonalVideosRequest;
import com.jalnelix.android.wdb.homepage.request.SimpleUserIdRequest;
import com.jalnelix.android.wdb.homepage.result.PersonalVideosResult;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.SharePosterPanelBean;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.model.PersonTemplateModel;
import com.jalnelix.login.WdLogin;
import com.weidian.configcenter.ConfigCenter;
import com.weidian.wdimage.imagelib.fetch.FetchImgForCallback;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.weidian.wdimage.imagelib.util.ImageBlurUtils;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every LiveData field starts null and is created by its getter on first use, so code inside the
 * class calls that getter before touching the field.
 */
public class VideoScrollerViewModel extends ViewModel implements Serializable {
    /**
     * Reset to false at the start of each personal-video load.
     */
    public boolean releaseFeed;
    private MutableLiveData<Boolean> collectShopStateLD;
    /**
     * Video bean the page was opened with, or the one set later by changeCurrentShop. When
     * present, its shopId, videoAuthorId and isCollected win over the plain fields of the same
     * meaning. volatile so a reassignment is seen by callbacks running on other threads.
     */
    public volatile CommonVideoBean currentShop;
    private MutableLiveData<Integer> currentTabLD;
    private MutableLiveData<EditPersonalInfoRequest> editProfileLD;
    /**
     * Passed to every list parser and copied into the share poster as the fan count.
     */
    public long fansCount;

    public boolean isNetWorkError;
    /**
     * Cleared to an empty string when getPersonalFeed loads page 1.
     */
    private String lastTimeStr;

    /**
     * Route params kept from getInitData; they only fill ids that the Intent bean left empty.
     */
    public Map<String, String> mParams;

    private MutableLiveData<Boolean> showPopLD;
    private PersonalVideosRequest personalRequest;
    private MutableLiveData<List<HomeBaseFeedBean>> personalVideosLD;
    private MutableLiveData<List<HomeBaseFeedBean>> personalExperienceLD;
    private MutableLiveData<List<HomeBaseFeedBean>> personalLikeLD;
    private MutableLiveData<List<HomeBaseFeedBean>> personalInteractLD;
    private MutableLiveData<List<HomeBaseFeedBean>> personalFeedLD;
    public PersonalHeaderModel topItem;
    /**
     * Like upVideoItemId, taken from the Intent bean first and from the params of the same name
     * otherwise.
     */
    public String upVideoId;
    public String upVideoItemId;
    private MutableLiveData<Bitmap> themeBitmapLD;
    private MutableLiveData<Boolean> clearPageLD;

    private MutableLiveData<SimilarUserResponse> similarUserLD;

    private MutableLiveData<List<HomeBaseFeedBean>> headerInfoLD;

    /**
     * Read from the params only when the route domain is "/seller_profile"; otherwise it stays
     * null.
     */
    public String sourceType;
    public boolean isHost;
    public boolean isBlack;
    public boolean enableNav;
    public String userId;
    public String city;
    public String from = "";
    /**
     * showChat and stickyTab stay 0 when the param is absent or not numeric, or when the domain is
     * not "/seller_profile".
     */
    public int showChat=0;
    public int stickyTab=0;

    /**
     * 0 means not measured yet; onTabScrolled fills it once from the screen height.
     */
    private int screenHeight;

    /**
     * stayTime and scrollPage are set by getAppConf, which replaces any non-positive value with
     * 10000 and 3.
     */
    public int stayTime;
    public int scrollPage;

    // 是否关注
    public boolean isCollected;
    public boolean isLive;


    /**
     * Trace id of the last response for each tab, keyed by tab id 3 to 7. commitPageEmpty and
     * commitTabEmpty read it with an empty-string default.
     */
    private SparseArray<String> traceIds;

    /**
     * enableNav is the only flag that starts true, so navigation stays on until getAppConf reads
     * the config.
     */
    public VideoScrollerViewModel(){
        screenHeight = 0;
        stayTime = 0;
        scrollPage = 0;
        isNetWorkError = false;
        isLive = false;
        isBlack = false;
        enableNav = true;
        isHost = false;
        releaseFeed = false;
        isCollected = false;
        traceIds=new SparseArray<>();
    }

    /**
     * Lazy getter pattern shared by every LiveData below: it creates the MutableLiveData on the
     * first call and returns that same instance afterwards. Callers get it only as read-only
     * LiveData.
     */
    public LiveData<SimilarUserResponse> getSimilarUserLD() {
        if(similarUserLD == null) {
            similarUserLD = new MutableLiveData<>();
        }
        return similarUserLD;
    }

    /**
     * Emits true when the pop-up should show; onTabScrolled and changePopState post into it.
     */
    public LiveData<Boolean> getShowPopLD() {
        if(showPopLD == null) {
            showPopLD = new MutableLiveData<>();
        }
        return showPopLD;
    }

    /**
     * Posted true by changeCurrentShop so observers can clear the page for the new bean.
     */
    public LiveData<Boolean> getClearPageLD() {
        if(clearPageLD == null) {
            clearPageLD = new MutableLiveData<>();
        }
        return clearPageLD;
    }

    /**
     * Carries the request built by editPersonalProfile. It is posted before the account update is
     * started.
     */
    public LiveData<EditPersonalInfoRequest> getEditProfileLiveData(){
        if(editProfileLD == null){
            editProfileLD = new MutableLiveData<>();
        }
        return editProfileLD;
    }

    /**
     * Tab 3 list. It gets null when there is no user id or the request fails, and an empty list
     * when the response has no feed data.
     */
    public LiveData<List<HomeBaseFeedBean>> getPersonalVideosLD(){
        if(personalVideosLD == null){
            personalVideosLD = new MutableLiveData<>();
        }
        return personalVideosLD;
    }

    /**
     * Tab 4 list. It gets null for a missing user id, an empty response or an error.
     */
    public LiveData<List<HomeBaseFeedBean>> getPersonalExperienceLD(){
        if(personalExperienceLD == null){
            personalExperienceLD = new MutableLiveData<>();
        }
        return personalExperienceLD;
    }

    /**
     * Tab 5 list, with the same null cases as the tab 4 list.
     */
    public LiveData<List<HomeBaseFeedBean>> getPersonalLikeLD(){
        if(personalLikeLD == null){
            personalLikeLD = new MutableLiveData<>();
        }
        return personalLikeLD;
    }

    /**
     * Tab 6 list. A missing user id or an empty response gives an empty list, and null appears
     * only on a request error.
     */
    public LiveData<List<HomeBaseFeedBean>> getPersonalInteractLD(){
        if(personalInteractLD == null){
            personalInteractLD = new MutableLiveData<>();
        }
        return personalInteractLD;
    }

    /**
     * Tab 7 list. It gets null for a missing user id, a null result or an error.
     */
    public LiveData<List<HomeBaseFeedBean>> getPersonalFeedLD(){
        if(personalFeedLD == null){
            personalFeedLD = new MutableLiveData<>();
        }
        return personalFeedLD;
    }

    /**
     * Follow state, posted by updateCollectState.
     */
    public LiveData<Boolean> getCollectShopStateLD() {
        if(collectShopStateLD == null) {
            collectShopStateLD = new MutableLiveData<>();
        }
        return collectShopStateLD;
    }

    /**
     * Selected tab index, posted by changeTab.
     */
    public LiveData<Integer> getCurrentTabLD() {
        if(currentTabLD == null) {
            currentTabLD = new MutableLiveData<>();
        }
        return currentTabLD;
    }

    /**
     * Blurred background bitmap; null means no background image.
     */
    public LiveData<Bitmap> getThemeBitmapLD() {
        if(themeBitmapLD == null) {
            themeBitmapLD = new MutableLiveData<>();
        }
        return themeBitmapLD;
    }
    /**
     * Header card list from loads with isLpCard set. sharePersonalPage reads its first element.
     */
    public LiveData<List<HomeBaseFeedBean>> getHeaderInfoLD() {
        if(headerInfoLD == null) {
            headerInfoLD = new MutableLiveData<>();
        }
        return headerInfoLD;
    }

    /**
     * Publishes the new follow state and writes it into both the bean and the plain field, so
     * getCollectState agrees with it whichever one it reads.
     */
    public void updateCollectState(boolean collected){
        // Called for its side effect: it makes sure collectShopStateLD exists before the post
        // below.
        getCollectShopStateLD();
        collectShopStateLD.postValue(collected);

        if(currentShop != null){
            currentShop.isCollected = collected;
        }
        isCollected = collected;
    }

    /**
     * Fetches backgroundImg at screen width, blurs it and posts it to themeBitmapLD. An empty url,
     * a failed or cancelled fetch, or any exception thrown while setting up the fetch posts null
     * instead.
     */
    public void loadFrontImg(String backgroundImg) {
        try {
            if (TextUtils.isEmpty(backgroundImg)) {
                setBlurBackground(null);
                return;
            }
            // Only the width is set, so the fetched bitmap is sized to the screen width.
            int size = AppUtil.getScreenWidth(AppUtil.getAppContext());
            WdFetcherBuilder.newBuilderWithString(backgroundImg)
                    .setWidth(size).setCallBack(new WdImageFetchListener() {
                @Override
                public void onFetchSuccess(String path, Bitmap bitmap) {
                    VideoScrollerViewModel.this.setBlurBackground(VideoScrollerViewModel.this.getBlurBitmap(bitmap));
                }

                @Override
                public void onFetchFailed(String errorMsg) {
                    VideoScrollerViewModel.this.setBlurBackground(null);
                }

                @Override
                public void onCanceled(String s) {
                    VideoScrollerViewModel.this.setBlurBackground(null);
                }

            })
                    .setFetchBehavior(new FetchImgForCallback())
                    .build()
                    .performFetch();
        } catch (Exception e) {
            setBlurBackground(null);
            e.printStackTrace();
        }
    }
    /**
     * Blurs with radius 25 only when a bitmap exists; a null bitmap is returned unchanged, so
     * setBlurBackground then posts null.
     */
    private Bitmap getBlurBitmap(Bitmap bitmap) {
        // 有bitmap才做模糊
        if (null != bitmap) {
            return ImageBlurUtils.rsBlur(AppUtil.getAppContext(),
                    bitmap,
                    25,
                    false);
        }
        return bitmap;
    }
    /**
     * Uses postValue, which is allowed from any thread, so the image callbacks can call it
     * whatever thread they run on.
     */
    private void setBlurBackground(Bitmap bitmap) {
        getThemeBitmapLD();
        themeBitmapLD.postValue(bitmap);
    }

    /**
     * Seeds the ids in priority order. The serialized "top_video_bean" extra from the Intent comes
     * first, then the params fill anything still empty. Example: with no bean and params
     * {sellerId=7}, shopId becomes "7" because the "shopId" key is absent.
     */
    public void getInitData(Intent intent,Map<String,String>  params,String domain){
        mParams=params;
        city = intent.getStringExtra("city");
        from=intent.getStringExtra("source");

        try {
            // A failed cast or a read error is caught here, which leaves the ids to the params
            // fallbacks below.
            currentShop =(CommonVideoBean)intent.getSerializableExtra("top_video_bean");
            if(currentShop != null) {
                shopId = currentShop.shopId;
                userId = currentShop.videoAuthorId;
                upVideoId = currentShop.videoId;
                upVideoItemId = currentShop.itemId;
                feedId =  currentShop.referenceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 检查一下city
        if(TextUtils.isEmpty(city)) {
            // City falls back to the value saved under "home_city_name" when the Intent has none.
            city = FileUtil.loadString(AppUtil.getAppContext(), "home_city_name");
        }
        if (mParams != null) {
            // For each id, the first key checked wins: shopId before sellerId, and userId before
            // authorId.
            if (TextUtils.isEmpty(shopId)) {
                shopId =  mParams.get("shopId");
            }
            if (TextUtils.isEmpty(shopId)) {
                shopId =  mParams.get("sellerId");
            }

            if (TextUtils.isEmpty(userId)) {
                userId =  mParams.get("userId");
            }
            if (TextUtils.isEmpty(userId)) {
                userId =  mParams.get("authorId");
            }
            // from is looked up under "source" and then "wfr" when the Intent's "source" extra was
            // empty.
            if (TextUtils.isEmpty(from)) {
                from =  mParams.get("source");
            }
            if (TextUtils.isEmpty(from)) {
                from =  mParams.get("wfr");
            }
            if(TextUtils.isEmpty(upVideoId)) {
                upVideoId =   mParams.get("upVideoId");
            }
            if(TextUtils.isEmpty(upVideoItemId)) {
                upVideoItemId = mParams.get("upVideoItemId");
            }
            if(TextUtils.isEmpty(feedId)) {
                feedId = mParams.get("feedId");
            }
            // The next three reads apply only to the "/seller_profile" domain. The numeric ones
            // are trimmed before parsing, so " 1 " gives 1, while "x" throws and keeps the default
            // 0.
            if (domain != null && "/seller_profile".equals(domain)) {
                sourceType = mParams.get("sourceType");
            }
            if (domain != null && "/seller_profile".equals(domain)
                    && mParams.get("showChat") != null) {
                try {
                    showChat = Integer.parseInt(mParams.get("showChat").trim());
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            if (domain != null && "/seller_profile".equals(domain)
                    && mParams.get("stickyTab")!=null) {
                try {
                    stickyTab = Integer.parseInt(mParams.get("stickyTab").trim());
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

        }
    }

    // 主播页面的滑动
    public void onTabScrolled(int offsetY) {
        // Measured lazily on the first scroll, then cached.
        if (screenHeight == 0) {
            screenHeight = AppUtil.getScreenHeight(AppUtil.getAppContext());
        }
        getShowPopLD();
        // The threshold is screenHeight * scrollPage. With a 2000 px screen and scrollPage 3, the
        // pop-up is requested once offsetY reaches 6000. The check skips the post while the
        // current value is already true.
        if (!Boolean.TRUE.equals(showPopLD.getValue()) && (offsetY >= (screenHeight * scrollPage))) {
            changePopState(true);
        }
    }

    /**
     * postValue, so this can be called from any thread; observers see the value on the main
     * thread.
     */
    public void changePopState(boolean showPop){
        getShowPopLD();
        showPopLD.postValue(showPop);
    }

    /**
     * Only fills a missing cover; a bean that already has a coverUrl keeps it.
     */
    public void updateCover(String coverUrl) {
        if(currentShop != null && TextUtils.isEmpty(currentShop.coverUrl)) {
            currentShop.coverUrl = coverUrl;
        }
    }

    // 获取配置值
    public void getAppConf(){
        // Reads both config entries synchronously on the calling thread.
        try{
            enableNav = ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(),"VideoJumpSellerWithVideoTab",Boolean.class);
            JSONObject obj = ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(),
                    "followPopConfig",JSONObject.class);
            // fastjson's getIntValue returns 0 for a missing key. A lookup that throws, including
            // a null obj, is caught below.
            stayTime = obj.getIntValue("stayTime");
            scrollPage = obj.getIntValue("scrollPage");
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The finally block runs on both paths, so afterwards stayTime and scrollPage are
            // positive. Missing, zero or negative values become 10000 and 3.
            if(stayTime <= 0) stayTime = 10000;
            if(scrollPage <= 0) scrollPage = 3;
        }
    }

    // 强制切shop 但是保留userId
    public void changeCurrentShop(CommonVideoBean model){
        // Only the bean changes; the userId field keeps its value, though getCurrentUserId and the
        // fetches now prefer the new bean's videoAuthorId.
        currentShop = model;
        getClearPageLD();
        clearPageLD.postValue(true);
    }

    /**
     * True when either the bean's shopId or the shopId field is non-empty.
     */
    public boolean hasShop(){
        return !TextUtils.isEmpty(getCurrentShop());
    }

    public static final String JUMP_FROM_PERSONAL = "personal";
    /**
     * Page size sent with every tab request.
     */
    public static final int REQUEST_PAGE_LIMIT = 10;
    // 使用哪种方式跳转到个人主页
    private int clickeType = 1;

    /**
     * Sets clickeType to 0 so the next tab-1 report records a tab switch, then posts the tab
     * index.
     */
    public void changeTab(int type,int changeType){
        clickeType = 0;
        getCurrentTabLD();
        currentTabLD.postValue(type);
    }

    // 内页的ut
    public void tabChangeUT(int tabId){
        // 埋点
        if (tabId == 1) {
            if(currentShop != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("videoId", currentShop.videoId);
                    jsonObject.put("shopId", currentShop.shopId);
                    jsonObject.put("itemId", currentShop.itemId);
                    jsonObject.put("spoor", currentShop.spoor);
                    jsonObject.put("clickType",clickeType);
                    jsonObject.put("feedid", currentShop.id);

                    // reset
                    clickeType = 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // reset
                    clickeType = 1;
                }
                // Sent even when a put failed, with whatever fields were added before the failure.
                WDUT.trackClickEvent("video_user_icon",jsonObject);
            }
        }
    }

    /**
     * Returns a shop id string: the bean's shopId when non-empty, otherwise the shopId field.
     */
    public String getCurrentShop() {
        if(currentShop != null && !TextUtils.isEmpty(currentShop.shopId)) {
            return currentShop.shopId;
        } else {
            return shopId;
        }
    }

    /**
     * The bean's videoAuthorId when non-empty, otherwise the userId field; used for error and
     * empty-page logging.
     */
    public String getCurrentUserId() {
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)) {
            return currentShop.videoAuthorId;
        } else {
            return userId;
        }
    }

    /**
     * Loads page i of tab 3. With isLpCard set, the request asks for the head card and the parsed
     * header goes to headerInfoLD instead of the video list.
     */
    public void getPersonalVideos(int i, boolean isLpCard) {
        releaseFeed = false;
        // The bean's author overrides userId, so after changeCurrentShop the request targets the
        // new author.
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)){
            userId = currentShop.videoAuthorId;
        }

        // With no user id, null is published and no request is made.
        if(TextUtils.isEmpty(userId)) {
            getPersonalVideosLD();
            personalVideosLD.setValue(null);
            return;
        }
        // Stored in personalRequest, which each tab call here overwrites; getPersonalFeed uses a
        // local request instead.
        personalRequest = new PersonalVideosRequest();
        personalRequest.setLimit(REQUEST_PAGE_LIMIT);
        personalRequest.setPage(i);
        personalRequest.setTabId(3);
        personalRequest.setWithHeadCard(isLpCard);
        personalRequest.setUserId(userId);
        personalRequest.setWithVideoDetail(false);
        // subscribeOn runs the map step, including the network call, on an io thread, and
        // observeOn delivers both consumers on the main thread, which is why they can use
        // setValue.
        Observable.just(personalRequest)
                .map(new Function<PersonalVideosRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(PersonalVideosRequest request) throws Exception {
                        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<PersonalVideosResult> thorResult = api.getPersonalPage(request);

                        // Copies the trace id from the response status into the result and into
                        // traceIds under tab 3. A null result would throw on this assignment and
                        // go to the error consumer rather than the empty branch.
                        PersonalVideosResult temp = thorResult.getResult();
                        temp.traceId = thorResult.getStatus().getTraceId();
                        traceIds.put(3,temp.traceId);
                        return temp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult result) throws Exception {
                        getPersonalVideosLD();
                        List<HomeBaseFeedBean> homeBaseFeedBeans;
                        // Three outcomes: parsed data to the header or the list, an empty
                        // response, or an error in the second consumer.
                        if (result != null && result.feedDataList != null) {
                            if(isLpCard){
                                homeBaseFeedBeans = result.parseHeaderData();
                            }else {
                                homeBaseFeedBeans= result.parseVideoListData("3",isHost,fansCount);
                            }
                        } else {
                            // An empty response gives the video list an empty list and also clears
                            // the header when the header was requested.
                            homeBaseFeedBeans = new ArrayList<HomeBaseFeedBean>();
                            personalVideosLD.setValue(homeBaseFeedBeans);
                            // 重置header
                            if(isLpCard) {
                                getHeaderInfoLD();
                                headerInfoLD.setValue(null);
                            }
                            return;
                        }
                        // On success only one LiveData is updated: the header for isLpCard,
                        // otherwise the video list.
                        if(isLpCard) {
                            getHeaderInfoLD();
                            headerInfoLD.postValue(homeBaseFeedBeans);
                        }else {
                            personalVideosLD.setValue(homeBaseFeedBeans);
                        }

                    }
                }, new Consumer<Throwable>() {
                // Logs the failure with the current user id, then sets the list and, if requested,
                // the header to null.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    commitErrorEvent(throwable);
                    getPersonalVideosLD();
                    personalVideosLD.setValue(null);
                    if(isLpCard) {
                        getHeaderInfoLD();
                        headerInfoLD.setValue(null);
                    }
                }
            });
    }
    /**
     * Treats any negative status code as a network error.
     */
    private boolean isNetWorkError(int code) {
        return code < 0;
    }

    /**
     * Same flow as getPersonalVideos, except that the header card is parsed with
     * parseHeaderDataV2.
     */
    public void getPersonalVideosV2(int i, boolean isLpCard) {
        releaseFeed = false;
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)){
            userId = currentShop.videoAuthorId;
        }

        if(TextUtils.isEmpty(userId)) {
            getPersonalVideosLD();
            personalVideosLD.setValue(null);
            return;
        }
        personalRequest = new PersonalVideosRequest();
        personalRequest.setLimit(REQUEST_PAGE_LIMIT);
        personalRequest.setPage(i);
        personalRequest.setTabId(3);
        personalRequest.setWithHeadCard(isLpCard);
        personalRequest.setUserId(userId);
        personalRequest.setWithVideoDetail(false);
        Observable.just(personalRequest)
                .map(new Function<PersonalVideosRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(PersonalVideosRequest request) throws Exception {
                        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<PersonalVideosResult> thorResult = api.getPersonalPage(request);

                        PersonalVideosResult temp = thorResult.getResult();
                        temp.traceId = thorResult.getStatus().getTraceId();
                        traceIds.put(3,temp.traceId);
                        return temp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult result) throws Exception {
                        getPersonalVideosLD();
                        List<HomeBaseFeedBean> homeBaseFeedBeans;
                        if (result != null && result.feedDataList != null) {
                            if(isLpCard){
                                homeBaseFeedBeans = result.parseHeaderDataV2();
                            }else {
                                homeBaseFeedBeans= result.parseVideoListData("3",isHost,fansCount);
                            }
                        } else {
                            homeBaseFeedBeans = new ArrayList<HomeBaseFeedBean>();
                            personalVideosLD.setValue(homeBaseFeedBeans);
                            // 重置header
                            if(isLpCard) {
                                getHeaderInfoLD();
                                headerInfoLD.setValue(null);
                            }
                            return;
                        }
                        if(isLpCard) {
                            getHeaderInfoLD();
                            headerInfoLD.postValue(homeBaseFeedBeans);
                        }else {
                            personalVideosLD.setValue(homeBaseFeedBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commitErrorEvent(throwable);
                        getPersonalVideosLD();
                        personalVideosLD.setValue(null);
                        if(isLpCard) {
                            getHeaderInfoLD();
                            headerInfoLD.setValue(null);
                        }
                    }
                });
    }

    private int innerPage = 1;

    /**
     * Loads page i of tab 4 into personalExperienceLD. withVideoDetail is not set, so it keeps the
     * request's default.
     */
    public void getPersonExperience(int i) {
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)){
            userId = currentShop.videoAuthorId;
        }
        if(TextUtils.isEmpty(userId)) {
            getPersonalExperienceLD();
            personalExperienceLD.setValue(null);
            return;
        }
        personalRequest = new PersonalVideosRequest();
        personalRequest.setLimit(REQUEST_PAGE_LIMIT);
        personalRequest.setPage(i);
        personalRequest.setTabId(4);
        personalRequest.setWithHeadCard(false);
        personalRequest.setUserId(userId);
        Observable.just(personalRequest)
                .map(new Function<PersonalVideosRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(PersonalVideosRequest request) throws Exception {
                        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<PersonalVideosResult> thorResult = api.getPersonalPage(request);

                        PersonalVideosResult temp = thorResult.getResult();
                        temp.traceId = thorResult.getStatus().getTraceId();
                        // Trace id kept under tab 4 for the empty-page reporters.
                        traceIds.put(4,temp.traceId);

                        return temp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult result) throws Exception {
                        getPersonalExperienceLD();
                        // A null result or missing feed data gives null here, not an empty list.
                        if (result != null && result.feedDataList != null) {
                            List<HomeBaseFeedBean> homeBaseFeedBeans = result.parseVideoListData("4",isHost,fansCount);
                            personalExperienceLD.setValue(homeBaseFeedBeans);
                        } else {
                            personalExperienceLD.setValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commitErrorEvent(throwable);
                        getPersonalExperienceLD();
                        personalExperienceLD.setValue(null);
                    }
                });
    }

    /**
     * Loads page i of tab 5 into personalLikeLD, with null for a missing user id, an empty
     * response or an error.
     */
    public void getPersonalLikeList(int i){
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)){
            userId = currentShop.videoAuthorId;
        }
        if(TextUtils.isEmpty(userId)) {
            getPersonalLikeLD();
            personalLikeLD.setValue(null);
            return;
        }
        personalRequest = new PersonalVideosRequest();
        personalRequest.setLimit(REQUEST_PAGE_LIMIT);
        personalRequest.setPage(i);
        personalRequest.setTabId(5);
        personalRequest.setWithHeadCard(false);
        personalRequest.setUserId(userId);
        Observable.just(personalRequest)
                .map(new Function<PersonalVideosRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(PersonalVideosRequest request) throws Exception {
                        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<PersonalVideosResult> thorResult = api.getPersonalPage(request);

                        PersonalVideosResult temp = thorResult.getResult();
                        temp.traceId = thorResult.getStatus().getTraceId();
                        traceIds.put(5,temp.traceId);

                        return temp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult result) throws Exception {
                        getPersonalLikeLD();
                        if (result != null && result.feedDataList != null) {
                            List<HomeBaseFeedBean> homeBaseFeedBeans = result.parseVideoListData("5",isHost,fansCount);
                            personalLikeLD.setValue(homeBaseFeedBeans);
                        } else {
                            personalLikeLD.setValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commitErrorEvent(throwable);
                        getPersonalLikeLD();
                        personalLikeLD.setValue(null);
                    }
                });
    }

    /**
     * Reports a failed tab load together with the current user id.
     */
    private void commitErrorEvent(Throwable throwable){
        TraceUtil.logPersonalPageFailed(throwable,getCurrentUserId());
    }


    /**
     * Loads page i of tab 6. Unlike the other tabs, a missing user id or an empty response gives
     * an empty list, and null is used only for a request error.
     */
    public void getPersonalInteract(int i){
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)){
            userId = currentShop.videoAuthorId;
        }
        if(TextUtils.isEmpty(userId)) {
            getPersonalInteractLD();
            personalInteractLD.setValue(new ArrayList<HomeBaseFeedBean>());
            return;
        }
        personalRequest = new PersonalVideosRequest();
        personalRequest.setLimit(REQUEST_PAGE_LIMIT);
        personalRequest.setPage(i);
        personalRequest.setTabId(6);
        personalRequest.setWithHeadCard(false);
        personalRequest.setUserId(userId);
        Observable.just(personalRequest)
                .map(new Function<PersonalVideosRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(PersonalVideosRequest request) throws Exception {
                        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<PersonalVideosResult> thorResult = api.getPersonalPage(request);

                        PersonalVideosResult temp = thorResult.getResult();
                        temp.traceId = thorResult.getStatus().getTraceId();
                        traceIds.put(6,temp.traceId);

                        return temp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult result) throws Exception {
                        getPersonalInteractLD();
                        if (result != null && result.feedDataList != null) {
                            List<HomeBaseFeedBean> homeBaseFeedBeans = result.parseVideoListData("6",isHost,fansCount);
                            personalInteractLD.setValue(homeBaseFeedBeans);
                        } else {
                            personalInteractLD.setValue(new ArrayList<HomeBaseFeedBean>());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commitErrorEvent(throwable);
                        getPersonalInteractLD();
                        personalInteractLD.setValue(null);
                    }
                });
    }

    /**
     * Loads page i of tab 7. Page 1 clears lastTimeStr and lastYear first, so a fresh load starts
     * from empty markers.
     */
    public void getPersonalFeed(int i){
        if(i == 1){
            lastTimeStr = "";
            lastYear = 0;
        }
        if(currentShop != null && !TextUtils.isEmpty(currentShop.videoAuthorId)){
            userId = currentShop.videoAuthorId;
        }
        if(TextUtils.isEmpty(userId)) {
            getPersonalFeedLD();
            personalFeedLD.setValue(null);
            return;
        }
        // Uses a local request, leaving personalRequest as the last call from another tab set it.
        PersonalVideosRequest request = new PersonalVideosRequest();
        request.setLimit(REQUEST_PAGE_LIMIT);
        request.setPage(i);
        request.setTabId(7);
        request.setWithHeadCard(false);
        request.setUserId(userId);
        Observable.just(request)
                .map(new Function<PersonalVideosRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(PersonalVideosRequest request) throws Exception {
                        HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<PersonalVideosResult> thorResult = api.getPersonalPage(request);

                        // Returns the result as is; no trace id is copied from the status here.
                        return thorResult.getResult();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult result) throws Exception {
                        getPersonalFeedLD();
                        // A null result publishes null. Otherwise the result's own traceId is
                        // stored under tab 7.
                        if(result == null){
                            personalFeedLD.setValue(null);
                            return;
                        }
                        traceIds.put(7,result.traceId);
                        List<HomeBaseFeedBean> feedList = result.parseVideoListData("7",isHost,fansCount);
                        personalFeedLD.setValue( feedList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        commitErrorEvent(throwable);
                        getPersonalFeedLD();
                        personalFeedLD.setValue(null);
                    }
                });
    }

    /**
     * Filled by getInitData; getCurrentShop falls back to shopId when the bean has no shop id.
     */
    public String shopId;
    public String feedId;

    private int lastYear = 0;

    // 更新用户个人资料
    public void editPersonalProfile(final int type, String introduction, String background) {
        EditPersonalInfoRequest request = new EditPersonalInfoRequest();
        switch (type){
            // 背景
            case 0 :
                request.background = background;
                WdLogin.getInstance().updateUserBackground(background);
                break;
            // 简介
            case 1 :
                request.introduction = introduction;
                WdLogin.getInstance().updateUserBio(introduction);
                break;
            default:
                return;
        }
        // Recorded so observers know which field the request changed.
        request.editType = type;
        getEditProfileLiveData();
        editProfileLD.postValue(request);
        // 修改account里面的资料
        WdLogin.getInstance().doUpdate(new WdLogin.OnUpdateUserInfoListener() {
            @Override public void onUpdateFail(ACException exception) {
            }

            @Override public void onUpdateFinish(boolean hasLogin) {
            }
        });
    }

    // 视频质量监控 主播主页的
    private void commitVideoQualityUt(Throwable e,String code,int type) {
        switch (type) {
            case 1:
                break;

            default:
                return;
        }
        TraceUtil.logFailure(e,"seller_profile_page","video_detail_failed",type,code,"",0);
    }

    /**
     * Uploads the image and, when the upload returns a non-empty url, applies it as the new
     * background through editPersonalProfile type 0. A null file returns without uploading.
     */
    public void uploadBgImg(File file) {
        if(file == null) return ;
        WDBUploadAgent.uploadImage(AppUtil.getAppContext(), file,  new WDBUploadAgent.Callback<String>() {
            @Override
            public void onSuccess(String s, Map<String, String> map) {

                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // The uploaded url is passed as the background, with an empty introduction.
                VideoScrollerViewModel.this.editPersonalProfile(0,"",s);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // Shows the upload's error text as a toast.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), errorInfo);
            }
        }, null);
    }

    // 内页推荐接口
    public void getSimilarUsers() {
        SimpleUserIdRequest request = new SimpleUserIdRequest();
        request.setUserId(getCurrentUserId());
        request.setLimit(12);
        // just() takes an already-built value, so getService runs on the calling thread; only the
        // getSimilarUser call runs on the io thread.
        Observable.just(ThorManager.getInstance().getService(HomeApi.class))
                .subscribeOn(Schedulers.io())
                .map(new Function<HomeApi, SimilarUserResponse>() {
                    @Override
                    public SimilarUserResponse apply(HomeApi homeApi) throws Exception {
                        return homeApi.getSimilarUser(request).getResult();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SimilarUserResponse>() {
                    @Override
                    public void accept(SimilarUserResponse similarUserResponse) throws Exception {
                        getSimilarUserLD();
                        // With a null response or fewer than 6 users nothing is posted, and the
                        // LiveData keeps its previous value.
                        if(similarUserResponse == null
                                || similarUserResponse.userList == null
                                || similarUserResponse.userList.size() < 6) {
                            return;
                        }
                        similarUserLD.postValue(similarUserResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error prints the stack trace and publishes null.
                        throwable.printStackTrace();
                        similarUserLD.setValue(null);
                    }
                });
    }

    // 是否关注了
    public boolean getCollectState() {
        // Prefers the bean's flag when a bean is set; updateCollectState keeps both sources equal.
        return currentShop == null ? isCollected :currentShop.isCollected;
    }

    //    主页分享
    public void sharePersonalPage(WDBShareManager.ShareResultListener resultListener) {
        // Returns without opening anything unless the header list's first element is a
        // PersonalHeaderModel with a feed, which a header load must have provided.
        getHeaderInfoLD();
        if(headerInfoLD.getValue() ==null || headerInfoLD.getValue().isEmpty() ) return;
        HomeBaseFeedBean feedBean=headerInfoLD.getValue().get(0);

        if(!(feedBean instanceof PersonalHeaderModel)) return;
        PersonalHeaderModel personalHeaderModel=(PersonalHeaderModel)feedBean;
        if (personalHeaderModel == null || personalHeaderModel.feed == null) return;

        // User info and tracking info both identify the share as coming from a shop, keyed by the
        // feed's shopId.
        ShareDO shareDO = new ShareDO();
        ShareDO.ShareUserInfo userInfo = new ShareDO.ShareUserInfo();
        userInfo.from="shop";
        userInfo.wdFriendTitle =  personalHeaderModel.feed.shopName;
        userInfo.wdFriendSubTitle = "这家店不错，进来看看吧";
        ShareDO.ShareUtInfo utInfo = new ShareDO.ShareUtInfo();
        utInfo.from = "shop";
        utInfo.id = personalHeaderModel.feed.shopId;
        userInfo.utInfo = utInfo;
        shareDO.userInfo = userInfo;

        // Panels are added in this order: link (panelType 1), poster (panelType 2) and text
        // (panelType 4).
        JSONArray panelList = new JSONArray();

        ShareLinkPanelBean linkPanel = new ShareLinkPanelBean();
        ShareLinkPanelBean.LinkPanel linkPanelData = new ShareLinkPanelBean.LinkPanel();
        linkPanelData.imageUrl = personalHeaderModel.feed.getFinalLogoStr();
        linkPanelData.scene = "1_2_3_4_15_18_102_6";
        linkPanelData.url = personalHeaderModel.feed.shareUrl;
        linkPanelData.content = AppUtil.getAppContext().getResources().getString(R.string.wdb_homepage_personal_page_des);
        // Title is the feed's display name followed by the localized title suffix.
        linkPanelData.title = personalHeaderModel.feed.getFinalNameStr() + AppUtil.getAppContext().getResources().getString(R.string.wdb_homepage_personal_page_title);
        linkPanel.content = linkPanelData;
        linkPanel.panelType = 1;
        linkPanel.desc = "链接分享";

        SharePosterPanelBean posterPanelBean = new SharePosterPanelBean();
        SharePosterPanelBean.PosterPanel posterPanelData = new SharePosterPanelBean.PosterPanel();

        JSONArray array = new JSONArray();
        PersonTemplateModel postBean = new PersonTemplateModel();
        PersonTemplateModel.TemplateOneBean templateOne = new PersonTemplateModel.TemplateOneBean();
        templateOne.userBgImgUrl=personalHeaderModel.feed.shopFrontCover;   // 背景图
        templateOne.userLogo=personalHeaderModel.feed.getFinalLogoStr();    // logo
        templateOne.userName=personalHeaderModel.feed.shopName;      // 昵称
        templateOne.creatorTalent=personalHeaderModel.feed.creatorTalent;   // 称号
        templateOne.userNote=personalHeaderModel.feed.shopNote;  // 简介
        // Poster fan count comes from fansCount, narrowed to int.
        templateOne.userFansCount= (int) fansCount;

        postBean.content = templateOne;
        postBean.postType = 8;
        postBean.desc ="个人主页海报";
        array.add(postBean);
        posterPanelData.postList = array;
        posterPanelData.scene = "1_2_5_7";
        posterPanelData.url = personalHeaderModel.feed.shareUrl;

        posterPanelBean.content = posterPanelData;
        posterPanelBean.panelType = 2;

        panelList.add(linkPanel);
        panelList.add(posterPanelBean);

        ShareTextPanelBean textPanelBean = new ShareTextPanelBean();
        ShareTextPanelBean.TextPanel textPanelData = new ShareTextPanelBean.TextPanel();
        textPanelData.scene = "1_2_3_5";
        textPanelBean.content = textPanelData;
        textPanelBean.panelType = 4;
        panelList.add(textPanelBean);

        shareDO.panelList = panelList;
        shareDO.panelStyle = 1;
        // 扩展参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("share_content_id", personalHeaderModel.feed.shopId);
        map.put("type", "passphase_creator");
        Map<String, Map<String, String>> extensionInfo = new HashMap<String, Map<String, String>>();
        extensionInfo.put("passPhase", map);
        shareDO.extensionInfo = extensionInfo;

        WDBShareManager.jumpToSharePanel(AppUtil.getAppContext(), shareDO);
    }
    /**
     * Builds the event with org.json, not fastjson. shareTo carries the chosen channel and
     * shareType is always "3".
     */
    public void commitShareResult(int shareType){
        org.json.JSONObject automationClickLabelParams=new org.json.JSONObject();
        try {
            automationClickLabelParams.put("actionName", "go_share");
            automationClickLabelParams.put("userId",getCurrentUserId());
            automationClickLabelParams.put("shareTo", shareType);
            automationClickLabelParams.put("shareType","3");
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }
        WDUT.trackClickEvent("share",automationClickLabelParams);
    }

    /**
     * Sends an empty trace id when no response has been recorded for that tab yet.
     */
    public void commitPageEmpty(int tabId){
        TraceUtil.logPersonalPageEmpty(traceIds.get(tabId, ""),getCurrentUserId());
    }
    /**
     * Same as commitPageEmpty, but also sends the tab id as a string.
     */
    public void commitTabEmpty(int tabId){
        TraceUtil.logPersonalPageTabEmpty(traceIds.get(tabId, ""),getCurrentUserId(),tabId+"");
    }
}
