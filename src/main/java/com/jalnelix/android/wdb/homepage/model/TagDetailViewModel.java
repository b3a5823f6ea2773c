/*
 * Holds the state of a tag detail page and loads its shop feed page by page, publishing results
 * through LiveData fields that are created on first use. loadBaseData must run first: it fills tag
 * name, tag id, shop id and city from the intent, falling back to the saved city and the params
 * map, and clears the tag info. getFeedListData builds a search request from those fields, runs it
 * on an IO thread, and on the main thread updates paging state, share info, tag type and tag
 * history before posting the feed with a divider inserted. Other methods read the app's
 * launched-activity list to count or finish stacked tag pages, load per-user tag history, and send
 * share and analytics events.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenvolin.Globals;
import com.fenvolin.compat.KDApplication;
import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.request.ShopSearchByTagRequest;
import com.jalnelix.android.wdb.homepage.ui.TagDetailActivity;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.widget.TagHistoryHelper;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.JalneLixShare;
import com.jalnelix.android.wdb.share.JalneLixShareHelper;
import com.jalnelix.login.WdLogin;

import homepage.api.HomeApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three SEND_REQUEST constants are the values passed to getFeedListData; only LOAD_MORE
 * advances the page, while REFRESH and RETRY reset it to 1.
 */
public class TagDetailViewModel extends ViewModel implements Serializable {
    public static final int PAGE_LIMIT = 10;
    public static final int SEND_REQUEST_LOAD_MORE = 2;
    public static final int SEND_REQUEST_REFRESH = 1;
    public static final int SEND_REQUEST_RETRY = 3;

    private String from;
    private int tagType = 0;
    private String city;
    private int cityWide;
    private String shopId;
    private String tagId;
    private String tagName;
    /**
     * 1-based page number of the latest request; it is incremented before a load-more request and
     * rolled back if that request fails.
     */
    private int mPage = 1;
    /**
     * Counts normal shops that have been marked with a divider. Once it is positive,
     * getDividerData returns lists unchanged, so at most one divider is inserted for the lifetime
     * of this model.
     */
    private int normalCount = 0;
    private boolean hasNext = false;
    private MutableLiveData<List<HomeBaseFeedBean>> feedListLD;
    /**
     * Type of the latest feed request, read again by the async callbacks and by saveHistory to
     * tell a load-more apart from a first-page load.
     */
    private int requestType;
    private MutableLiveData<List<ShopTagsItemBean.TagDetailInfo>> tagHistoryLD;
    private MutableLiveData<Boolean> showCloseLD;
    private MutableLiveData<ShopTagsItemBean.TagDetailInfo> tagInfoLD;
    /**
     * Share data from the most recent non-null response; shareTag does nothing while this is null.
     */
    private ShopTagsItemBean.TagShareInfo shareInfo;
    /**
     * Set only by getUserId while logged in; updateTagHistory and saveHistory depend on it.
     */
    private String userId;

    /**
     * Intent extras take precedence, and params only fill tagName, tagId and from where they are
     * still empty. from has no intent extra, so it comes from params or keeps a value set by an
     * earlier call.
     */
    public void loadBaseData(Intent intent, Map<String, String> params) {
        tagName = intent.getStringExtra("tagName");
        tagId = intent.getStringExtra("tagId");
        shopId = intent.getStringExtra("shopId");
        city = intent.getStringExtra("city");
        cityWide = intent.getIntExtra("cityWide", 0);

        if (TextUtils.isEmpty(city)) {//没传城市就用上次存储的城市
            city = FileUtil.loadString(AppUtil.getAppContext(), "home_city_name");
        }

        if (params != null) {
            if (TextUtils.isEmpty(tagName)) {//intent里取不到的参数从params里取
                tagName = params.get("tagName");
            }

            if (TextUtils.isEmpty(tagId)) {
                tagId = params.get("tagId");
            }

            if (TextUtils.isEmpty(from)) {
                from = params.get("from");
            }
        }

        // The field starts null, so the getter is called first to create it; setting null then
        // clears tag info left from a previous load.
        getTagInfoLD();
        tagInfoLD.setValue(null);//重置tag信息
    }

    /**
     * Each LiveData getter creates its field on the first call. Internal code calls the getter
     * before setValue for the same reason.
     */
    public LiveData<List<ShopTagsItemBean.TagDetailInfo>> getTagHistoryLD() {
        if(tagHistoryLD == null){
            tagHistoryLD = new MutableLiveData<>();
        }
        return tagHistoryLD;
    }

    public LiveData<Boolean> getShowCloseLD() {
        if(showCloseLD == null){
            showCloseLD = new MutableLiveData<>();
        }
        return showCloseLD;
    }

    public LiveData<List<HomeBaseFeedBean>> getFeedListLD() {
        if(feedListLD == null){
            feedListLD = new MutableLiveData<>();
        }
        return feedListLD;
    }

    public LiveData<ShopTagsItemBean.TagDetailInfo> getTagInfoLD() {
        if(tagInfoLD == null){
            tagInfoLD = new MutableLiveData<>();
        }
        return tagInfoLD;
    }

    public String getCityName() {
        return city;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public String getFrom() {
        return from;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getCityWide() {
        return cityWide;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public int getmPage() {
        return mPage;
    }

    public int getTagType() {
        return tagType;
    }

    /**
     * Counts stacked tag pages on an IO thread, then switches to the main thread to set
     * showCloseLD, because LiveData setValue must run there. It only ever posts true; when fewer
     * than three are found nothing is posted, and errors are ignored.
     */
    public void updateCloseBtn() {
        //栈顶三个Activity都是tag页时显示关闭按钮
        Observable.just(true).map(new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean aBoolean) throws Exception {
                return getTagActivityCount();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // getTagActivityCount checks at most three entries, so a result of 3 means
                        // the top three activities are all tag pages.
                        if (integer >= 3) {//显示关闭按钮
                            getShowCloseLD();
                            showCloseLD.setValue(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * @param requestType 请求类型
     */
    public void getFeedListData(int requestType) {
        // Example: after a refresh requests page 1, two load-more calls request pages 2 and 3; a
        // following refresh or retry goes back to page 1.
        this.requestType = requestType;
        if (this.requestType == SEND_REQUEST_LOAD_MORE) {//上拉加载
            mPage++;
        } else {//初次加载以及下拉刷新
            mPage = 1;
        }
        final ShopSearchByTagRequest param = new ShopSearchByTagRequest();
        param.tagName = tagName;
        // tagId and topShopId are set only when non-empty, while tagName, city and cityWide are
        // always copied, even if null.
        if (!TextUtils.isEmpty(tagId)) {
            param.tagId = tagId;
        }
        if (!TextUtils.isEmpty(shopId)) {
            param.topShopId = shopId;
        }
        param.city = city;
        param.cityWide = cityWide;
        param.limit = PAGE_LIMIT;
        param.page = mPage;

        Observable.just(ThorManager.getInstance().getService(HomeApi.class)).subscribeOn(Schedulers.io())
                .map(new Function<HomeApi, ShopTagsItemBean>() {
                    @Override
                    public ShopTagsItemBean apply(HomeApi homeApi) throws Exception {
                        // The network call runs inside map on the IO scheduler. The response
                        // status is copied onto the result bean so the callback can log it.
                        ThorResult<ShopTagsItemBean> pageResult = ThorManager.getInstance().getService(HomeApi.class).searchShopByTag(param);
                        ShopTagsItemBean aggregatePage = pageResult.getResult();
                        aggregatePage.status = pageResult.getStatus();
                        return aggregatePage;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShopTagsItemBean>() {
                    @Override
                    public void accept(ShopTagsItemBean shopTagsItemBean) throws Exception {
                        getFeedListLD();
                        if (shopTagsItemBean != null) {
                            // parseFeedList is given feedDatas before feedListData is read at the
                            // end of this callback.
                            shopTagsItemBean.parseFeedList(shopTagsItemBean.feedDatas);
                            shareInfo = shopTagsItemBean.shareDO;
                            // The count of raw feed entries is stored with the tag history and
                            // logged; it is 0 when feedDatas is null.
                            int historyCount = shopTagsItemBean.feedDatas == null ? 0 : shopTagsItemBean.feedDatas.size();
                            // Only first-page loads record history and replace the tag info and
                            // tagType, so load-more responses never overwrite them.
                            if (requestType != SEND_REQUEST_LOAD_MORE && shopTagsItemBean.tagInfo != null) {//上拉加载更多时不做此操作
                                //服务端给了基本tag信息就存起来
                                saveHistory(shopTagsItemBean.tagInfo, historyCount);
                                getTagInfoLD();
                                tagInfoLD.setValue(shopTagsItemBean.tagInfo);

                                tagType = shopTagsItemBean.tagInfo.tagType;
                            }

                            // hasNext is taken from the server on each response and read through
                            // getHasNext.
                            hasNext = shopTagsItemBean.hasNext;
                            //只要请求到数据了就统计数据
                            TraceUtil.logTagNetwork(historyCount, mPage, hasNext, tagId, shopTagsItemBean.status);//不管是加载更多还是正常请求都统计
                        } else {
                            hasNext = false;
                            TraceUtil.logTagNetwork(0, mPage, hasNext, tagId, shopTagsItemBean.status);
                        }
                        // The posted list passes through getDividerData, which only changes it
                        // when cityWide is 1.
                        feedListLD.setValue(getDividerData(shopTagsItemBean.feedListData, cityWide == 1, shopTagsItemBean.hasNext));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Rolls back the increment of a failed load-more so the next attempt asks
                        // for the same page; for example, a failed request for page 3 leaves mPage
                        // at 2. Posting null rather than a list separates a failure from an empty
                        // result.
                        if (requestType == SEND_REQUEST_LOAD_MORE && mPage > 1) {//加载更多失败时回退页码
                            mPage--;
                        }
                        getFeedListLD();
                        feedListLD.setValue(null);
                    }
                });
    }

    /**
     * 为普通部分添加分割线
     *
     * @param datas
     * @param isCityWide 是否展示同城专区
     * @return
     */
    private List<HomeBaseFeedBean> getDividerData(List<HomeBaseFeedBean> datas, boolean isCityWide, boolean hasNext) {
        // Rebuilds the list only when the city-wide section is shown and no divider has been
        // placed yet. The first item with frontType 0x10 whose feed has cityWide 0 counts as the
        // first normal shop, and a divider item with frontType 999 and a title from resources goes
        // before it. Example: on page 1, if that shop is at index 0, no divider is added but
        // normalCount still becomes 1; at index 4 the divider goes between items 3 and 4.
        if (isCityWide && normalCount <= 0) {
            List<HomeBaseFeedBean> list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                HomeBaseFeedBean itemData = datas.get(i);
                // The cast relies on frontType 0x10 items being GoodShopItemsFeedFlowBean. The
                // normalCount == 0 check stops later normal shops on the same page from adding
                // more dividers.
                if (normalCount == 0 && itemData.frontType == 0x10 && ((GoodShopItemsFeedFlowBean) itemData).feed.cityWide == 0) {
                    normalCount++;
                    if (mPage != 1 || i != 0) {//第一项就是普通店铺时不加分割线
                        HomeDividerModel item = new HomeDividerModel();
                        item.frontType = 999;
                        item.feed = new HomeDividerModel.HomeDividerBean();
                        item.feed.title = AppUtil.getAppContext().getString(R.string.wdb_homepage_default_tag_divider);
                        list.add(item);
                    }
                }
                list.add(itemData);
            }
            return list;
        } else {
            return datas;
        }
    }

    /**
     * 统计栈顶三个Activity中tag页的数量
     *
     * @return
     */
    public int getTagActivityCount() {
        List<WeakReference<Activity>> launchedActivityList = getLaunchedActivityList();
        int size = launchedActivityList.size();
        // With three or fewer launched activities it returns 0, so the close button can appear
        // only when more than three exist.
        if (size <= 3) {//栈内不超过三个时不统计
            return 0;
        }
        int count = 0;
        // Walks the last three entries, from index size - 1 down to size - 3. A cleared weak
        // reference gives null, which fails instanceof and is not counted.
        for (int i = size - 1; i >= size - 3; i--) {//统计自身及其前二的tag活动
            Activity activity = launchedActivityList.get(i).get();
            if (activity instanceof TagDetailActivity) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取用户id
     *
     * @return true已登录,false未登录
     */
    public boolean getUserId() {
        // userId is assigned only while logged in and is not cleared otherwise, so the result
        // reflects the last known id.
        if (AuthorityManager.isLogin(AppUtil.getAppContext())) {
            userId = WdLogin.getInstance().getUserInfo().info.userId;
        }
        return !TextUtils.isEmpty(userId);
    }

    public void updateTagHistory() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Reads the stored history for userId on an IO thread and posts it, possibly null, on the
        // main thread. Errors are dropped and leave tagHistoryLD unchanged.
        Observable.just(userId).map(new Function<String, List<ShopTagsItemBean.TagDetailInfo>>() {
            @Override
            public List<ShopTagsItemBean.TagDetailInfo> apply(String userId) throws Exception {
                List<ShopTagsItemBean.TagDetailInfo> users = null;
                if (!TextUtils.isEmpty(userId)) {//userId为空表示未登录
                    users = TagHistoryHelper.getInstance().getTagHistory(userId);
                }
                return users;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ShopTagsItemBean.TagDetailInfo>>() {
                    @Override
                    public void accept(List<ShopTagsItemBean.TagDetailInfo> users) throws Exception {
                        getTagHistoryLD();
                        tagHistoryLD.setValue(users);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Repeats the load-more check from the feed callback because this method is public. History is
     * stored under userId, which stays null until getUserId has run while logged in.
     */
    public void saveHistory(ShopTagsItemBean.TagDetailInfo userInfo, int feedSize) {
        if (requestType == SEND_REQUEST_LOAD_MORE || userInfo == null) {//加载更多时跳过
            return;
        }
        TagHistoryHelper.getInstance().saveTagHistory(userInfo,feedSize,userId);
    }

    /**
     * A size of -1 is ignored. Otherwise the size is sent as a string under triggerType for the up
     * event, or under closeTyp for the close event.
     */
    public void commitHistoryEvent(boolean isUp, int size) {
        if (size == -1) {
            return;//不统计无效值
        }
        if (isUp) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("triggerType", "" + size);
            WDUT.commitClickEvent("tag_footprint_up", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("closeTyp", "" + size);
            WDUT.commitClickEvent("tag_footprint_close", map);
        }
    }
    /**
     * 关闭栈顶以下的所有tag页
     */
    public void destroyStackActivities() {
        // Finishes every TagDetailActivity below the top entry, starting at size - 2 so the top
        // activity stays open, and only when more than three activities are launched. Cleared
        // references give null and are skipped by the instanceof test.
        List<WeakReference<Activity>> launchedActivityList = getLaunchedActivityList();
        int size = launchedActivityList.size();
        if (size <= 3) {
            return;
        }
        for (int i = size - 2; i >= 0; i--) {
            Activity activity = launchedActivityList.get(i).get();
            if (activity instanceof TagDetailActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 获取Activity 栈
     *
     * @return
     */
    public List<WeakReference<Activity>> getLaunchedActivityList() {
        // Returns null when the application is not a KDApplication.
        Application application = Globals.getApplication();
        if (application instanceof KDApplication) {
            return ((KDApplication) application).getLaunchedActivityList();
        }
        return null;
    }

    /**
     * ut
     */
    public void updatePage() {
        // Sets analytics page properties: the tag id, the from value under the key tagType, and
        // the city name for city-wide pages, or -1 otherwise.
        final HashMap<String, String> propMap = new HashMap<>(1);
        //统计tagId
        propMap.put("tagId", tagId);
        propMap.put("tagType", from);

        if (cityWide == 1) {
            propMap.put("cityName", city);
        } else {
            propMap.put("cityName", "-1");
        }
        WDUT.updatePageProperties(propMap);
    }

    public void shareTag(int shareType){
        // Sharing needs a share URL from the last feed response. Title, description and image fall
        // back to resource strings and a fixed image URL when empty.
        if(shareInfo == null || TextUtils.isEmpty(shareInfo.h5ShareUrl)){
            return;
        }
        String title = !TextUtils.isEmpty(shareInfo.h5ShareTitle) ? shareInfo.h5ShareTitle : AppUtil.getAppContext().getResources().getString(R.string.wdb_homepage_default_tag_title);
        String desc = !TextUtils.isEmpty(shareInfo.h5ShareDesc) ? shareInfo.h5ShareDesc : AppUtil.getAppContext().getResources().getString(R.string.wdb_homepage_default_tag_content);
        String img = !TextUtils.isEmpty(shareInfo.h5ShareImg) ? shareInfo.h5ShareImg : "https://cdn.example/default_tag_share.png";
        // Types 5 and 2 differ from the default only in how title and description are combined: 5
        // sends an empty title and joins them with a space, and 2 joins them with a vertical bar.
        // Type 15 goes through the builder, with the title as content and the description as tag.
        switch (shareType) {
            case 5 :
                ShareJump.share(AppUtil.getAppContext(),"",title+" "+desc,img,shareInfo.h5ShareUrl,shareType);
                break;
            case 2:
                ShareJump.share(AppUtil.getAppContext(),title,title+" | "+desc,img,shareInfo.h5ShareUrl,shareType);
                break;
            case 15:
                JalneLixShare.Builder moment = new JalneLixShare.Builder();
                moment.setContent(title).
                        setTag(JalneLixShare.FixTag.getShareTag("",desc)).
                        setPicUrl(img).setJumpUrl(shareInfo.h5ShareUrl);
                JalneLixShareHelper.toShare(moment.build(),AppUtil.getAppContext());
                break;
            default:
                ShareJump.share(AppUtil.getAppContext(),title,desc,img,shareInfo.h5ShareUrl,shareType);
                break;
        }
    }
}
