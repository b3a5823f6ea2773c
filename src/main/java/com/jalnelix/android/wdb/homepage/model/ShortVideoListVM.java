/*
 * ViewModel behind a tabbed short video list that fetches header and video pages through HomeApi
 * on the io scheduler and batches video URL lookups. Results are published through lazily created
 * LiveData fields. getHeaderInfo fetches page one together with the head card and caches the
 * parsed result per tab. A later getVideoList call for page one of that tab serves the cache
 * instead of making a request, then empties the cache. requestVideoUrl queries up to ten video ids
 * in two parallel groups of five and posts the merged result, while tab switches and scroll
 * positions go out through their own LiveData.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.request.BatchVideoUrlRequest;
import com.jalnelix.android.wdb.homepage.result.ShortVideoListResult;
import com.jalnelix.android.wdb.homepage.result.ShortVideoResult2;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ShortVideoListVM extends ViewModel implements Serializable {
    /**
     * Page size sent as limit in every list and header request.
     */
    public static final int REQUEST_PAGE_LIMIT = 10;
    /**
     * Defaults to 1, and getInitData may replace it from the tabType param. The request methods
     * take their own tabType argument and never read this field.
     */
    public int tabType = 1;
    /**
     * Entry params kept by getInitData. getHeaderInfo merges them into its request only for tab 1.
     */
    public Map<String, String> mParams;

    /**
     * Filled by a successful getHeaderInfo and read once by getVideoList for page 1. Reading one
     * tab clears every tab's entry, so if headers for two tabs arrive before either list loads,
     * only the first tab loaded gets cached data.
     */
    private Map<Integer, ShortVideoResult2> cacheData = new HashMap<>(1) ;

    /**
     * Each LiveData field is created on the first call to its getter. That is why every publishing
     * method calls the getter first, so it never writes through a null field.
     */
    public  LiveData<BatchVideoUrlBean> getVideoUrlsLD() {
        if (videoUrlsLD == null){
            videoUrlsLD = new MutableLiveData<>();
        }
        return videoUrlsLD;
    }

    private MutableLiveData<BatchVideoUrlBean> videoUrlsLD;
    
    private MutableLiveData<ShortVideoListResult> videoListLD;

    public LiveData<ShortVideoListResult> getVideoListLiveData(){
        if (videoListLD == null){
            videoListLD = new MutableLiveData<>();
        }
        return  videoListLD;
    }
    private MutableLiveData<ShortVideoHeaderModel> headerDataLD;

    public LiveData<ShortVideoHeaderModel> getHeaderDataLD(){
        if (headerDataLD == null){
            headerDataLD = new MutableLiveData<>();
        }
        return  headerDataLD;
    }

    private MutableLiveData<Integer> scrollPositionLD;

    public LiveData<Integer> getScrollPositionLD(){
        if (scrollPositionLD == null){
            scrollPositionLD = new MutableLiveData<>();
        }
        return scrollPositionLD;
    }

    private MutableLiveData<Integer> targetTabLD;
    public LiveData<Integer> getTargetTabLD(){
        if (targetTabLD == null){
            targetTabLD = new MutableLiveData<>();
        }
        return targetTabLD;
    }

    public void onTabScrolled(int position) {
        getScrollPositionLD();
        // postValue can be called from any thread; observers receive the position on the main
        // thread.
        scrollPositionLD.postValue(position);
    }

    public ShortVideoListVM() {
    }


    /**
     * Stores params and, when they contain tabType, parses it into the tabType field. A
     * non-numeric value makes Integer.valueOf throw NumberFormatException, and a null map leaves
     * tabType unchanged.
     */
    public void getInitData(Map<String,String> params){
        mParams = params;
        if (null!=params&&params.containsKey("tabType")){
            tabType = Integer.valueOf(params.get("tabType"));
        }
    }

    public void getVideoList(final int page, final int tabType) {
        // The cache is used only for page 1 of a tab whose header request already succeeded. It is
        // delivered with setValue, so this path must run on the main thread.
        if (page ==1 && cacheData.containsKey(tabType)
                && cacheData.get(tabType)!= null){
            getVideoListLiveData();
            videoListLD.setValue(cacheData.get(tabType).getFormatData());
            cacheData.clear();
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("limit", REQUEST_PAGE_LIMIT);
        paramsMap.put("page", page);
        paramsMap.put("type", tabType);
        // With withHeadCard false, only the video page is requested, unlike getHeaderInfo.
        paramsMap.put("withHeadCard",false);
        paramsMap.put("withVideoDetail",false);
        Observable.just(paramsMap).map(new Function<Map<String, Object>, ShortVideoListResult>() {
            @Override
            public ShortVideoListResult apply(Map<String, Object> stringObjectMap) throws Exception {
                HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                ThorResult<ShortVideoListResult> result = api.getCommunityVideos(stringObjectMap);
                ShortVideoListResult videoDatas = result.getResult();
                ShortVideoListResult realResult = videoDatas;
                // Copies the trace id from the response status and tags the result with tabType,
                // so observers can tell which tab it belongs to.
                realResult.traceId = result.getStatus().getTraceId();
                realResult.tabType =tabType;
                return realResult;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShortVideoListResult>() {
                    @Override
                    public void accept(ShortVideoListResult resultData) throws Exception {
                        getVideoListLiveData();
                        resultData.getFinalResult(tabType==0);
                        videoListLD.setValue(resultData);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any failure still publishes an empty result carrying only tabType, so
                        // the observer gets a response for that tab.
                        ShortVideoListResult result = new ShortVideoListResult();
                        result.tabType = tabType;
                        getVideoListLiveData();
                        videoListLD.setValue(result);
                    }
                });
    }

    /**
     * Requests page 1 with the head card. On success the parsed list is cached for getVideoList
     * and the header is published; on failure an empty ShortVideoHeaderModel is published.
     */
    public void getHeaderInfo(final int tabType){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("limit", REQUEST_PAGE_LIMIT);
        paramsMap.put("page", 1);
        paramsMap.put("withHeadCard",true);
        paramsMap.put("withVideoDetail",false);
        paramsMap.put("type",tabType);
        // putAll runs after the defaults, so an mParams entry with the same key, such as page,
        // replaces the default value.
        if (tabType==1&&mParams!=null&&!mParams.isEmpty()){
            paramsMap.putAll(mParams);
        }
        Observable.just(paramsMap).map(new Function<Map<String, Object>, ShortVideoResult2>() {
            @Override
            public ShortVideoResult2 apply(Map<String, Object> stringObjectMap) throws Exception {
                HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                ThorResult<ShortVideoResult2> result = api.getCommunityVideosV2(stringObjectMap);
                ShortVideoResult2 videoDatas = result.getResult();
                ShortVideoResult2 realResult = videoDatas;
                realResult.traceId = result.getStatus().getTraceId();
                realResult.tabType = tabType;
                return realResult;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShortVideoResult2>() {
                    @Override
                    public void accept(ShortVideoResult2 resultData) throws Exception {
                        getHeaderDataLD();
                        resultData.parseVideoListData(tabType==0);
                        // The cache entry is stored before the header is published. An observer
                        // that reacts to the header by calling getVideoList(1, tabType) therefore
                        // already finds it.
                        cacheData.put(tabType,resultData);
                        headerDataLD.setValue(resultData.headerData);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        getHeaderDataLD();
                        headerDataLD.setValue(new ShortVideoHeaderModel());
                    }
                });
    }
    /**
     * Looks up playback URLs for the first ten PersonalVideoModel entries that have a video id,
     * split into two requests of up to five each. A failed request becomes an empty bean, so zip
     * still emits and the other half's videos are kept.
     */
    public void requestVideoUrl(final List<HomeBaseFeedBean> fullData, final int tabType){
        Observable<BatchVideoUrlBean> all = getBatchUrlObservable(fullData, 0);
        Observable<BatchVideoUrlBean> part2 = getBatchUrlObservable(fullData, 5);
        Observable.zip(all, part2, new BiFunction<BatchVideoUrlBean, BatchVideoUrlBean, BatchVideoUrlBean>() {
            @Override
            public BatchVideoUrlBean apply(BatchVideoUrlBean part1, BatchVideoUrlBean part2) throws Exception {
                BatchVideoUrlBean result = new BatchVideoUrlBean();
                result.tabType = tabType;
                List<HomeVideoBean> mergeList = new ArrayList<>();
                // Each half is added only when present and non-empty, with part1's videos placed
                // first.
                if (part1!=null && part1.videosList!=null&&!part1.videosList.isEmpty()){
                    mergeList.addAll(part1.videosList);
                }
                if (part2!=null && part2.videosList!=null&&!part2.videosList.isEmpty()){
                    mergeList.addAll(part2.videosList);
                }
                result.videosList = mergeList;
                return result;
            }
        }).map(new Function<BatchVideoUrlBean, BatchVideoUrlBean>() {
            @Override
            public BatchVideoUrlBean apply(BatchVideoUrlBean batchVideoUrlBean) throws Exception {
                batchVideoUrlBean.parseUrlMap(false);
                return batchVideoUrlBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<BatchVideoUrlBean>() {
                    @Override
                    public void accept(BatchVideoUrlBean batchVideoUrlBean) throws Exception {

                        // Nothing is posted when neither request returned any videos.
                        if (batchVideoUrlBean == null|| batchVideoUrlBean.videosList==null
                                || batchVideoUrlBean.videosList.isEmpty()){
                            return;
                        }
                        getVideoUrlsLD();
                        videoUrlsLD.postValue(batchVideoUrlBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Ids are collected right away on the caller's thread. Only the API call runs inside
     * fromCallable on io, and any error there is replaced by an empty BatchVideoUrlBean.
     */
    private Observable<BatchVideoUrlBean> getBatchUrlObservable(List<HomeBaseFeedBean> fullData, int startIndex) {
        BatchVideoUrlRequest request = new BatchVideoUrlRequest();
        request.ids = getVideoIds(fullData, startIndex);
        return  Observable.fromCallable(new Callable<BatchVideoUrlBean>() {
            @Override
            public BatchVideoUrlBean call() throws Exception {
                HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
                return  api.queryBatchVideoUrl(request).getResult();
            }
        }).subscribeOn(Schedulers.io()).onErrorReturnItem(new BatchVideoUrlBean());
    }

    /**
     * Skips the first index qualifying videos, then takes at most five. With twelve qualifying
     * entries and index 5, the counter drops from 5 to 0 over the first five without adding, the
     * sixth sees 0 and is added, and entries six to ten are returned. Because the decrement sits
     * last in the condition, only entries with a non-empty videoId count toward the skip.
     */
    private List<String> getVideoIds(List<HomeBaseFeedBean> fullData, int index) {
        List<String> partData = new ArrayList<>();
        for (int i = 0; i < fullData.size()&&partData.size()<5; i++) {
            HomeBaseFeedBean bean = fullData.get(i);
            if (bean instanceof PersonalVideoModel){
                PersonalVideoModel model = (PersonalVideoModel) bean;
                if (model != null && model.feed!=null && !TextUtils.isEmpty(model.feed.videoId) && index-- <= 0){
                    partData.add(model.feed.videoId);
                }
            }
        }
        return  partData;
    }


    public void switchTab(int targetTab) {
        getTargetTabLD();
        // Posted, so it can be called from any thread; observers receive the target tab index.
        targetTabLD.postValue(targetTab);
    }

    /**
     * Joins each tab's type with underscores and sends the result as the tab_name page property.
     * For example, types 1, 2 and 3 give 1_2_3.
     */
    public void uploadPageUt(List<TabTitleModel> tabList) {
        HashMap<String,String> tabName = new HashMap<>(1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabList.size(); i++) {
            sb.append(tabList.get(i).type);
            if (i != tabList.size() - 1) {
                sb.append("_");
            }
        }
        tabName.put("tab_name", sb.toString());
        WDUT.updatePageProperties(tabName);
    }
}
