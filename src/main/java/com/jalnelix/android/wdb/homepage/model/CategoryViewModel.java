/*
 * ViewModel that pages through one category tab's feed: getCatList fills a HomeFeedListRequest
 * with the current page, calls HomeApi.getTabFeed on an IO thread, and posts the result to a
 * LiveData on the main thread. The page counter mPage is shared across calls and advances only
 * after a non-empty page, so a refresh must pass isRefresh to start again from 1. On an error, an
 * empty HomeFeedBeanVap tagged with the category id is posted instead.
 */
package com.jalnelix.android.wdb.homepage.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.wdb.homepage.request.HomeFeedListRequest;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CategoryViewModel extends ViewModel {

    public static final int PAGE_LIMIT = 10;

    /**
     * 1-based; 1 means the next request fetches the first page.
     */
    private int mPage = 1;

    private MutableLiveData<HomeFeedBeanVap> catTabLiveData;

    /**
     * Created lazily, so callers and the subscribers below go through this getter before touching
     * catTabLiveData.
     */
    public LiveData<HomeFeedBeanVap> getCatTabLD(){
        if (catTabLiveData == null) {
            catTabLiveData = new MutableLiveData<>();
        }
        return catTabLiveData;
    }

    public int getPage() {
        return mPage;
    }

    public void resetPage() {
        mPage = 1;
    }

    public void getCatList(final boolean isRefresh, final int categoryId, HomeFeedListRequest request) {
        if (isRefresh) {
            mPage = 1;
        }
        // The caller's request object is changed in place with limit 10, the current page and the
        // tab id.
        request.limit = PAGE_LIMIT;
        request.page = mPage;
        request.tabId = categoryId;
        Observable.just(request)
                .map(new Function<HomeFeedListRequest, HomeFeedBeanVap>() {
                    @Override
                    public HomeFeedBeanVap apply(HomeFeedListRequest request) throws Exception {
                        HomeApi homeApi = ThorManager.getInstance().getService(HomeApi.class);
                        ThorResult<HomeFeedBeanVap> result = homeApi.getTabFeed(request);
                        HomeFeedBeanVap beanVap = result.getResult();
                        beanVap.catIndex = categoryId;
                        beanVap.status = result.getStatus();
                        if (beanVap != null && beanVap.feedDatas != null && !beanVap.feedDatas.isEmpty()) {
                            // Advanced on the IO thread; an empty page leaves it as is, so the
                            // next call asks for the same page again.
                            mPage++;
                        }
                        return beanVap;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeFeedBeanVap>() {
                    @Override
                    public void accept(HomeFeedBeanVap beanVap) {
                        // Called only for its side effect, so that the LiveData exists before
                        // postValue.
                        getCatTabLD();
                        beanVap.parseWithCatId(true,categoryId);
                        catTabLiveData.postValue(beanVap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        HomeFeedBeanVap beanVap = new HomeFeedBeanVap();
                        beanVap.catIndex = categoryId;
                        getCatTabLD();
                        catTabLiveData.postValue(beanVap);
                    }
                });
    }

}
