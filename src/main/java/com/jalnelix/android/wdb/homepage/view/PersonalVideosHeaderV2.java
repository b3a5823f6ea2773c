/*
 * Profile header view that inflates one layout and, in bindData, fills the avatar, name,
 * expandable profile note, live ring, up to two circle labels, a talent line, a wrapping row of
 * tags and a function panel from a PersonalHeaderModel. The model is kept in a field so that
 * onClick, onLogoClick, openShop and setPersonalProfile work on the most recently bound data.
 * Events from the panel and from collapsing the description go to the single
 * OnCollectBtnClickListener set by the host. clearData resets the views only after a bind has
 * happened, which dataLoaded tracks.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.BirthdayFormatter;
import com.jalnelix.android.wdb.homepage.widget.EnterShopCollectV2Btn;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalVideosHeaderV2 extends RelativeLayout implements View.OnClickListener {
    private WdImageView userLogo;
    private TextView userName;
    private MoreTextView2 description;
    private TextView account;
    private View rightArea;
    private FlexboxLayout userTagList;
    private TextView circleNameView;
    private TextView circleNameView2;
    private Context context;
    /**
     * Set to true by bindData even when the model is null, and read by clearData, so a header that
     * was never bound is not reset.
     */
    private boolean dataLoaded = false;

    private boolean expandedFlag = false;
    /**
     * Recomputed on every bind that has a feed, from whether shopId is non-empty.
     */
    private boolean hasShop = false;
    private PersonalHeaderModel headerModel;
    private OnCollectBtnClickListener listener;
    private boolean funPanelFlag;
    private HomeFunPanelView funPanel;
    private List<HomeBaseFeedBean> feedList;


    private View liveLayout;
    private WdImageView liveIcon;
    private View ovalView;


    public PersonalVideosHeaderV2(Context context) {
        super(context);
        initView(context);
    }

    public PersonalVideosHeaderV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalVideosHeaderV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnCollectBtnClickListener(OnCollectBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * All view references are resolved once here, so every id looked up must exist in the inflated
     * layout.
     */
    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's children directly under this
        // RelativeLayout.
        inflate(this.context, R.layout.wdb_homepage_seller_header_layout_v2, this);
        userLogo = findViewById(R.id.user_logo);
        userName = findViewById(R.id.user_name);
        description = findViewById(R.id.description);
        account = findViewById(R.id.account);
        rightArea = findViewById(R.id.right_area);
        liveLayout = findViewById(R.id.fl_live);
        liveIcon = findViewById(R.id.live_icon);
        ovalView = findViewById(R.id.oval);

        circleNameView = findViewById(R.id.tv_circle_name);
        circleNameView2 = findViewById(R.id.tv_circle_name2);
        userTagList = findViewById(R.id.user_tag_list);
        funPanel = findViewById(R.id.home_fun_panel);


        // Widths are fixed fractions of the screen on a 750-unit design width: 560/750 for the
        // description and 480/750 for the name. On a 1080 px screen that is 1080*560/750 = 806 px
        // and 1080*480/750 = 691 px. Multiplying before dividing keeps the integer result close.
        ViewGroup.LayoutParams layoutParams = description.getLayoutParams();
        layoutParams.width = (AppUtil.getScreenWidth(getContext()) * 560) / 750;
        userName.getLayoutParams().width = (AppUtil.getScreenWidth(getContext()) * 480) / 750;

    }

    public void clearData() {
        if (!dataLoaded) {
            return;
        }
        dataLoaded = false;
        expandedFlag = false;

        userLogo.load("");
        userName.setText("");
        description.setText("");
        circleNameView.setVisibility(GONE);
        circleNameView2.setVisibility(GONE);
        account.setVisibility(GONE);
        userTagList.setVisibility(GONE);
        funPanel.setVisibility(GONE);
    }

    /**
     * The fields and dataLoaded are set before the null check, so a null model or feed leaves the
     * views showing the previous bind.
     */
    public void bindData(PersonalHeaderModel headerModel, boolean funPanelFlag, List<HomeBaseFeedBean> feedList, String from, int feedsSize) {
        this.headerModel = headerModel;
        this.feedList = feedList;
        dataLoaded = true;
        this.funPanelFlag = funPanelFlag;

        if (headerModel == null || headerModel.feed == null) {
            return;
        }

        if (!TextUtils.isEmpty(headerModel.feed.shopId)) {
            hasShop = true;
        } else {
            hasShop = false;
        }

        userLogo.load(headerModel.feed.getFinalLogoStr());
        userName.setText(headerModel.feed.getFinalNameStr());

        // Avatar taps go through onClick to onLogoClick.
        userLogo.setOnClickListener(this);

        // An empty note hides the description. Otherwise setPersonalProfile stores and shows the
        // note, and the expand listener reports to the host only on collapse, when isExpanded is
        // false.
        if (TextUtils.isEmpty(headerModel.feed.shopNote)) {
            description.setVisibility(GONE);
        } else {
            description.setVisibility(VISIBLE);
            setPersonalProfile(headerModel.feed.shopNote);
            description.setOnExpandStateChangeListener(new MoreTextView2.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpanded) {
                    if (isExpanded == false) {
                        listener.onExpandClicked();
                    }
                }
            });
        }
        // A non-empty liveUrl starts the pulsing ring around the avatar; an empty one hides the
        // whole live layout.
        if (!TextUtils.isEmpty(headerModel.feed.liveUrl)) {
            startLiveAnimation();
        } else {
            hideLive();
        }

        circleNameView.setOnClickListener(this);
        circleNameView2.setOnClickListener(this);

        // One entry shows only the first label, two or more show the first two and ignore the
        // rest, and a null or empty list hides both. Each label keeps its bean as a tag, so
        // onClick can read the title and targetUrl.
        if (headerModel.feed.circleMasterList != null && headerModel.feed.circleMasterList.size() == 1) {
            circleNameView.setVisibility(VISIBLE);
            circleNameView2.setVisibility(GONE);
            circleNameView.setText(String.format("%s圈主", headerModel.feed.circleMasterList.get(0).title));
            circleNameView.setTag(headerModel.feed.circleMasterList.get(0));
        } else if (headerModel.feed.circleMasterList != null && headerModel.feed.circleMasterList.size() >= 2) {
            circleNameView.setVisibility(VISIBLE);
            circleNameView2.setVisibility(VISIBLE);
            circleNameView.setText(String.format("%s圈主", headerModel.feed.circleMasterList.get(0).title));
            circleNameView.setTag(headerModel.feed.circleMasterList.get(0));

            circleNameView2.setText(String.format("%s圈主", headerModel.feed.circleMasterList.get(1).title));
            circleNameView2.setTag(headerModel.feed.circleMasterList.get(1));
        } else {
            circleNameView.setVisibility(GONE);
            circleNameView2.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(headerModel.feed.creatorTalent)) {
            account.setVisibility(VISIBLE);
            account.setText(headerModel.feed.creatorTalent);
        } else {
            account.setVisibility(GONE);
        }

        // Text tags are collected in order: a formatted birthday when the timestamp is positive
        // (milliseconds, as java.util.Date takes), then the city, then the server tags. For
        // example, a birthday, a city and two tags give four text tags.
        List<String> tagList = new ArrayList<>();
        if (headerModel.feed.birthday > 0) {
            tagList.add(BirthdayFormatter.format(new Date(headerModel.feed.birthday)));
        }
        if (!TextUtils.isEmpty(headerModel.feed.userCity)) {
            tagList.add(headerModel.feed.userCity);
        }
        if (headerModel.feed.userTagList != null) {
            tagList.addAll(headerModel.feed.userTagList);
        }

        // The row is rebuilt only when there is a text tag, a feature logo or a positive gender.
        // Removing the old children first keeps a rebind from duplicating tags.
        if (tagList.size() > 0 || (!TextUtils.isEmpty(headerModel.feed.shopFeaturesLogo)) || headerModel.feed.userGender > 0) {

            userTagList.removeAllViews();

            if (!TextUtils.isEmpty(headerModel.feed.shopFeaturesLogo)) {
                View tag = View.inflate(context, R.layout.wdb_homepage_tag_item, null);
                WdImageView image = tag.findViewById(R.id.iv_tag);

                // The height is fixed at 15 dp, and the width is the height divided by the ratio
                // from getImageRatio. If that ratio is 0.25, a 45 px height gives a width of 180
                // px.
                int standardHeight = AppUtil.DensityUtil.dip2px(getContext(), 15);
                // width follows the image's aspect ratio at the fixed tag height
                int standardWidth = (int) (standardHeight / WDBImageRadioUtils.getImageRatio(headerModel.feed.shopFeaturesLogo, 0.25f));

                WdImageUrl.from(headerModel.feed.shopFeaturesLogo);
                WdFetcherBuilder imageBuilder = WdFetcherBuilder.newBuilderWithString(headerModel.feed.shopFeaturesLogo);

                // The image is requested in PNG format.
                imageBuilder.setImgFormat(WdImageUrl.Format.PNG.name());
                image.load(imageBuilder);

                // The tag is added before its size is set: it was inflated with no parent, and
                // addView gives it FlexboxLayout params, which setTagLayoutParams requires.
                userTagList.addView(tag);
                setTagLayoutParams(tag, standardHeight, standardWidth);
            }
            // Gender 1 adds the male icon and 2 the female icon. Any other positive value passes
            // the check above but adds no icon.
            if (headerModel.feed.userGender == 1) {
                View tag = View.inflate(context, R.layout.wdb_homepage_tag_item_gender, null);
                ImageView image = tag.findViewById(R.id.iv_gender);
                image.setImageResource(R.drawable.wdb_homepage_ic_male);
                userTagList.addView(tag);
                setTagMargin(tag);
            } else if (headerModel.feed.userGender == 2) {
                View tag = View.inflate(context, R.layout.wdb_homepage_tag_item_gender, null);
                ImageView image = tag.findViewById(R.id.iv_gender);
                image.setImageResource(R.drawable.wdb_homepage_ic_female);
                userTagList.addView(tag);
                setTagMargin(tag);
            }
            // Text tags come after the icons, so the row order is feature logo, gender, then the
            // text tags.
            setUserTagList(tagList);
            // Visibility follows the actual child count, because the entry check can pass while
            // nothing gets added.
            if (userTagList.getChildCount() > 0) {
                userTagList.setVisibility(VISIBLE);
            } else {
                userTagList.setVisibility(GONE);
            }

        } else {
            userTagList.setVisibility(GONE);
        }

        // The panel is rebound and shown on every bind that has a feed. Its FollowListener is
        // replaced each time, mapping each panel callback to one host method, and each call is
        // skipped while no host listener is set.
        funPanel.bindData(headerModel, funPanelFlag, feedList, from, feedsSize);
        funPanel.setVisibility(VISIBLE);
        funPanel.setOnFollowListener(new HomeFunPanelView.FollowListener() {
            @Override
            public void onCardAction(int action, boolean isCollected) {
                if (listener != null) {
                    listener.onFollowChanged(action, isCollected);
                }
            }

            @Override
            public void onRecommendAction(int action) {
                if (listener != null) {
                    listener.onTabSelected(action);
                }
            }

            @Override
            public void onShopTapped() {
                if (listener != null) {
                    listener.onMoreClicked();
                }
            }

            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onSubscribeClicked();
                }
            }

            @Override
            public void onRecommendToggle(boolean state, int position) {
                if (listener != null) {
                    listener.onCollectChanged(state, position);
                }
            }

            @Override
            public void onHostStateChanged(boolean state, boolean isRefresh) {
                if (listener != null) {
                    listener.onStateChanged(state, isRefresh);
                }
            }
        });
    }

    /**
     * Sets the size plus a top margin of 8 dp and a right margin of 6 dp (setMargins takes left,
     * top, right, bottom). Nothing changes unless the view already has FlexboxLayout params, which
     * it gets once added.
     */
    private void setTagLayoutParams(View tag, int height, int width) {
        int left = AppUtil.DensityUtil.dip2px(getContext(), 6);
        int top = AppUtil.DensityUtil.dip2px(getContext(), 8);
        int bottom = AppUtil.DensityUtil.dip2px(getContext(), 2);
        if (tag.getLayoutParams() instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) tag.getLayoutParams();
            params.height = height;
            params.width = width;
            params.setMargins(0, top, left, 0);
            tag.setLayoutParams(params);
        }
    }

    /**
     * Uses the same margins as setTagLayoutParams but keeps the view's own size.
     */
    private void setTagMargin(View tag) {
        int left = AppUtil.DensityUtil.dip2px(getContext(), 6);
        int top = AppUtil.DensityUtil.dip2px(getContext(), 8);
        int bottom = AppUtil.DensityUtil.dip2px(getContext(), 2);
        if (tag.getLayoutParams() instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) tag.getLayoutParams();
            params.setMargins(0, top, left, 0);
            tag.setLayoutParams(params);
        }
    }


    public void clearFunPanel() {
        funPanel.showRecommendLoading();
    }

    public void setFunPanelFlag(boolean funPanelFlag) {
        funPanel.setRecommendExpanded(funPanelFlag);
    }

    /**
     * Each string becomes a single-line, end-ellipsized white label, 18 dp tall with 9 dp side
     * padding, added to the row before its margins are applied.
     */
    private void setUserTagList(List<String> tagList) {
        int textPadding = AppUtil.DensityUtil.dip2px(getContext(), 9);
        for (int i = 0; i < tagList.size(); i++) {
            String data = tagList.get(i);
            TextView tv = new TextView(getContext());
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(data);
            tv.setTextColor(getResources().getColor(R.color.wdb_homepage_white));
            // TextView reads this value as sp.
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setIncludeFontPadding(false);
            tv.setPadding(textPadding, 0, textPadding, 0);
            tv.setBackgroundResource(R.drawable.wdb_homepage_bg_tag_9);
            tv.setHeight(AppUtil.DensityUtil.dip2px(getContext(), 18));
            userTagList.addView(tv);
            setTagMargin(tv);
        }
    }

    /**
     * Non-empty text is also written back into the bound feed, so getHeaderData returns it; empty
     * text is shown but not stored. setExpandOnce is called before the text is set.
     */
    public void setPersonalProfile(String profile) {
        if (headerModel != null && headerModel.feed != null && !TextUtils.isEmpty(profile)) {
            headerModel.feed.shopNote = profile;
        }
        description.setExpandOnce(true);
        description.setText(profile);
    }

    private void startLiveAnimation() {
        liveLayout.setVisibility(VISIBLE);
        liveIcon.load(R.drawable.wdb_homepage_ic_live3);
        // The three keyframes are evenly spaced, so the oval fades out and grows to 1.2x by the
        // middle of each 800 ms cycle, then holds until the cycle restarts.
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f);
        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.2f);
        PropertyValuesHolder valuesHolder3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.2f);
        ObjectAnimator mAnimator = ObjectAnimator.ofPropertyValuesHolder(ovalView, valuesHolder1, valuesHolder2, valuesHolder3);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.start();
    }

    private void hideLive() {
        liveLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view.
        int vId = v.getId();
        if (vId == R.id.right_area) { //进入店铺
            openShop();
        } else if (vId == R.id.back_rate || vId == R.id.back_rate_end) { //收藏
            // Reports action 0 together with the current hostStat.
            if (listener != null) {
                listener.onFollowChanged(0, headerModel.feed.hostStat);
            }

        } else if (vId == R.id.collect_num || vId == R.id.collect_num_end) {
            // Reports action 1, and only while hostStat is true.
            if (listener != null && headerModel.feed.hostStat) {
                listener.onFollowChanged(1, headerModel.feed.hostStat);
            }
        } else if (vId == R.id.user_logo) {
            onLogoClick();
        } else if(v.getId() == R.id.tv_circle_name || v.getId() == R.id.tv_circle_name2){
            // The tag is the circle bean set in bindData. Its title is tracked, then its targetUrl
            // is opened.
            PersonalHeaderModel.PersonalHeaderBean.CircleMasterListBean circleMaster = (PersonalHeaderModel.PersonalHeaderBean.CircleMasterListBean)v.getTag();
            HashMap<String,String> map = new HashMap<>(1);
            map.put("tagName",circleMaster.title);
            WDUT.trackClickEvent("circleTag",map);
            Nav.from(getContext()).toUri(circleMaster.targetUrl);
        }
    }

    private void onLogoClick() {
        if (headerModel == null || headerModel.feed == null) {
            return;
        }

        // A live URL takes priority and opens an H5 page with type "1". Otherwise the avatar URL
        // opens the image viewer as a one-item list with type "0". With neither, nothing opens but
        // the event is still tracked with flag at its initial value.
        String flag = "";
        if (!TextUtils.isEmpty(headerModel.feed.liveUrl)) {
            HybridClient.toStaticH5(AppUtil.getAppContext(), headerModel.feed.liveUrl);
            flag = "1";
        } else if (!TextUtils.isEmpty(headerModel.feed.getFinalLogoStr())) {
            ArrayList<String> listUrl = new ArrayList<>();
            listUrl.add(headerModel.feed.getFinalLogoStr());
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("listUrl", listUrl);
            WDBRoute.commentImage(context, bundle);
            flag = "0";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("live_broadcast",jsonObject);
    }

    public PersonalHeaderModel getHeaderData() {
        return headerModel;
    }

    private void openShop() {
        // Without a shopId there is no tracking and no navigation.
        if (headerModel == null || headerModel.feed == null || TextUtils.isEmpty(headerModel.feed.shopId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", headerModel.feed.shopId);
            jsonObject.put("clickType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("seller_icon_to_shop", jsonObject);

        // The shop route gets the shop id together with the model's spoor and adsk values.
        Map<String, String> params = new NullMap<>();
        params.put("shop_id", headerModel.feed.shopId);
        params.put("spoor", headerModel.spoor);
        params.put("adsk", headerModel.adsk);
        WDBRoute.shopDetail(AppUtil.getAppContext(), params);
    }

    /**
     * Forwards the list to the function panel.
     */
    public void setSimilarUsers(List<SimilarUserResponse.SimilarUser> users) {
        funPanel.setSimilarUsers(users);
    }

    /**
     * Host callbacks. The panel's FollowListener feeds most of them, onExpandClicked comes from
     * collapsing the description, and onFollowChanged is also called from onClick.
     */
    public interface OnCollectBtnClickListener {
        void onFollowChanged(int action, boolean isCollected);

        void onTabSelected(int action);

        void onCollectChanged(boolean state, int position);

        void onStateChanged(boolean state, boolean isRefresh);

        void onExpandClicked();

        void onMoreClicked();

        void onSubscribeClicked();
    }

    public MoreTextView2 getMoreTextView() {
        return description;
    }

    public EnterShopCollectV2Btn getCollectButon() {
        return null;
    }
}
