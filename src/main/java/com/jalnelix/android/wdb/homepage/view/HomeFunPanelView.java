/*
 * Renders a profile header panel with three count cells, two EnterShopCollectV2Btn buttons, a
 * private chat entry, a collapsible strip of similar-user recommendations and a horizontal banner
 * card list built from the feed. bindData fills everything from a PersonalHeaderModel and the feed
 * list. It must run before setSimilarUsers or any recommend toggle, because it creates
 * recommendAdapter. The recommend strip moves between the collapsed, expanded and refresh states
 * held in recommendState, driven by taps, by EVENT_SHOW_SIMILAR_USERS messages from WDMessager,
 * and by the owner through showRecommendLoading and setRecommendExpanded. Taps and state changes
 * go to the FollowListener set by setOnFollowListener.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.exposure.listener.ExposurePartlyReportView;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCircleEnterModel;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.widget.EnterShopCollectV2Btn;

import homepage.feed.BannerAdapter;
import homepage.feed.SimilarUserAdapter;

import java.util.HashMap;
import java.util.List;

public class HomeFunPanelView extends LinearLayout implements View.OnClickListener {
    /**
     * Receiver of the panel's callbacks. Most callers check it for null, but toggleRecommend
     * reaches it through notifyRecommendAction without a check, so it must be set before any
     * recommend toggle.
     */
    private FollowListener followListener;
    /**
     * Set by bindData; the click handler and the button callbacks read feed flags from it.
     */
    private PersonalHeaderModel headerModel;
    /**
     * Feed kept from bindData so reportExposure can walk the same list that bindCards checked.
     */
    private List<HomeBaseFeedBean> feedList;

    /**
     * Delegates to the three-argument constructor, which inflates the layout and registers with
     * WDMessager.
     */
    public HomeFunPanelView(Context context) {
        this(context, null, 0);
        WDMessager.getInstance().register(this);
    }

    public HomeFunPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        WDMessager.getInstance().register(this);
    }

    /**
     * Sets recommendState to collapsed before initViews so the first bindData draws the down
     * arrow. Registration sits in finally, so the view subscribes to EVENT_SHOW_SIMILAR_USERS even
     * if inflation throws.
     */
    public HomeFunPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            recommendState = STATE_COLLAPSED;
            initViews();
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    /**
     * Inflates the panel layout into this view and caches its children. The fields set here are
     * later used without null checks, so the layout must contain each of these ids.
     */
    private void initViews() {
        inflate(getContext(), R.layout.wdb_homepage_seller_header_panel, this);
        collectNumView = findViewById(R.id.collect_num);
        collectTitleView = findViewById(R.id.tv_collect_num_title);
        backRateView = findViewById(R.id.back_rate);
        backRateTitleView = findViewById(R.id.tv_back_rate_title);
        zanView = findViewById(R.id.tv_zan);
        zanTitleView = findViewById(R.id.tv_zan_title);
        collectButton = findViewById(R.id.btn_collect);
        createCenterButton = findViewById(R.id.btn_create_center);
        groupChatLayout = findViewById(R.id.ll_group_chat);
        groupChatIcon = findViewById(R.id.iv_group_chat);
        sameRecommendLayout = findViewById(R.id.ll_same_recommend);
        sameRecommendIcon = findViewById(R.id.iv_same_recommend);
        recommendList = findViewById(R.id.recommend_list);
        cardList = findViewById(R.id.card_list);
        cardContainer = findViewById(R.id.ll_card);

        // The three count cells share the price typeface from AppUtil.
        collectNumView.setTypeface(AppUtil.getmPriceTypeface());
        zanView.setTypeface(AppUtil.getmPriceTypeface());
        backRateView.setTypeface(AppUtil.getmPriceTypeface());

        groupChatLayout.setOnClickListener(this);
        // Builds the spinner used by showRecommendLoading: one full turn about the view's centre
        // every 500 ms, linear, repeated forever, held at its end state and starting 10 ms after
        // it begins.
        refreshAnimation = new RotateAnimation(
                0.0f, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        refreshAnimation.setInterpolator(interpolator);
        refreshAnimation.setDuration(500);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setStartOffset(10);
    }

    /**
     * Fills every part of the panel from data and feedList; data.feed must be non-null. For
     * visitors, isShopFollowed picks the follow button state, and only a hasPrivateMessage of
     * exactly 1 shows the chat entry. link and the shop id go to both buttons. The recommend
     * adapter and its exposure tracking are built on the first call only, and later binds reuse
     * them.
     */
    public void bindData(PersonalHeaderModel data, boolean isShopFollowed, List<HomeBaseFeedBean> feedList, String link, int hasPrivateMessage) {
        this.headerModel = data;
        this.feedList = feedList;

        cardContainer.setVisibility(VISIBLE);
        // In the shop favour count cell, a negative count is shown as 0 and gets no click
        // listener. Counts above 10000 go through CommonUtil.toWanValue and get the
        // wdb_homepage_ic_wan drawable on the right; a count of exactly 10000 still prints as
        // 10000.
        if (data.feed.shopFavorCount >= 0) {
            backRateView.setVisibility(VISIBLE);
            backRateTitleView.setVisibility(VISIBLE);
            if (data.feed.shopFavorCount > 10000) {
                double wanValue = CommonUtil.toWanValue(data.feed.shopFavorCount, true);
                backRateView.setText(String.valueOf(wanValue));
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.wdb_homepage_ic_wan);
                // setCompoundDrawables needs explicit bounds, so they are set to the drawable's
                // intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                backRateView.setCompoundDrawables(null, null, drawable, null);
            } else {
                backRateView.setText(String.valueOf(data.feed.shopFavorCount));
            }
            backRateView.setOnClickListener(this);
            backRateTitleView.setOnClickListener(this);
        } else {
            backRateView.setText("0");
            backRateView.setVisibility(VISIBLE);
            backRateTitleView.setVisibility(VISIBLE);
        }

        // Same display rule for the user's own favour count, but this cell stays visible and
        // clickable whatever the value.
        if (data.feed.myFavorCount >= 0) {
            if (data.feed.myFavorCount > 10000) {
                double wanValue = CommonUtil.toWanValue(data.feed.myFavorCount, true);
                collectNumView.setText(String.valueOf(wanValue));
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.wdb_homepage_ic_wan);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                collectNumView.setCompoundDrawables(null, null, drawable, null);
            } else {
                collectNumView.setText(String.valueOf(data.feed.myFavorCount));
            }
        } else {
            collectNumView.setText("0");
        }
        collectNumView.setVisibility(VISIBLE);
        collectTitleView.setVisibility(VISIBLE);
        collectNumView.setOnClickListener(this);
        collectTitleView.setOnClickListener(this);

        // The likes cell uses > 0 rather than >= 0, so both zero and negative counts show 0. Click
        // listeners are attached only for positive counts, and onClick takes no action for them.
        if (data.feed.favorNum > 0) {
            zanView.setVisibility(VISIBLE);
            zanTitleView.setVisibility(VISIBLE);
            if (data.feed.favorNum > 10000) {
                double wanValue = CommonUtil.toWanValue(data.feed.favorNum, true);
                zanView.setText(String.valueOf(wanValue));
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.wdb_homepage_ic_wan);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                zanView.setCompoundDrawables(null, null, drawable, null);
            } else {
                zanView.setText(String.valueOf(data.feed.favorNum));
            }
            zanView.setOnClickListener(this);
            zanTitleView.setOnClickListener(this);
        } else {
            zanView.setText("0");
            zanView.setVisibility(VISIBLE);
            zanTitleView.setVisibility(VISIBLE);
        }

        // Both buttons get the link and shop id, even when createCenterButton ends up hidden.
        collectButton.setLink(link);
        collectButton.setShopId(data.feed.shopId);
        createCenterButton.setLink(link);
        createCenterButton.setShopId(data.feed.shopId);
        // The host sees both buttons, in states 5 and 4, and no chat or recommend entry. A visitor
        // sees only collectButton: state 2 for a special collect, 1 when followed and 0 otherwise.
        // The recommend entry shows only in the first two cases.
        if (headerModel.feed.hostStat) {
            collectButton.setVisibility(VISIBLE);
            createCenterButton.setVisibility(VISIBLE);
            groupChatLayout.setVisibility(GONE);
            sameRecommendLayout.setVisibility(GONE);
            collectButton.setBtnState(5);
            createCenterButton.setBtnState(4);
        } else {
            collectButton.setVisibility(VISIBLE);
            createCenterButton.setVisibility(GONE);
            if (hasPrivateMessage == 1) {
                groupChatLayout.setVisibility(VISIBLE);
                groupChatLayout.setOnClickListener(this);
            } else {
                groupChatLayout.setVisibility(GONE);
            }

            sameRecommendLayout.setOnClickListener(this);
            if (headerModel.feed.isSpecialCollected) {
                collectButton.setBtnState(2);
                sameRecommendLayout.setVisibility(VISIBLE);
            } else if (isShopFollowed) {
                collectButton.setBtnState(1);
                sameRecommendLayout.setVisibility(VISIBLE);
            } else {
                collectButton.setBtnState(0);
                sameRecommendLayout.setVisibility(GONE);
            }

            // Redraws the recommend entry for the state kept across binds. In STATE_REFRESH
            // neither branch runs, so the background and icon keep what showRecommendLoading set.
            if (recommendState == STATE_EXPANDED) {
                sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_red);
                sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_up);
            } else if (recommendState == STATE_COLLAPSED) {
                sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_33);
                sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_down);
            }
        }

        // One listener is shared by both buttons and forwards their events to followListener;
        // onClicked does nothing.
        EnterShopCollectV2Btn.ShopClickListener shopClickListener = new EnterShopCollectV2Btn.ShopClickListener() {
            @Override
            public void onClicked() {
            }

            @Override
            public void onShopTapped() {
                if (followListener != null) {
                    followListener.onShopTapped();
                }
            }

            @Override
            public void onRefresh() {
                if (followListener != null) {
                    followListener.onRefresh();
                }
            }

            @Override
            public void onStateChanged(int now) {
                // State 1 reports the host flag and whether the shop id is non-empty. States 1 and
                // 2 both reveal the recommend entry, matching the followed and special-collected
                // cases above.
                if (now == 1) {
                    if (followListener != null && headerModel != null && headerModel.feed != null) {
                        followListener.onHostStateChanged(headerModel.feed.hostStat, !TextUtils.isEmpty(headerModel.feed.shopId));
                    }
                    sameRecommendLayout.setVisibility(VISIBLE);
                } else if (now == 2) {
                    sameRecommendLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStateClicked(int after) {
                if (followListener != null) {
                    // Maps the button's new state to a toggle call. 0 gives (false, 1), 3 gives
                    // (false, 3), and any other value, for example 1, gives (true, 4).
                    if (after == 0) {
                        followListener.onRecommendToggle(false, 1);
                    } else if (after == 3) {
                        followListener.onRecommendToggle(false, 3);
                    } else {
                        followListener.onRecommendToggle(true, 4);
                    }
                }
            }
        };
        collectButton.setOnShopClickedLinster(shopClickListener);
        createCenterButton.setOnShopClickedLinster(shopClickListener);
        // bindCards runs on every bind and may also report feed exposure.
        bindCards(feedList);

        // The null guard attaches the layout manager, item decoration and scroll listener only
        // once. Without it, each bind would add another 9 dp decoration and another exposure
        // listener.
        if (recommendAdapter == null) {
            recommendAdapter = new SimilarUserAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendList.setLayoutManager(layoutManager);
            recommendList.setAdapter(recommendAdapter);
            // 9 dp converted to pixels becomes the right gap of every recommend card.
            recommendList.addItemDecoration(new ItemSpacingDecoration(AppUtil.DensityUtil.dip2px(getContext(), 9)));

            // Lets the exposure listener ask which positions of recommendList are partly visible,
            // passing its float argument straight to ExposureUtil.
            ExposurePartlyReportView exposurePartlyReportView = new ExposurePartlyReportView() {
                @Override
                public int getFirstPartVisibleVisiblePosition(float v) {
                    return ExposureUtil.getFirstPartVisiblePosition(recommendList, v);
                }

                @Override
                public int getLastPartVisibleVisiblePosition(float v) {
                    return ExposureUtil.getLastPartVisiblePosition(recommendList, v);
                }
            };
            ExposureRecyclerScrollListener mExposureListener = new ExposureRecyclerScrollListener(exposurePartlyReportView);
            // For each adapter position from fromPos to toPos inclusive, a SimilarUser is reported
            // as a recommend_follow exposure carrying its userId; for example, (2, 4) reports
            // positions 2, 3 and 4. An index past the data, or any tracking error, is caught and
            // skipped, so the remaining positions are still reported.
            mExposureListener.setTriggerRecycleToReport(new ExposureReportListener() {
                @Override
                public void triggerReport(int fromPos, int toPos) {
                    if (recommendAdapter == null) {
                        return;
                    }
                    for (int pos = fromPos; pos <= toPos; pos++) {
                        try {
                            Object data = recommendAdapter.getData().get(pos);
                            if (data != null && data instanceof SimilarUserResponse.SimilarUser) {
                                SimilarUserResponse.SimilarUser card = (SimilarUserResponse.SimilarUser) data;
                                HashMap map = new HashMap<>(1);
                                map.put("userId", String.valueOf(card.userId));
                                WDUT.trackExposure(map, "recommend_follow");
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }, 500, 0.6f);
            recommendList.addOnScrollListener(mExposureListener);
        }
    }

    /**
     * Shows the list only for a non-empty result. Null or empty input hides it and leaves the old
     * adapter data in place. bindData must already have created recommendAdapter.
     */
    public void setSimilarUsers(List<SimilarUserResponse.SimilarUser> similarUsers) {
        if (similarUsers != null && similarUsers.size() > 0) {
            recommendList.setVisibility(VISIBLE);
            recommendAdapter.setNewData(similarUsers);
        } else {
            recommendList.setVisibility(GONE);
        }
    }

    /**
     * Returns without showing cards or reporting exposure when the feed has fewer than two
     * entries. Otherwise each 1044 bean sets cardList visibility, so when several are present the
     * last one wins. A bean of that type must be a PersonalCircleEnterModel for the cast to hold.
     */
    private void bindCards(List<HomeBaseFeedBean> feedList) {
        if (feedList.size() < 2) {
            return;
        }
        for (HomeBaseFeedBean bean : feedList) {
            if (bean != null) {
                // 1044: personal circle entrance card
                if (bean.frontType == 1044) {
                    PersonalCircleEnterModel circle = (PersonalCircleEnterModel) bean;
                    if (circle.feed != null && circle.feed.bannerList != null && circle.feed.bannerList.size() > 0) {
                        cardList.setVisibility(VISIBLE);
                        handleBanner(circle.feed.bannerList);
                    } else {
                        cardList.setVisibility(GONE);
                    }
                }
            }
        }
        reportExposure();
    }

    BannerAdapter bannerAdapter;

    /**
     * Each call replaces bannerAdapter and cardList's layout manager with fresh ones. It then adds
     * exposure tracking like the recommend list's, but reporting targetUrl and title under the
     * current page as banner.
     */
    private void handleBanner(List<PersonalCircleEnterModel.BannerListBean> bannerList) {
        bannerAdapter = new BannerAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardList.setLayoutManager(layoutManager);
        cardList.setAdapter(bannerAdapter);
        bannerAdapter.addData(bannerList);
        ExposurePartlyReportView exposurePartlyReportView = new ExposurePartlyReportView() {
            @Override
            public int getFirstPartVisibleVisiblePosition(float v) {
                return ExposureUtil.getFirstPartVisiblePosition(cardList, v);
            }

            @Override
            public int getLastPartVisibleVisiblePosition(float v) {
                return ExposureUtil.getLastPartVisiblePosition(cardList, v);
            }
        };
        ExposureRecyclerScrollListener mExposureListener = new ExposureRecyclerScrollListener(exposurePartlyReportView);
        mExposureListener.setTriggerRecycleToReport(new ExposureReportListener() {
            @Override
            public void triggerReport(int fromPos, int toPos) {
                if (bannerAdapter == null) {
                    return;
                }
                for (int pos = fromPos; pos <= toPos; pos++) {
                    try {
                        Object data = bannerAdapter.getData().get(pos);
                        if (data != null && data instanceof PersonalCircleEnterModel.BannerListBean) {
                            PersonalCircleEnterModel.BannerListBean card = (PersonalCircleEnterModel.BannerListBean) data;
                            HashMap map = new HashMap<>(1);
                            map.put("url", card.targetUrl);
                            map.put("title", card.title);
                            WDUT.trackExposure(map, WDUT.getCurPage(), "banner");
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }, 500, 0.6f);
        cardList.addOnScrollListener(mExposureListener);
    }

    /**
     * Reports each non-null bean not yet flagged, then flags it, so a bean is reported at most
     * once however often bindData runs. The map returned by buildFeedMap is fed into the next call
     * rather than replaced by a new one.
     */
    private void reportExposure() {
        NullMap<String, String> params = new NullMap<>();
        for (HomeBaseFeedBean bean : feedList) {
            if (bean != null && !bean.hasExposure) {
                params = FeedParamBuilder.buildFeedMap(params, bean);
                bean.hasExposure = true;
                UTUtil.commitItemExposure(2201, params, "seller_profile_page");
            }
        }
    }

    /**
     * A count cell opens its list through onCardAction, type 1 for the shop favour cell and 0 for
     * the user's favour cell. This happens when the viewer is the host or the matching list-show
     * flag is true; otherwise a privacy toast is shown.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rate || id == R.id.tv_back_rate_title) {
            if (headerModel.feed.hostStat) {
                if (followListener != null) {
                    followListener.onCardAction(1, headerModel.feed.hostStat);
                }
            } else if (headerModel.feed.shopFavorListShow) {
                if (followListener != null) {
                    followListener.onCardAction(1, headerModel.feed.hostStat);
                }
            } else {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "由于对方隐私设置，粉丝列表不可见");
            }
        } else if (id == R.id.collect_num || id == R.id.tv_collect_num_title) {
            if (headerModel.feed.hostStat) {
                if (followListener != null) {
                    followListener.onCardAction(0, headerModel.feed.hostStat);
                }
            } else if (headerModel.feed.myFavorListShow) {
                if (followListener != null) {
                    followListener.onCardAction(0, headerModel.feed.hostStat);
                }
            } else {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "由于对方隐私设置，关注列表不可见");
            }
        } else if (id == R.id.tv_zan || id == R.id.tv_zan_title) {
            // likes have no click action
        } else if (id == R.id.ll_same_recommend) {
            // Toggles from the current state; in STATE_REFRESH this only redraws the refresh icon.
            toggleRecommend(recommendState);
        } else if (id == R.id.ll_group_chat) {
            // Tracks a private_chat click with the IM url, then navigates to it through Nav.
            if (headerModel != null && headerModel.feed != null) {
                HashMap map = new HashMap<>(1);
                map.put("url", headerModel.feed.imUrl);
                WDUT.trackClickEvent("private_chat", map);
                Nav.from(getContext()).toUri(headerModel.feed.imUrl);
            }
        }
    }

    /**
     * An Integer value is treated as the state to toggle from, not the target, so sending
     * STATE_COLLAPSED (0) expands the list. Values of other types are ignored.
     */
    @WDSubscribe(route = "EVENT_SHOW_SIMILAR_USERS")
    public void handleShowSimilarUsers(WDMessage message) {
        if (message.getValue() instanceof Integer) {
            toggleRecommend((int) message.getValue());
        }
    }

    private void notifyRecommendAction(int state) {
        followListener.onRecommendAction(state);
    }

    /**
     * Collapsing hides the list and clears its data, so the next expand stays empty until
     * setSimilarUsers is called; expanding only shows the list. Both of these track
     * recommend_unfold with the new state. Any other before value leaves recommendState unchanged
     * and shows the refresh icon. The resulting state is then always sent to onRecommendAction.
     */
    private void toggleRecommend(int before) {
        if (before == STATE_EXPANDED) {
            recommendState = STATE_COLLAPSED;
            recommendList.setVisibility(GONE);
            recommendAdapter.clearData();
            sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_33);
            sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_down);
            HashMap map = new HashMap<>(1);
            map.put("unfoldType", STATE_COLLAPSED);
            WDUT.trackClickEvent("recommend_unfold", map);
        } else if (before == STATE_COLLAPSED) {
            recommendState = STATE_EXPANDED;
            recommendList.setVisibility(VISIBLE);
            sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_red);
            sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_up);
            HashMap map = new HashMap<>(1);
            map.put("unfoldType", STATE_EXPANDED);
            WDUT.trackClickEvent("recommend_unfold", map);
        } else {
            sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_33);
            sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_refresh);
        }

        notifyRecommendAction(recommendState);
    }

    /**
     * Current recommend entry state, one of the three constants below. It is also written by
     * showRecommendLoading and setRecommendExpanded.
     */
    int recommendState;
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_REFRESH = 2;

    private TextView collectNumView, collectTitleView, backRateView, backRateTitleView, zanView, zanTitleView;
    private EnterShopCollectV2Btn collectButton;
    private EnterShopCollectV2Btn createCenterButton;
    private LinearLayout groupChatLayout;
    private ImageView groupChatIcon;
    private LinearLayout sameRecommendLayout;
    private ImageView sameRecommendIcon;
    private RecyclerView recommendList;
    private RecyclerView cardList;
    private View cardContainer;
    SimilarUserAdapter recommendAdapter;
    RotateAnimation refreshAnimation;

    /**
     * Callbacks the panel forwards to its owner. cardType is 0 or 1 from count cell taps,
     * onRecommendToggle comes from button state clicks, and onRecommendAction receives the
     * recommend state after each toggle.
     */
    public interface FollowListener {

        void onShopTapped();

        void onRecommendAction(int now);

        void onCardAction(int cardType, boolean isMe);

        void onHostStateChanged(boolean isMe, boolean hasShop);

        void onRecommendToggle(boolean isOpen, int type);

        void onRefresh();
    }

    /**
     * Enters STATE_REFRESH and spins the arrow with refreshAnimation until setRecommendExpanded
     * clears it. While in this state, a tap only redraws the icon.
     */
    public void showRecommendLoading() {
        recommendState = STATE_REFRESH;
        sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_33);
        sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_refresh);
        if (refreshAnimation != null) {
            sameRecommendIcon.setAnimation(refreshAnimation);
        }
    }

    /**
     * Ends loading by clearing the spinner and setting expanded or collapsed. It neither changes
     * recommendList visibility nor notifies the listener, so the owner supplies the list data
     * separately.
     */
    public void setRecommendExpanded(boolean expanded) {
        sameRecommendIcon.clearAnimation();
        if (expanded) {
            recommendState = STATE_EXPANDED;
            sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_red);
            sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_up);
        } else {
            recommendState = STATE_COLLAPSED;
            sameRecommendLayout.setBackgroundResource(R.drawable.wdb_homepage_bg_6_33);
            sameRecommendIcon.setImageResource(R.drawable.wdb_homepage_ic_same_arrow_down);
        }
    }

    public void setOnFollowListener(FollowListener listener) {
        this.followListener = listener;
    }

    /**
     * Gives every item the same right gap of spacing pixels and no other offset.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            outRect.right = spacing;
        }
    }
}
