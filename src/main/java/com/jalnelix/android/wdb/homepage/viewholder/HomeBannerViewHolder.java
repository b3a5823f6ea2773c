/*
 * Shows a home banner card as an auto-playing pager of banner images with a page indicator, and
 * records tracking events for it. bind sizes the pager from the first banner's image ratio and the
 * screen width. bindBanners then installs a new adapter and a page change listener that logs
 * slides reached by user dragging. It also adds an auto-play listener that logs exposures and
 * links the indicator. Each page's image opens its forward URL as an H5 page when tapped.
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
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.business.ui.adwidget.MyAutoPlayViewPager;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeListBannerModel;
import com.jalnelix.android.wdb.homepage.view.HomeAutoPlayView;
import com.jalnelix.android.wdb.homepage.widget.WDBannerIndicator;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeBannerViewHolder extends HomeCardViewHolder<HomeListBannerModel> {
    private HomeAutoPlayView autoPlayView;//广告页面自动轮播
    private WDBannerIndicator indicator;
    private Context context;

    public void bindViews(View view) {
        autoPlayView = (HomeAutoPlayView) view.findViewById(R.id.vp_home_page_top_banner);
        indicator = (WDBannerIndicator) view.findViewById(R.id.indicator);
        // Asks parent views not to intercept touch events meant for the pager; called once, when
        // the views are bound.
        autoPlayView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * bindViews runs before context is assigned, which works because bindViews does not read
     * context.
     */
    public HomeBannerViewHolder(View itemView, Context ctx) {
        super(itemView);
        bindViews(itemView);
        this.context = ctx;
    }

    @Override
    public void bind(int position, View parentView, ViewGroup containerView, HomeListBannerModel item) {
        // Cards with no banners are skipped, leaving the previous card's pager as it was.
        if (item == null || item.feed == null || item.feed.isEmpty()) {
            return;
        }
        // The ratio comes from the first banner's background URL, with 0.44f as the second
        // argument. It is scaled by the share of the width left after a 24dp offset. On a 1080px
        // screen at density 3 the offset is 72px, so 0.44 becomes 0.44 × 1008 / 1080 ≈ 0.411.
        float ratio = WDBImageRadioUtils.getImageRatio(item.feed.get(0).backgroudUrl, 0.44f);
        int offset = AppUtil.DensityUtil.dip2px(context, 24);
        int screenWidth = AppUtil.getScreenWidth(context);
        autoPlayView.setScale(ratio * (screenWidth - offset) / screenWidth);
        setPositionIndex(position);
        setTabIdAndCardType(item.frontType, item.cardId);
        bindBanners(item.feed);
    }

    private void bindBanners(final List<HomeListBannerModel.BannerListItem> bannerList) {
        // The indicator is shown only for two or more banners.
        if (bannerList == null || bannerList.size() == 0) {
            indicator.setVisibility(View.GONE);
            autoPlayView.setVisibility(View.GONE);
        } else {
            autoPlayView.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            if (bannerList.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }
        // A new adapter and new listeners replace the old ones on every bind, so each closure sees
        // this card's list.
        autoPlayView.setAdapter(new BannerPagerAdapter(context, bannerList));
        autoPlayView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // dragging is set when the user starts a drag, and settling when the pager then
            // settles, so only a drag followed by a settle marks the next selection as
            // user-driven.
            private boolean dragging = false;
            private boolean settling = false; //是否释放滑动

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selections with no drag before them, such as setCurrentItem calls, leave
                // settling false and are not logged as slides; both flags are cleared after each
                // logged selection.
                if (settling) {
                    if (bannerList != null && position >= 0 && bannerList.size() > position) {
                        HomeListBannerModel.BannerListItem item = bannerList.get(position);
                        if (item != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("positionIndex", getPositionIndex());
                            map.put("cardType", getCardType());
                            map.put("url", String.valueOf(item.forwardUrl));
                            map.put("index", String.valueOf(position));
                            map.put("adsk", item.adsk);
                            map.put("spoor", item.spoor);
                            WDUT.commitClickEvent("find_banner_slide", map);
                            HashMap<String, String> exposureMap = new HashMap<>();
                            exposureMap.put("positionIndex", getPositionIndex());
                            exposureMap.put("type", getCardType());
                            exposureMap.put("url", String.valueOf(item.forwardUrl));
                            exposureMap.put("adsk", item.adsk);
                            exposureMap.put("spoor", item.spoor);
                            exposureMap.put("levelIndex", position + "");
                            exposureMap.put("exposureType", "2");
                            exposureMap.put("actionName", "rs_banner");
                            WDUT.trackExposure(exposureMap, "home", "find_banner");
                        }
                    }
                    settling = false;
                    dragging = false;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is SCROLL_STATE_DRAGGING and 2 is SCROLL_STATE_SETTLING; idle, or
                // settling without a drag, clears both flags.
                if (state == 1) {
                    dragging = true;
                } else if (state == 2 && dragging) {
                    settling = true;
                } else {
                    dragging = false;
                    settling = false;
                }

            }
        });

        autoPlayView.setmOnAutoPlayListener(new MyAutoPlayViewPager.OnAutoPlayListener() {
            @Override
            public void onAutoPlay(int rItem) {
                // The auto-play index is reduced modulo the list size, so index 7 with three
                // banners gives banner 1.
                int item = rItem % bannerList.size();
                if (bannerList != null && item >= 0 && bannerList.size() > item) {
                    HomeListBannerModel.BannerListItem banner = bannerList.get(item);
                    if (banner != null) {
                        HashMap<String, String> exposureMap = new HashMap<>();
                        exposureMap.put("positionIndex", getPositionIndex());
                        exposureMap.put("type", getCardType());
                        exposureMap.put("url", String.valueOf(banner.forwardUrl));
                        exposureMap.put("levelIndex", item + "");
                        // Auto-play exposures use type "1" through UTUtil, while user slides use
                        // "2" through WDUT.trackExposure.
                        exposureMap.put("exposureType", "1");
                        exposureMap.put("adsk", banner.adsk);
                        exposureMap.put("spoor", banner.spoor);
                        UTUtil.commitItemExposure(2201, exposureMap, "home");
                    }
                }
            }
        });
        // Posted, so it runs after the current message; it passes a selection of page 0 to the
        // listener the pager returns, and does nothing if there is none.
        autoPlayView.post(new Runnable() {

            @Override
            public void run() {
                if (autoPlayView.getmOnPageChangeListener() != null) {
                    autoPlayView.getmOnPageChangeListener().onPageSelected(0);
                }
            }
        });
        indicator.setViewPager(autoPlayView);
    }

    //广告页面Adapter
    public class BannerPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * The adapter keeps its own copy of the banners; a null or empty list leaves it empty,
         * giving a count of 0.
         */
        private List<HomeListBannerModel.BannerListItem> items = new ArrayList<>();

        public BannerPagerAdapter(Context context, List<HomeListBannerModel.BannerListItem> items) {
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
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            if (position < items.size()) {
                final HomeListBannerModel.BannerListItem item = items.get(position);
                view = View.inflate(context, R.layout.wdb_homepage_banner_item,null);
                WdImageView contentImg = (WdImageView) view.findViewById(R.id.content_img);
                String backgroundUrl = item.backgroudUrl;
                if (!TextUtils.isEmpty(backgroundUrl) && !backgroundUrl.startsWith("http:") && !backgroundUrl.startsWith("https:")) {
                    backgroundUrl = "https:" + backgroundUrl;
                }
                contentImg.load(backgroundUrl);
                final String forwardUrl = item.forwardUrl;
                contentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For a banner without a forward URL, a tap logs nothing and opens
                        // nothing.
                        if (!TextUtils.isEmpty(forwardUrl)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("url", forwardUrl);
                            map.put("index", String.valueOf(position));
                            map.put("spoor", item.spoor);
                            map.put("adsk", item.adsk);
                            map.put("positionIndex", getPositionIndex());
                            map.put("cardType", getCardType());
                            map.put("actionName", "rs_banner");
                            WDUT.commitClickEvent("find_banner", map);
                            HybridClient.toStaticH5(context, forwardUrl);
                        }
                    }
                });
                // Outline clipping exists only from Lollipop on, so older devices show the image
                // with square corners; elsewhere the radius is 12dp converted to pixels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int roundRadius = AppUtil.DensityUtil.dip2px(view.getContext(), 12);// 像素
                    contentImg.setClipToOutline(true);
                    contentImg.setOutlineProvider(
                            new WDBOutLine.OutlineRoundRect(roundRadius, 0));
                }

                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object to remove is the page view itself, since instantiateItem returns the
            // inflated view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because each page object is its own view.
            return view == object;
        }
    }
}
