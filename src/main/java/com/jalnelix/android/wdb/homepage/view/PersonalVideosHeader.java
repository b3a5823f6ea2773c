/*
 * Builds the header shown above a personal seller's video list. It inflates a fixed layout, binds
 * its child views and sends taps either to navigation (live page, full-size avatar image, shop
 * detail) or to a caller-supplied CollectClickListener, logging most taps with WDUT. Every action
 * first reads headerModel and its feed, and does nothing when either is null; the feed's hostStat
 * flag decides which actions are offered. setPersonalProfile is called separately to render the
 * description text and, for the profile owner, attach edit handling.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.ui.EditPersonalProfileActivity;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.widget.EnterShopCollectV2Btn;
import com.jalnelix.android.wdb.homepage.widget.ShopNoteTip;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人卖家的视频集头部
 */

public class PersonalVideosHeader extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept from initView so openLive can open the image viewer and the profile editor can find its
     * hosting Activity.
     */
    private Context context;
    private boolean initialized = false;
    /**
     * Supplies the shop id, live URL, logo, note text and hostStat flag; each handler checks it
     * and its feed for null before acting.
     */
    private PersonalHeaderModel headerModel;
    // 头像
    private WdImageView userLogo;
    // 用户名
    private TextView userName;
    // 加V标志
    private WdImageView userTag;
    // 说明
    private TextView description;
    // 返现
    private TextView backRate;
    // 收藏数量
    private TextView collectNum;
    // 收藏
    private TextView collectNumW;
    // 返现
    private TextView backRateW;
    // 位置
    private TextView location;
    // 微店账号
    private TextView account;
    // 进店收藏按钮
    private EnterShopCollectV2Btn collectBtn;
    // 底部返现
    private TextView backRateEnd;
    // 底部收藏数量
    private TextView collectNumEnd;
    // 右侧区域
    private View rightArea;
    // 推荐区域容器
    private RecmendShopCard recShopCard;
    // 下方展开区域
    private LinearLayout expandArea;
    // 是否已展开
    private boolean expanded = false;
    // 直播入口
    private ViewStub liveStub;
    // 是否已渲染
    private boolean liveShown = false;
    // 收藏按钮点击事件
    private CollectClickListener collectClickListener;


    /**
     * Only the layout-inflation constructors exist, and both delegate all setup to initView.
     */
    public PersonalVideosHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalVideosHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The listener is read when each event fires, so it may be set after construction; while it is
     * null those events are dropped.
     */
    public void setOnCollectBtnClickListener(CollectClickListener listener) {
        this.collectClickListener = listener;
    }

    /**
     * Inflation must come first, because every findViewById below looks up children merged into
     * this view from the layout; an id bound to a different view type would fail at the cast.
     */
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.wdb_homepage_seller_header_layout, this);
        userLogo = (WdImageView) findViewById(R.id.user_logo);
        userName = (TextView) findViewById(R.id.user_name);
        userTag = (WdImageView) findViewById(R.id.user_tag);
        description = (TextView) findViewById(R.id.description);
        backRate = (TextView) findViewById(R.id.back_rate);
        collectNum = (TextView) findViewById(R.id.collect_num);
        collectNumW = (TextView) findViewById(R.id.collect_num_w);
        backRateW = (TextView) findViewById(R.id.back_rate_w);
        location = (TextView) findViewById(R.id.location);
        account = (TextView) findViewById(R.id.account);
        collectBtn = (EnterShopCollectV2Btn) findViewById(R.id.collect_btn);
        backRateEnd = (TextView) findViewById(R.id.back_rate_end);
        collectNumEnd = (TextView) findViewById(R.id.collect_num_end);
        rightArea = findViewById(R.id.right_area);
        recShopCard = (RecmendShopCard)findViewById(R.id.rec_area);
        expandArea = (LinearLayout)findViewById(R.id.expand_area);
        liveStub  = (ViewStub)findViewById(R.id.live_stub);
        // 价格使用特殊字体
        collectNum.setTypeface(AppUtil.getmPriceTypeface());
        backRate.setTypeface(AppUtil.getmPriceTypeface());

        userLogo.setOnClickListener(this);
        userName.setOnClickListener(this);
        // 底部返现数据点击
        findViewById(R.id.back_rate_end).setOnClickListener(this);
        // 底部收藏点击
        findViewById(R.id.collect_num_end).setOnClickListener(this);
        // Callbacks from the enter-shop/collect button are translated into CollectClickListener
        // calls; the start and finish callbacks are intentionally no-ops.
        collectBtn.setOnShopClickedLinster(new EnterShopCollectV2Btn.ShopClickListener() {
            @Override
            public void onShopClick() {
                // A shop click is forwarded only when hostStat is true, the flag the other
                // callbacks pass as selfProfile.
                if (headerModel != null && headerModel.feed != null && headerModel.feed.hostStat && collectClickListener != null) {
                    collectClickListener.onShopClick();
                }
            }

            @Override
            public void onShopStatusChanged(int i) {
                if (collectClickListener != null && headerModel != null && headerModel.feed != null) {
                    // hasShop is derived from the shop id, so an empty or null shopId reports
                    // false.
                    collectClickListener.onShopStatusChanged(headerModel.feed.hostStat, !TextUtils.isEmpty(headerModel.feed.shopId));
                }
            }

            @Override
            public void onCollectStateChanged(int i) {
                if (collectClickListener != null) {
                    // Button states map as follows: state 0 gives (false, 1), meaning collected;
                    // state 3 gives (false, 0), meaning uncollected; any other value, for example
                    // 1, gives (true, 0), meaning the button is busy.
                    if (i == 0) {// 收藏
                        collectClickListener.onCollectButtonChanged(false, 1);
                    } else if (i == 3) {// 取消收藏
                        collectClickListener.onCollectButtonChanged(false, 0);
                    } else {
                        collectClickListener.onCollectButtonChanged(true, 0);
                    }
                }
            }

            @Override
            public void onCollectStart() {

            }

            @Override
            public void onCollectFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by view id: rebate labels call onCollectClick(0, hostStat) for any
        // viewer; collect labels call onCollectClick(1, …) only when hostStat is true; the avatar
        // goes to openLive.
        int i = v.getId();
        if (i == R.id.right_area) {
            openShopDetail();
        } else if (i == R.id.back_rate || i == R.id.back_rate_end) {
            if (collectClickListener != null && headerModel != null && headerModel.feed != null) {
                collectClickListener.onCollectClick(0, headerModel.feed.hostStat);
            }
        } else if (i == R.id.collect_num || i == R.id.collect_num_end) {
            if (collectClickListener != null && headerModel != null && headerModel.feed != null && headerModel.feed.hostStat) {
                collectClickListener.onCollectClick(1, headerModel.feed.hostStat);
            }
        } else if (i == R.id.user_logo) {
            openLive();

        }
    }

    /**
     * When a live URL is present it wins and opens as an H5 page. Otherwise a non-empty logo opens
     * in the image viewer as a one-item list. The click is tracked even when neither exists, with
     * type left as "".
     */
    private void openLive() {
        if (headerModel != null && headerModel.feed != null) {
            String type = "";
            if (!TextUtils.isEmpty(headerModel.feed.liveUrl)){
                HybridClient.toStaticH5(AppUtil.getAppContext(), headerModel.feed.liveUrl);
                type = "1";
            }else if (!TextUtils.isEmpty(headerModel.feed.getFinalLogoStr())){
                // 打开图片大图
                ArrayList<String> listUrl = new ArrayList<>();
                listUrl.add(headerModel.feed.getFinalLogoStr());
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("listUrl", listUrl);
                WDBRoute.commentImage(context, bundle);
                type = "0";
            }
            // The try/catch is there only because JSONObject.put declares a checked JSONException.
            JSONObject extras = new JSONObject();
            try {
                extras.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("live_broadcast", extras);
        }
    }


    /**
     * 个人简介更新
     *
     * @param personProfile 个人简介
     */
    public void setPersonalProfile(String personProfile) {
        // A blank profile does not overwrite the stored note, but it is still handed to
        // ShopNoteTip below, which renders it as given.
        if (headerModel != null && headerModel.feed != null && !TextUtils.isEmpty(personProfile)) {
            headerModel.feed.shopNote = personProfile;
        }

        ShopNoteTip.TipListener listener = new ShopNoteTip.TipListener() {
            @Override
            public void onEditClick() {
                Intent intent = new Intent();
                // The current note is pre-filled in the editor only when the feed marks it as not
                // blank. If no Activity can be found from the context, nothing opens, but the
                // click is still tracked.
                if (headerModel != null && headerModel.feed != null && !headerModel.feed.shopNoteBlank) {
                    intent.putExtra("personal_profile", headerModel.feed.shopNote);
                }
                Activity activity = CommonUtil.getActivity(context);
                if (activity != null) {
                    intent.setClass(activity, EditPersonalProfileActivity.class);
                    activity.startActivity(intent);
                }
                WDUT.trackClickEvent("seller_edit_profile");
            }

            @Override
            public void onIconClick(boolean hasShop) {
                JSONObject object = new JSONObject();
                try {
                    // The tracked type is "0" when the seller has a shop and "1" when not.
                    object.put("type", hasShop ? "0" : "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("seller_icon_profile", object);
            }
        };
        // The description TextView is styled in place each time this method runs.
        ShopNoteTip shopNoteTip = new ShopNoteTip(description, personProfile);
        shopNoteTip
                .setHighlightColor(R.color.wdb_homepage_black01)
                .setTipListener(headerModel == null || headerModel.feed == null || !headerModel.feed.hostStat ? null : listener)
                .apply();
    }

    /**
     * Returns the same model instance the header reads, so changes made through it, such as
     * shopNote, affect later clicks.
     */
    public PersonalHeaderModel getHeaderData() {
        return headerModel;
    }


    /**
     * 收藏按钮点击事件
     */
    public interface CollectClickListener {
        /**
         * 返现或收藏区域点击
         *
         * @param clickLabelType 0:返现区域 1:收藏区域
         * @param selfProfile    是否是自己的主页
         */
        void onCollectClick(int clickLabelType, boolean selfProfile);

        /**
         * 收藏按钮状态发生变化
         *
         * @param isBusying 是否处理中
         * @param type      0:表示取消收藏 1:表示收藏
         */
        void onCollectButtonChanged(boolean isBusying, int type);

        /**
         * 收藏店铺按钮状态改变
         *
         * @param selfProfile 是否当前用户是自己
         * @param hasShop     是否有店铺
         */
        void onShopStatusChanged(boolean selfProfile, boolean hasShop);

        /**
         * 个人微店点击事件
         */
        void onShopClick();
    }

    /**
     * Needs a non-empty shopId; without one nothing is tracked or opened. The tracking event is
     * sent before routing, and the application context is used for navigation rather than the
     * view's context.
     */
    private void openShopDetail() {
        if (headerModel != null && headerModel.feed != null && !TextUtils.isEmpty(headerModel.feed.shopId)) {
            JSONObject extras = new JSONObject();
            try {
                extras.put("shopId", headerModel.feed.shopId);
                // 点击来源类型
                extras.put("clickType", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("seller_icon_to_shop", extras);
            // Route parameters go into a NullMap keyed as WDBRoute.shopDetail expects, carrying
            // the model's spoor and adsk along with the shop id.
            Map<String, String> map = new NullMap<>();
            map.put("shop_id", headerModel.feed.shopId);
            map.put("spoor", headerModel.spoor);
            map.put("adsk", headerModel.adsk);
            WDBRoute.shopDetail(AppUtil.getAppContext(), map);

        }
    }

    /**
     * Exposes the button so callers can update its collect or shop state directly; its callbacks
     * still flow through the listener installed in initView.
     */
    public EnterShopCollectV2Btn getCollectButon() {
        return collectBtn;
    }

}
