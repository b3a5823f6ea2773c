/*
 * Hosts a Weex page for a single town, driven by mParams: townId becomes the tracked item id, and
 * townName picks the header image and is reported as a page property on each resume. Loading and
 * error feedback go through one LoadingInfoView: reloadPage shows it, a successful render hides
 * it, and showError switches it to an error and recreates the Weex instance, while its refresh
 * callback reloads. Share data arrives from two Weex modules, and both open the same share dialog,
 * whose onShare callback prefers the page info over the URL info. A PluginPresenter is fed
 * lifecycle, context, theme and activity-start calls, and ActivityStore is told about finishing
 * and some activity starts.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvolin.nav.Nav;
import com.fenvolin.weidian.buyer.model.ImagePreviewInfo;
import com.taobao.weex.WXSDKInstance;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.util.ShareUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.android.wdb.weex.base.activity.WeexInterceptorActivity;
import com.jalnelix.android.wdb.weex.extension.module.ImagePreviewModule;
import com.jalnelix.android.wdb.weex.extension.module.PageInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.WeexShareInfoModule;
import com.vidan.android.navtomain.ActivityStore;
import com.weidian.framework.bundle.PluginPresenter;

import java.util.HashMap;
import java.util.Map;

public class WeexSmallTownActivity extends WeexInterceptorActivity implements ShareDialog.OnShareListener,
        ImagePreviewModule.WeexImagePrevEvent, WeexShareInfoModule.WeexUrlShareEvent {

    /**
     * Built as a field initializer, so it already exists when attachBaseContext routes the base
     * context through it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private String townName;
    private ImageView titleImage;
    private ImageView backButton;
    private LoadingInfoView loadingView;
    private WeexShareInfoModule.UrlShareInfo shareInfo;
    private PageInfoModule.UrlShareInfo pageShareInfo;
    /**
     * Set by the first showLoading and not reset anywhere in this class, so every later
     * showLoading also deletes the instance's cache file.
     */
    private boolean loadingShown = false;
    @Override
    public void reload(String wxPath) {
        createWeexInstance();
        this.wxPath = wxPath;
        reloadPage();
    }

    @Override
    protected void onRequest() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.showLoading();
    }

    @Override
    protected void onDowngrade() {
        // Tracks the downgrade under the town page, with the item id and the current bundle URL,
        // before any redirect happens.
        Map<String, Object> params = new HashMap<>(  );
        params.put( "id", itemId );
        TraceInfo.TraceBuilder builder = new TraceInfo.TraceBuilder();
        builder.setPage( spm ).setEventId( 3212 )
                .setArg1( "DownGrade" ).setArg2( mInstance.getBundleUrl() ).setArgs( params );
        WDUT.commitEvent( builder );

        // Without a downgrade URL the activity stays open once the event is tracked; otherwise it
        // navigates there with an empty bundle and finishes.
        if (TextUtils.isEmpty(downgradeUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        Nav.from(this).withExtras(bundle).toUri(downgradeUrl);
        this.finish();
    }

    @Override
    protected void onGetPageTitle(String title) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onCreate() {
        // Order matters: initParams and initViews read mParams, and bindListeners dereferences
        // backButton and loadingView, which initViews looks up.
        pluginPresenter.onCreate();
        setContentView(R.layout.wdb_homepage_weex_small_town);
        setContainer((ViewGroup) findViewById(R.id.container));
        initParams();
        initViews();
        bindListeners();
    }

    private void initParams(){
        // townId is cast straight to String, so a non-string value in mParams throws
        // ClassCastException; spm is fixed to town for tracking.
        itemId = (String) mParams.get( "townId" );
        spm = "town";
    }

    @Override
    public void setInfo(WeexShareInfoModule.UrlShareInfo info) {
        // Stores the URL share info and opens the share dialog with this activity as the listener;
        // onShare uses it only when no page share info was received.
        shareInfo = info;
        ShareUtil.showShareDialog(this, this, false, false, false);
    }

    @Override
    public void onShare(int shareType) {

        // Page share info wins over URL share info, and with neither a failure toast is shown. An
        // empty imageUrl is passed as null, and page info shares webUrl while URL info shares
        // jumpUrl.
        if (pageShareInfo == null && shareInfo == null) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "分享失败");
            return;
        }
        if (pageShareInfo != null) {
            ShareJump.share(AppUtil.getAppContext(), pageShareInfo.title, pageShareInfo.description,
                    TextUtils.isEmpty(pageShareInfo.imageUrl) ? null : pageShareInfo.imageUrl, pageShareInfo.webUrl, shareType);
            return;
        }
        if (shareInfo != null) {
            ShareJump.share(AppUtil.getAppContext(), shareInfo.title, shareInfo.description,
                    TextUtils.isEmpty(shareInfo.imageUrl) ? null : shareInfo.imageUrl, shareInfo.jumpUrl, shareType);
        }
    }


    private void initViews() {
        titleImage = (ImageView) findViewById( R.id.title_img);
        backButton = (ImageView) findViewById(R.id.img_back);
        loadingView = (LoadingInfoView) findView( R.id.loading);
        // townName can remain null here, which matches none of the names in applyTitleImage.
        if (null != mParams) {
            townName = (String) mParams.get( "townName" );
        }
        applyTitleImage(townName);
    }
    /**
     * Only four exact town names pick a title image; any other name, including null, leaves the
     * layout's image as it is.
     */
    private void applyTitleImage(String name) {
        if ("私厨".equals(name)) {
            titleImage.setImageResource(R.drawable.wdb_homepage_town_kitchen_title);
        } else if ("全球购".equals(name)) {
            titleImage.setImageResource(R.drawable.wdb_homepage_town_global_title);
        }else if ("手艺人".equals(name)){
            titleImage.setImageResource(R.drawable.wdb_homepage_town_artisant_title);
        }else if ("新农人".equals(name)){
            titleImage.setImageResource(R.drawable.wdb_homepage_town_farmer_title);
        }
    }


    private void bindListeners() {
        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Skips a second finish while the activity is already finishing, for example on a
                // double tap.
                if ( isFinishing() ) {
                    return;
                }
                WeexSmallTownActivity.this.finish();
            }
        } );
        loadingView.setRefreshListener(new LoadingInfoView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the loading view goes through reloadPage, so the loading view is
                // shown again before the page reloads.
                reloadPage();
            }
        });
    }

    @Override
    public void setImages(HashMap<String, String> images) {
        // Converts the image map into preview info and opens the image preview route with it under
        // the key imgs.
        ImagePreviewInfo previewInfo = ImagePreviewInfo.getPreviewInfo(images);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgs", previewInfo);
        WDBRoute.dynamicImagePreview(this, bundle);
    }

    @Override
    public void finish() {
        // After finishing, ActivityStore checks the app task against this activity.
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onGetPageShareInfo(PageInfoModule.UrlShareInfo info) {
        // Page share info from PageInfoModule opens the same dialog, and onShare prefers it over
        // URL share info.
        pageShareInfo = info;
        ShareUtil.showShareDialog(this, this, false, false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports townName as a page property on every resume, so tracking sees it again whenever
        // the user returns to this page.
        updatePageProperties();
    }

    public void showLoading(){
        // The first call only shows the view; later calls, which come from reloads, first delete
        // the Weex instance's cache file.
        if(loadingShown){
            mInstance.deleteCacheFile();
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingShown = true;
    }

    public void dismissLoading(){
        // Returns quietly while loadingView is not yet set.
        if(loadingView==null){
            return;
        }
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showError(){
        if(loadingView==null){
            return;
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Shows the default error in the loading view, whose refresh listener reloads the page,
        // and creates a new Weex instance for that retry.
        loadingView.showError(new ThorException(ThorCode.DEFAULT_ERROR));
        createWeexInstance();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // A finished render hides the loading view that reloadPage or onRequest showed.
        dismissLoading();
    }

    @Override
    protected void reloadPage() {
        showLoading();
        super.reloadPage();
    }

    private void updatePageProperties(){
        Map<String, Object> map = new HashMap<>( );
        map.put( "townName", townName );
        WDUT.updatePageProperties( map );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming base context with the plugin presenter's context before the activity
        // uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    };

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A result of 0 keeps the requested theme; any other value replaces it.
        int newResid = pluginPresenter.getTheme(resid);
        if (newResid != 0) {
            resid = newResid;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle bundle) {
        super.startActivities(intents, bundle);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it starts, then ActivityStore records the start;
        // the three-argument variant below only informs the presenter.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle bundle) {
        // Unlike startActivities, the start is recorded before the call, whether or not an
        // activity is actually started.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, bundle);
    }
}
