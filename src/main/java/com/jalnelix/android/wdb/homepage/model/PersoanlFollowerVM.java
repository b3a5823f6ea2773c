/*
 * Holds the state for the personal-center follow, fan and special-collection buyer lists, and
 * loads them one page at a time. getInitData must run first, because both loaders send the userId
 * it reads from the page parameters. Each loader builds a request map and calls the HomeApi
 * service on the io scheduler. It then posts the response, stamped with its trace id and tab type,
 * to a LiveData on the main thread. The getters create their LiveData lazily, and the callbacks go
 * through those getters, so a value is never posted to a null field.
 */
package com.jalnelix.android.wdb.homepage.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.wdb.homepage.result.FollowUsersResponse;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心 -- 关注 / 粉丝 -- 精品独立买手
 *
 */

public class PersoanlFollowerVM extends ViewModel implements Serializable {

    /**
     * Raw parameter map from getInitData; it stays null until that method is called.
     */
    public Map<String, String> mParams; // 入参
    public MutableLiveData<ThorException> exceptionLD;
    public MutableLiveData<FollowUsersResponse> followUsersLD;
    public MutableLiveData<FollowUsersResponse> specialFollowUsersLD;
    public MutableLiveData<String> userNameLD;

    //getter
    public MutableLiveData<ThorException> getExceptionLD() {
        // Lazy creation lets observers and callbacks share one instance, whichever of them reaches
        // it first; the other three getters follow the same pattern.
        if (exceptionLD == null) {
            exceptionLD = new MutableLiveData<>();
        }
        return exceptionLD;
    }

    public MutableLiveData<FollowUsersResponse> getFollowUsersLD() {
        if (followUsersLD == null) {
            followUsersLD = new MutableLiveData<>();
        }
        return followUsersLD;
    }

    public MutableLiveData<FollowUsersResponse> getSpecialFollowUsersLD() {
        if (specialFollowUsersLD == null) {
            specialFollowUsersLD = new MutableLiveData<>();
        }
        return specialFollowUsersLD;
    }

    public MutableLiveData<String> getUserNameLD() {
        if (userNameLD == null) {
            userNameLD = new MutableLiveData<>();
        }
        return userNameLD;
    }

    /**
     * Sent as limit in both requests, so each request asks for pages of 20 entries.
     */
    public static final int REQUEST_PAGE_LIMIT = 20; // 每页请求条数

    /**
     * Sent as userId in both requests. It is null when getInitData was not called or the map had
     * no userId key, and HashMap accepts that null as a value.
     */
    public String userId;
    /**
     * Set from the parameters, then replaced by the name in the first page of follow results.
     */
    public String userName;
    public String sourceType;

    // 页面初始化入参
    public void getInitData(Map<String, String> params) {
        // A null map only replaces mParams; the three fields keep whatever values they had.
        mParams = params;
        if (mParams != null) {
            userName = mParams.get("userName");
            userId = mParams.get("userId");
            sourceType = mParams.get("sourceType");
        }
    }

    //【关注/粉丝】
    public void getFollowUsers(final int page, final int tabType) {
        // Request body: for page 2 on tab 1 it holds limit 20, page 2, type 1 and the current
        // userId.
        final Map<String, Object> map = new HashMap<>();
        map.put("limit", REQUEST_PAGE_LIMIT);
        map.put("page", page);
        map.put("type", tabType);
        map.put("userId", userId);

        // The service call sits inside map rather than before it, so subscribeOn below moves the
        // blocking request onto the io scheduler instead of the caller's thread.
        Observable<FollowUsersResponse> observable = Observable.just(map).map(new Function<Map<String, Object>, FollowUsersResponse>() {
            @Override
            public FollowUsersResponse apply(Map<String, Object> map) throws Exception {
                ThorResult<FollowUsersResponse> result = ThorManager.getInstance().getService(HomeApi.class).getFollowUsers(map);
                FollowUsersResponse response = result.getResult();
                // Trace id and tabType are copied onto the response so the observer knows which
                // tab the page belongs to. Any exception thrown here or in the call goes to the
                // error consumer.
                response.traceId = result.getStatus().getTraceId();
                response.tabType = tabType;
                return response;
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FollowUsersResponse>() {
                    @Override
                    public void accept(FollowUsersResponse response) throws Exception {
                        // Every page goes to the same LiveData; the response carries tabType but
                        // no page number.
                        getFollowUsersLD().setValue(response);
                        // Only the first page refreshes userName and userNameLD, so later pages
                        // never overwrite it.
                        if (page == 1 && response != null) {
                            userName = response.userName;
                            getUserNameLD().setValue(userName);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Only a first-page ThorException reaches exceptionLD; failures on later
                        // pages and other error types are just printed.
                        if (page == 1) {
                            if (throwable instanceof ThorException) {
                                ThorException thorException = (ThorException) throwable;
                                getExceptionLD().setValue(thorException);
                            }
                        }
                    }
                });
    }

    //【特集买手】
    public void getSpecialCollectUser(final int page, final int tabType) {
        // Same request shape as getFollowUsers, sent to getSpecialCollectUsers instead.
        final Map<String, Object> map = new HashMap<>();
        map.put("limit", REQUEST_PAGE_LIMIT);
        map.put("page", page);
        map.put("type", tabType);
        map.put("userId", userId);

        Observable<FollowUsersResponse> observable = Observable.just(map).map(new Function<Map<String, Object>, FollowUsersResponse>() {
            @Override
            public FollowUsersResponse apply(Map<String, Object> map) throws Exception {
                ThorResult<FollowUsersResponse> result = ThorManager.getInstance().getService(HomeApi.class).getSpecialCollectUsers(map);
                FollowUsersResponse response = result.getResult();
                response.traceId = result.getStatus().getTraceId();
                response.tabType = tabType;
                return response;
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FollowUsersResponse>() {
                    @Override
                    public void accept(FollowUsersResponse response) throws Exception {
                        getSpecialFollowUsersLD().setValue(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On any failure, on any page, an empty response holding only tabType is
                        // posted, so the observer still gets a value for the tab; the error itself
                        // is not exposed.
                        FollowUsersResponse response = new FollowUsersResponse();
                        response.tabType = tabType;
                        getSpecialFollowUsersLD().setValue(response);
                    }
                });
    }

}
