/*
 * Shows one shop's buyer sayings as a two-column staggered feed that is fetched page by page.
 * onCreate reads the shop id from the "shopId" intent extra, falling back to mParams, then builds
 * the list and starts the first load through onPullDownToRefresh. Pull-down resets page to 1 and
 * pull-up increments it. Both go through loadBuyerSayings, which runs the request on an io thread
 * and hands the result back on the main thread to showFeeds or showEmptyOrError. Those two methods
 * share the page counter and the preLoadingOpen flag with the refresh callbacks. The remaining
 * overrides forward lifecycle, theme and activity-start calls to the plugin presenter and
 * ActivityStore.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorResult;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.request.BuyerSayRequest;
import com.jalnelix.android.wdb.homepage.result.PersonalVideosResult;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.StaggeredGridSpacingDecoration;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;
import com.weidian.wdimage.imagelib.fetch.FrescoPauseHelper;

import homepage.api.HomeApi;
import homepage.feed.PersonalFeedAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class BuyerSayingActivity extends DefaultActivity implements OnRefreshListener {
    /**
     * Created during construction, so it already exists when attachBaseContext uses it, which
     * Android calls before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private WdRecyclerView recyclerView;

    private StaggeredGridLayoutManager layoutManager;

    private PersonalFeedAdapter adapter;

    private StaggeredGridSpacingDecoration itemDecoration;

    private View errorPage;

    private TextView errorText;

    private ImageView errorImage;

    /**
     * 1-based number of the page last requested; showFeeds reads it when a response arrives to
     * decide between replacing and appending.
     */
    private int page = 1;

    /**
     * Mirrors whether openPreLoading is active, so startPreLoading and stopPreLoading can be
     * called repeatedly without reopening or reclosing.
     */
    private boolean preLoadingOpen = false;

    /**
     * Stays null when neither the intent nor mParams carries a shop id, and is then sent as null
     * in the request and page properties.
     */
    private String shopId2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Must run before the first load because loadBuyerSayings copies shopId2 into the request;
        // initViews must also precede it since the response handlers use recyclerView, adapter and
        // errorPage.
        readShopId();
        initViews();
        onPullDownToRefresh();
    }

    private void readShopId() {
        shopId2 = getIntent().getStringExtra("shopId");
        if (shopId2 == null && mParams != null) {
            shopId2 = (String) mParams.get("shopId");
        }
    }

    private void initViews() {
        setContentView(R.layout.wdb_homepage_buyer_saying_layout);
        recyclerView = (WdRecyclerView) findViewById(R.id.my_recycler);
        errorText = (TextView) findViewById(R.id.error_text);
        errorImage = (ImageView) findViewById(R.id.error_img);
        // BOTH enables pull-down and pull-up, which arrive as onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        // The default decoration is removed first so only the spacing decoration below adds gaps
        // between cards.
        recyclerView.removeDefaultItemDecoration();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        itemDecoration = new StaggeredGridSpacingDecoration(this, (float) 7.5);
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // close gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        startPreLoading();
        adapter = new PersonalFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        errorPage = findViewById(R.id.page_error);
        // Visible ranges are handed to reportExposure, which marks each item so it is reported
        // only once.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int i, int i1) {
                reportExposure(i, i1);
            }
        }, 500);

        recyclerView.getOnScrollListener().closeExpouseFilter();
        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shop id page property is reapplied whenever the page
        // returns to the foreground.
        reportPageProperties();
    }

    private void reportPageProperties() {
        HashMap<String, Object> pPropertiesMap = new HashMap<>(1);
        pPropertiesMap.put("shopId", shopId2);
        WDUT.updatePageProperties(pPropertiesMap);
    }

    @Override
    public void onPullDownToRefresh() {
        // Restarting at page 1 makes showFeeds replace the adapter contents and scroll to the top
        // instead of appending.
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh() {
        // The counter advances before the request; showEmptyOrError moves it back if this page
        // fails, so the next pull-up asks for the same page.
        page = page + 1;
        requestData();
    }

    private void startPreLoading() {
        if (preLoadingOpen) {
            return;
        }
        recyclerView.openPreLoading(5);
        preLoadingOpen = true;
    }

    private void stopPreLoading() {
        if (!preLoadingOpen) {
            return;
        }
        recyclerView.closePreLoading();
        preLoadingOpen = false;
    }

    private void requestData() {
        loadBuyerSayings();
    }

    private void showFeeds(List<HomeBaseFeedBean> beanList) {
        // Completes the pull indicator first so it stops even when the result is empty; an empty
        // list closes preloading while page keeps its current value.
        recyclerView.onRefreshComplete();
        errorPage.setVisibility(View.GONE);
        if (beanList == null || beanList.isEmpty()) {
            stopPreLoading();
            return;
        }
        //首页数据
        if (page == 1) {
            // Page 1 replaces the whole list and jumps to the top, so a refresh never leaves items
            // from an older result above the new ones.
            adapter.setNewData(beanList);
            ((ReportRecycleView) recyclerView.getContentView()).scrollToPosition(0);
        } else {
            adapter.addData(beanList);
        }
        // Reopened on every non-empty page because an earlier empty or failed response may have
        // closed it.
        startPreLoading();
    }

    private void showEmptyOrError() {
        recyclerView.onRefreshComplete();
        stopPreLoading();
        // The error page is shown only when there is nothing else to display. Example: if page 3
        // fails while 20 items are shown, the list stays, and page goes from 3 back to 2.
        if (page == 1 || adapter.isEmpty()) {
            errorPage.setVisibility(View.VISIBLE);
            // With a network the request simply found nothing, so the empty-state art and text are
            // shown; without one the network tip replaces the list.
            if (CommonUtil.isNetworkAvailable(this)) {
                //展示空页面
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_empty_saying));
                errorText.setText(AppUtil.getAppContext().getString(R.string.wdb_homepage_empty_buyertips));
            } else {
                String tips = CommonUtil.getNetworkTip(AppUtil.getAppContext());
                errorImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_net_error));
                recyclerView.setVisibility(View.GONE);
                //展示网络错误页面
                errorText.setText(tips);
            }
        }
        if (page > 1) {
            page = page - 1;
        }
    }

    private void reportExposure(int first, int last) {
        NullMap<String, String> pageParamsMap = new NullMap<>();
        // The range is reported only when the adapter holds index last. Example: first=0, last=9
        // with 8 items loaded reports nothing, while 10 or more items reports indices 0 to 9.
        for (int i = first; adapter.getData().size() > last && i <= last; ++i) {
            HomeBaseFeedBean videoInfo = adapter.getFeed(i);
            if (videoInfo != null && !videoInfo.hasExposure) {
                videoInfo.position = i;
                pageParamsMap = FeedParamBuilder.buildFeedMap(pageParamsMap, videoInfo);
                // hasExposure is set on the bean itself, so an item scrolled out and back in is
                // not reported again until new beans replace it.
                videoInfo.hasExposure = true;
                UTUtil.commitItemExposure(2201, pageParamsMap, spm());
            }
        }
    }

    /**
     * Each call requests 10 items for the current page; the page value is copied here, while
     * showFeeds reads the field again when the response arrives.
     */
    public void loadBuyerSayings() {
        BuyerSayRequest request = new BuyerSayRequest();
        request.setLimit(10);
        request.setPage(page);
        request.setShopId(shopId2);
        Observable
                .just(request)
                .map(new Function<BuyerSayRequest, PersonalVideosResult>() {
                    @Override
                    public PersonalVideosResult apply(BuyerSayRequest request) throws Exception {
                        // The service call is synchronous and runs inside map, which subscribeOn
                        // moves to the io scheduler; any exception thrown in this block reaches
                        // the error consumer.
                        ThorResult<PersonalVideosResult> result = ThorManager.getInstance().getService(HomeApi.class).getCustomerSay(request);
                        PersonalVideosResult pvResult = result.getResult();
                        // The trace id comes from the response status and is copied onto the
                        // payload so later parsing has it.
                        pvResult.traceId = result.getStatus().getTraceId();
                        return pvResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalVideosResult>() {
                    @Override
                    public void accept(PersonalVideosResult personalVideosResult) throws Exception {
                        // A missing feedDataList counts as failure, but a parsed list that turns
                        // out empty goes to showFeeds, which only closes preloading without
                        // showing the error page.
                        if (personalVideosResult == null || personalVideosResult.feedDataList == null) {
                            showEmptyOrError();
                        } else {
                            List<HomeBaseFeedBean> beans = personalVideosResult.parseVideoListData("", false);
                            showFeeds(beans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmptyOrError();
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the plugin presenter before any resources or theme are
        // resolved from it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resId) {
        // A non-zero theme from the presenter overrides the requested one; zero keeps the caller's
        // resId.
        int _resId = pluginPresenter.getTheme(resId);
        if (_resId != 0) {
            resId = _resId;
        }
        super.setTheme(resId);
    }

    @Override
    public String spm() {
        // Also passed as the page tag with every exposure report.
        return "buyerSay";
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
