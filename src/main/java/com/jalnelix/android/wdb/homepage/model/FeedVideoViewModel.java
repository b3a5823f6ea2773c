/*
 * Loads a feed video list through HomeApi, one page or cursor step per call, and deletes feeds,
 * publishing results through LiveData. bindParams must run first, because loadFeedVideoList,
 * fixSpoorValue and the opt getters all read params and throw NullPointerException while it is
 * null. Each load copies params into a request map and adds paging keys. On success it posts a
 * Pair whose first value is 1 for backward and -1 otherwise; on failure it posts an Error tagged
 * DETAIL. Delete outcomes, success and failure alike, go to errorMutableLiveData tagged DELETE, so
 * observers tell them apart by errorGrade and the exception code.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.homepage.ut.NullMap;

import homepage.api.HomeApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedVideoViewModel extends ViewModel {
    //网络刷新状态分类
    public static final int NETWORK = 0;
    /**
     * DETAIL tags list load failures and DELETE tags delete outcomes in Error.errorGrade.
     */
    public static final int DETAIL = 1;
    public static final int FOLLOW = 2;
    public static final int LIKE = 3;
    public static final int DELETE = 4;
    public @interface ErrorCode {

    }

    /**
     * The first value is the direction: 1 when the request was backward, -1 otherwise. The second
     * is the response, or null when the server returned no body.
     */
    public MutableLiveData<Pair<Integer, FeedVideoListBean>> videoListMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<FeedCommentsBean> mCommentLiveData = new MutableLiveData<>();
    /**
     * Receives load failures and also delete results, including a successful delete.
     */
    public MutableLiveData<Error> errorMutableLiveData = new MutableLiveData<>();

    /**
     * Holds the caller's own map, not a copy. loadFeedVideoList rewrites isNeedRecommend in place,
     * so the caller sees that change too.
     */
    public Map<String, String> params;

    /**
     * Set from the lastReqTime param, or from the current time, whenever the caller passes no
     * fromId while params holds one. Other cursor loads resend the stored value, which is 0 until
     * first set.
     */
    private long lastReqTime;
    /**
     * The page index is sent only when params has no fromId, and it advances after each non-null
     * response.
     */
    public int videoPage = 0;
    private static final int VIDEO_PAGE_NUM = 10;

    public void bindParams(Map<String, String> bundle) {
        params = bundle;
    }

    public void loadFeedVideoList(final boolean isBackward, String fromId, String fromAuthorId) {

        // Turns the 0 and 1 flags into false and true strings; any other value is left as it is.
        if(params.get("isNeedRecommend") != null){
            String isNeedRecommend = params.get("isNeedRecommend");
            if("0".equals(isNeedRecommend))
                params.put("isNeedRecommend","false");
            else if("1".equals(isNeedRecommend))
                params.put("isNeedRecommend","true");
        }

        Map<String, Object> paramMap = new HashMap<>(5);
        paramMap.putAll(params);
        String spaceCode = params.get("spaceCode");
        // Any non-empty spaceCode marks the request as sourceType 4.
        if (spaceCode != null && spaceCode.length() > 0) {
            paramMap.put("sourceType", "4");
        }
        paramMap.put("needFromData", false);
        // When the caller gives no fromId but params holds one, the load resumes from the fromId
        // and fromAuthorId stored in params, asks for the anchor item with needFromData, and fixes
        // lastReqTime.
        if (TextUtils.isEmpty(fromId) && !isFromStart()) {
            fromId = optFromId();
            fromAuthorId = optAuthorId();
            paramMap.put("backward", true);
            // A lastReqTime param that does not parse as a long throws NumberFormatException out
            // of this method.
            lastReqTime = TextUtils.isEmpty(params.get("lastReqTime")) ? System.currentTimeMillis() : Long.parseLong(params.get("lastReqTime"));
            paramMap.put("needFromData", true);
        }
        // Page-number paging applies when params lacks fromId. Otherwise paging follows a cursor
        // around fromId, with a direction and lastReqTime.
        if (isFromStart()) {
            paramMap.put("page", videoPage);
        } else {
            paramMap.put("backward", isBackward);
            paramMap.put("lastReqTime", lastReqTime);
            if (!TextUtils.isEmpty(fromId)) {
                paramMap.put("fromId", fromId);
            }
            if (!TextUtils.isEmpty(fromAuthorId)) {
                paramMap.put("fromAuthorId", fromAuthorId);
            }
        }
        // sourceId 5 requests 20 items; any other value requests 10.
        int pageSize = "5".equals(params.get("sourceId")) ? 20 : VIDEO_PAGE_NUM;
        paramMap.put("pageSize", pageSize);

        ThorManager.getInstance().getService(HomeApi.class).getFeedVideoDetail(paramMap, new ThorCallback<FeedVideoListBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, FeedVideoListBean res) {
                // A null body is posted with a null list and does not advance videoPage.
                if (res == null) {
                    videoListMutableLiveData.setValue(new Pair<>(isBackward ? 1 : -1, null));
                    return;
                }
                // Items are enriched before posting, so observers already see spoor and
                // compareBucket.
                fixSpoorValue(res.videoList);
                addValueToItemData(res);
                Pair<Integer, FeedVideoListBean> pair = new Pair<>(isBackward ? 1 : -1, res);
                videoListMutableLiveData.setValue(pair);
                // This increment runs after setValue, so an observer that reads videoPage during
                // dispatch sees the old value.
                videoPage++;
            }

            @Override
            public void onFailure(ThorException ex) {
                errorMutableLiveData.setValue(new Error(DETAIL, ex));
            }
        });
    }

    /**
     * With feedId 0 or an empty authorId the method returns at once, and no callback fires.
     */
    public void doFeedDelete(final long feedId, final String authorId) {
        if (feedId == 0 || TextUtils.isEmpty(authorId)) {
            return;
        }
        NullMap paramMap = new NullMap(2);
        paramMap.put("authorId", authorId);
        paramMap.put("feedId", String.valueOf(feedId));
        ThorManager.getInstance().getService(HomeApi.class).deleteFeed(paramMap, new ThorCallback<DeleteFeedRes>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, DeleteFeedRes res) {
                // A successful delete is reported as a ThorException with code 1624 and a deleted
                // message. It is also broadcast through WDMessager under
                // user_delete_content_detail with feedId and authorId. A null or unsuccessful
                // response posts nothing.
                if (res != null && res.success) {
                    ThorException ex = new ThorException(ThorCode.DEFAULT_ERROR);
                    ex.setCode(1624);
                    ex.setMessage("");
                    ex.setDescription("动态已删除");
                    Map<String, String> param = new HashMap<>(2);
                    param.put("feedId", String.valueOf(feedId));
                    param.put("authorId", authorId);
                    WDMessager.getInstance().post("user_delete_content_detail", param);
                    errorMutableLiveData.setValue(new Error(DELETE, ex));
                }
            }

            @Override
            public void onFailure(ThorException e) {
                errorMutableLiveData.setValue(new Error(DELETE, e));
            }
        });
    }

    /**
     * Copies the spoor from params onto the first item only, and only when that item has none.
     */
    private void fixSpoorValue(List<FeedVideoBean> videoList) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        String spoor = params.get("spoor");
        if(TextUtils.isEmpty(spoor)) {
            return;
        }
        if (TextUtils.isEmpty(videoList.get(0).getSpoor())) {
            videoList.get(0).setSpoor(spoor);
        }
    }

    /**
     * Stamps the response's compareBucket onto every item in the list.
     */
    private void addValueToItemData(FeedVideoListBean res) {
        List<FeedVideoBean> dataList = res.videoList;
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int compareBucket = res.compareBucket;
        for (FeedVideoBean data : dataList) {
            data.setCompareBucket(compareBucket);
        }
    }

    public String optFeedId() {
        return params.get("feedId");
    }

    public String getAuthorId() {
        return params.get("authorId");
    }

    public String optFromId() {
        return params.get("fromId");
    }

    public String optAuthorId() {
        return params.get("fromAuthorId");
    }

    /**
     * True when params has no fromId; this picks page paging over cursor paging.
     */
    public boolean isFromStart() {
        return TextUtils.isEmpty(optFromId());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Payload of errorMutableLiveData; errorGrade holds one of the class constants.
     */
    public static class Error {
        public int errorGrade;

        public ThorException exception;

        public Error(int errorGrade, ThorException exception) {
            this.errorGrade = errorGrade;
            this.exception = exception;
        }
    }
}
