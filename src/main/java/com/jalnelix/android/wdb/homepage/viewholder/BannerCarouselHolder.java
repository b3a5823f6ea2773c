/*
 * Binds a home feed carousel card: a swipeable, auto-playing banner pager with a page indicator.
 * Each page loads an image and opens its target URL in an H5 page when tapped. bindData stores the
 * list position and card type, then setBanners installs a new BannerPagerAdapter plus listeners
 * that send exposure events. User swipes and auto-play both report exposures, and the isExposed
 * flag kept on each model item blocks a second report for that item from either path. Every click
 * and exposure event reads back the stored position and card type.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.business.ui.adwidget.MyAutoPlayViewPager;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeFeedCardCarouselModel;
import com.jalnelix.android.wdb.homepage.view.HomeAutoPlayView;
import com.jalnelix.android.wdb.homepage.widget.WDBannerIndicator;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName    : BannerCarouselHolder
 * Description  : banner 卡片
 */

public class BannerCarouselHolder extends HomeCardViewHolder<HomeFeedCardCarouselModel> {
    /**
     * Context handed to each new BannerPagerAdapter for inflating pages and opening links. The
     * constructor assigns it after initViews, which does not use it.
     */
    private Context context;                        // 上下文
    private HomeAutoPlayView bannerView;            // banner 的容器
    private WDBannerIndicator indicator;            // banner 图的的 indicator

    public BannerCarouselHolder(View view, Context context) {
        super(view);
        initViews(view);
        this.context = context;
    }

    public void initViews(View view) {
        this.bannerView = view.findViewById(R.id.vp_home_page_top_banner);
        this.indicator = view.findViewById(R.id.indicator);
        // Asks the pager's parent views not to intercept touch events, so horizontal swipes on the
        // banner reach the pager.
        this.bannerView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void bindData(int position, View itemView, ViewGroup parent, HomeFeedCardCarouselModel model) {
        // A card with no images returns before anything is rebound, so a reused holder keeps
        // showing whatever it showed before.
        if (model == null || model.feed == null || model.feed.imgCardList == null || model.feed.imgCardList.isEmpty()) {
            return;
        }
        this.bannerView.setScale(1.5f);
        // Position and card type are stored before the adapter and listeners are built, because
        // the tracking code below reads them back through getPositionIndex and getCardType when
        // each event fires.
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        setBanners(model.feed.imgCardList);
    }

    /**
     * 设置轮播图内容.
     *
     * @param banners 轮播图内容.
     */
    private void setBanners(final List<HomeFeedCardCarouselModel.BannerListItem> banners) {
        // bindData already rejects an empty list, so the hidden branch matters only to other
        // callers. A single banner hides just the indicator, since there is nothing to page
        // through.
        if (banners == null || banners.size() == 0) {
            bannerView.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            if (banners.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }
        // Every bind installs a fresh adapter and fresh listeners, replacing those left by the
        // previous card this holder showed.
        bannerView.setAdapter(new BannerPagerAdapter(context, banners));
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // These flags track a user swipe. DRAGGING sets dragging, SETTLING after a drag sets
            // settling, and any other state clears both.
            private boolean dragging = false;

            private boolean settling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A selection is reported only while settling after a user drag, with exposureType
                // 2. Both flags are then reset, so the next report needs a new drag. The isExposed
                // flag is shared with the auto-play listener, which limits each banner item to one
                // report.
                if (settling) {
                    if (banners != null) {
                        if (position >= 0 && banners.size() > position) {
                            HomeFeedCardCarouselModel.BannerListItem item = banners.get(position);
                            if (item != null) {
                                if (!item.isExposed) {
                                    Map<String, Object> trackMap = new HashMap<>();
                                    trackMap.put("positionIndex", getPositionIndex());
                                    trackMap.put("type", getCardType());
                                    trackMap.put("url", String.valueOf(item.targetUrl));
                                    trackMap.put("adsk", item.adsk);
                                    trackMap.put("spoor", item.spoor);
                                    trackMap.put("levelIndex", "" + position);
                                    trackMap.put("exposureType", "2");
                                    trackMap.put("cardType", getCardType());
                                    WDUT.trackExposure(trackMap, "home", "collectionCard");
                                    item.isExposed = true;
                                }
                            }
                        }
                    }
                    settling = false;
                    dragging = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING && dragging) {
                    settling = true;
                } else {
                    dragging = false;
                    settling = false;
                }
            }
        });

        // Auto-play exposures use exposureType 1 and set the same isExposed flag as swipes do.
        bannerView.setmOnAutoPlayListener(new MyAutoPlayViewPager.OnAutoPlayListener() {
            @Override
            public void onAutoPlay(int position) {
                // The auto-play position can run past the banner count, so it is reduced modulo
                // the list size. With 3 banners, position 4 maps to index 1.
                int index = position % banners.size();
                if (banners != null) {
                    if (index >= 0 && banners.size() > index) {
                        HomeFeedCardCarouselModel.BannerListItem item = banners.get(index);
                        if (item != null && !item.isExposed) {
                            Map<String, Object> trackMap = new HashMap<>();
                            trackMap.put("positionIndex", getPositionIndex());
                            trackMap.put("type", getCardType());
                            trackMap.put("url", String.valueOf(item.targetUrl));
                            trackMap.put("levelIndex", "" + index);
                            trackMap.put("exposureType", "1");
                            trackMap.put("adsk", item.adsk);
                            trackMap.put("spoor", item.spoor);
                            trackMap.put("cardType", getCardType());
                            WDUT.trackExposure(trackMap, "home", "collectionCard");
                            item.isExposed = true;
                        }
                    }
                }
            }
        });

        // 推迟到下一个消息，手动触发第一页的选中回调
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView.getmOnPageChangeListener() != null) {
                    bannerView.getmOnPageChangeListener().onPageSelected(0);
                }
            }
        });
        indicator.setViewPager(bannerView);
    }

    /**
     * banner适配器
     */
    public class BannerPagerAdapter extends PagerAdapter {

        /**
         * The adapter keeps its own list, filled by addAll in the constructor, so the page count
         * stays fixed even if the caller's list later changes size. Null or empty input leaves
         * zero pages.
         */
        private List<HomeFeedCardCarouselModel.BannerListItem> items = new ArrayList<>();

        private Context context;

        public BannerPagerAdapter(Context context, List<HomeFeedCardCarouselModel.BannerListItem> items) {
            this.context = context;
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            // A position past the end of the list adds nothing to the container and returns null.
            if (position < items.size()) {
                final HomeFeedCardCarouselModel.BannerListItem item = items.get(position);
                view = View.inflate(context, R.layout.wdb_homepage_card_carouse_view, null);
                WdImageView contentImg = view.findViewById(R.id.content_img);
                String imgUrl = item.imgUrl;
                if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    imgUrl = "https:" + imgUrl;
                }
                contentImg.load(imgUrl);

                final String targetUrl = item.targetUrl;

                // Taps are ignored when the target URL is empty. Otherwise the click is tracked
                // with this page's adapter position before the H5 page opens.
                contentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(targetUrl)) {
                            Map<String, Object> trackMap = new HashMap<>();
                            trackMap.put("url", targetUrl);
                            trackMap.put("index", String.valueOf(position));
                            trackMap.put("spoor", item.spoor);
                            trackMap.put("adsk", item.adsk);
                            trackMap.put("positionIndex", getPositionIndex());
                            trackMap.put("cardType", getCardType());
                            WDUT.trackClickEvent("collectionCard", trackMap);
                            HybridClient.toStaticH5(context, targetUrl);
                        }
                    }
                });
                // setClipToOutline and outline providers exist only from API 21, so older devices
                // show square corners. The corner radius is 12 dp converted to pixels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int radius = AppUtil.DensityUtil.dip2px(view.getContext(), 12);
                    contentImg.setClipToOutline(true);
                    contentImg.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius, 0));
                }
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, because that view is the key
            // object.
            container.removeView((View) object);
        }

    }

}
