/*
 * Shows a horizontally paged banner card. inflateData passes the model's feed list to
 * setBannerAdapter. That method builds a HomePageBannerAdapter page for each item, connects the
 * GradientColorIndicator to the pager, and installs a listener that logs pages reached by a user
 * drag. Each page loads the item's image. A tap logs a click with the card's spoor and opens the
 * item's forward URL through HybridClient. The spoor field is written on every bind but read only
 * when a page is tapped, so taps report the latest bound model. The public auto-play methods
 * delegate to the pager view.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.indicator.GradientColorIndicator;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeListBannerModel;
import com.jalnelix.android.wdb.homepage.view.HomeAutoPlayView;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ViewHolder for card of top banner
 * Object data : {@link HomeListBannerModel}
 *
 */
public class HomeListBannerAssembler extends FeedViewHolder<HomeListBannerModel> {

    /**
     * Used to inflate pages and open links; it is assigned after prepareView runs, which does not
     * use it.
     */
    private Context mContext;
    private HomeAutoPlayView mBannerViewPager;
    private GradientColorIndicator mIndicatorView;
    /**
     * Tracking value from the last bound model, sent with page click events.
     */
    private String spoor;

    public HomeListBannerAssembler(View itemView, Context context) {
        super(itemView);
        prepareView(itemView);
        mContext = context;
    }

    @Override
    public void prepareView(View contentView) {
        mBannerViewPager = (HomeAutoPlayView) contentView.findViewById(R.id.vp_home_page_top_banner);
        mIndicatorView = (GradientColorIndicator) contentView.findViewById(R.id.indicator_home_page_top_banner);
        // Asks the pager's parents not to intercept touch events, so horizontal swipes reach the
        // banner instead of a scrolling parent.
        mBannerViewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, final HomeListBannerModel data) {
        // A null or empty model leaves the card's views and previous adapter as they were.
        if (data != null && data.feed != null && !data.feed.isEmpty()) {
            setPagePosition(position);
            setBannerAdapter(data.feed);
            spoor = data.spoor;
        }
    }

    public void startAutoPlay() {
        mBannerViewPager.startAutoPlay();
    }

    public void setAutoPlay(boolean needAutoLoad) {
        mBannerViewPager.setNeedAutoLoad(needAutoLoad);
    }

    public void stopAutoPlay() {
        mBannerViewPager.stopAutoPlay();
    }

    public void setRecyclePlay(boolean recycle) {
        mBannerViewPager.setRecycle(recycle);
    }

    /**
     * Builds a new adapter and page listener on every bind; the indicator is hidden when there is
     * only one banner, since there is nothing to page between.
     */
    private void setBannerAdapter(final List<HomeListBannerModel.BannerListItem> dataList) {
        if (dataList == null || dataList.size() == 0) {
            mBannerViewPager.setVisibility(View.GONE);
            mIndicatorView.setVisibility(View.GONE);
        } else {
            mBannerViewPager.setVisibility(View.VISIBLE);
            mIndicatorView.setVisibility(View.VISIBLE);
            if (dataList.size() == 1) {
                mIndicatorView.setVisibility(View.GONE);
            } else {
                mIndicatorView.setVisibility(View.VISIBLE);
            }
        }
        mBannerViewPager.setAdapter(new HomePageBannerAdapter(mContext ,dataList));
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // DRAGGING sets isUserDragging, and a following SETTLING promotes it to isUserDragged;
            // any other state clears both. A settle with no drag before it also clears both, so
            // page changes not started by a finger are not logged.
            private boolean isUserDragging = false;
            private boolean isUserDragged = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages reached by a user drag are logged, and the flags are reset
                // afterwards, so the next report needs a new drag.
                if (isUserDragged) {
                    HomeListBannerModel.BannerListItem feed = null;
                    if (dataList != null && position >=0 && dataList.size() > position) {
                        feed = dataList.get(position);
                    }
                    if (feed != null) {
                        final HashMap<String, String> param = new HashMap<>();
                        // String.valueOf writes "null" when the item has no forward URL instead of
                        // leaving the key out.
                        param.put("url", String.valueOf(feed.forwardUrl));
                        param.put("index", String.valueOf(position));
                        WDUT.commitClickEvent("find_banner_slide", param);
                    }
                    isUserDragged = false;
                    isUserDragging = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isUserDragging = true;
                } else if(state == ViewPager.SCROLL_STATE_SETTLING){
                    if(isUserDragging){
                        isUserDragged = true;
                    }else{
                        isUserDragging = false;
                        isUserDragged = false;
                    }
                }else{
                    isUserDragging = false;
                    isUserDragged = false;
                }
            }
        });
        // Connected after setAdapter, so the indicator is attached to a pager that already holds
        // this bind's adapter.
        mIndicatorView.setViewPager(mBannerViewPager);
        // Runs later on the UI thread, after this bind returns, and replays page 0 to whatever
        // listener the pager reports; the listener installed above acts on it only if a user drag
        // has just settled.
        mBannerViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mBannerViewPager.getmOnPageChangeListener() != null) {
                    mBannerViewPager.getmOnPageChangeListener().onPageSelected(0);
                }
            }
        });
    }

    private int dp2px(int dp) {
        return AppUtil.DensityUtil.dip2px(mContext,dp);
    }

    /**
     * Pager adapter that keeps its own copy of the list; each page is one inflated view, which is
     * also the key object returned to the pager.
     */
    public class HomePageBannerAdapter extends PagerAdapter {
        private Context mContext;
        private List<HomeListBannerModel.BannerListItem> mData = new ArrayList<>();

        public HomePageBannerAdapter(Context context, List<HomeListBannerModel.BannerListItem> dataList){
            mContext = context;
            if (dataList != null && dataList.size() > 0){
                mData.clear();
                mData.addAll(dataList);
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            if (position < mData.size()) {
                HomeListBannerModel.BannerListItem bannerItem = mData.get(position);
                view = View.inflate(mContext, R.layout.wdb_homepage_banner_item, null);
                WdImageView adImageView = (WdImageView) view.findViewById(R.id.content_img);
               // ViewOutlineProvider exists from API 21, so older devices keep the image's default
               // outline. Here the outline is a rounded rectangle with the card radius and alpha
               // 0.3, sized to the view each time it is requested.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  final int roundRadius = adImageView.getResources().getDimensionPixelSize(R.dimen.wdb_homepage_card_radius);
                  adImageView.setOutlineProvider(new ViewOutlineProvider() {
                      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                      @Override
                      public void getOutline(View view, Outline outline) {
                          outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                          outline.setAlpha(0.3f);
                      }
                  });
               }

                String bannerImgUrl = bannerItem.backgroudUrl;
                if (!TextUtils.isEmpty(bannerImgUrl) && !bannerImgUrl.startsWith("http:") && !bannerImgUrl.startsWith("https:")) {
                    bannerImgUrl = "https:".concat(bannerImgUrl);
                }

                adImageView.load(bannerImgUrl);

                final String bannerUrl = bannerItem.forwardUrl;
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an item with no forward URL does nothing. Otherwise the click
                        // is logged with the page index and the outer holder's current spoor
                        // before the H5 page opens.
                        if (!TextUtils.isEmpty(bannerUrl)) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("url", bannerUrl);
                            param.put("index", String.valueOf(position));
                            param.put("spoor", spoor);
                            WDUT.commitClickEvent("find_banner", param);

                            HybridClient.toStaticH5(mContext, bannerUrl);
                        }

                    }
                });

                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        /**
         * Empties the adapter's copy and notifies the pager so it drops its pages; the list passed
         * to the constructor is not touched.
         */
        public void clearData() {
            if (mData != null) {
                mData.clear();
                notifyDataSetChanged();
            }
        }
    }

}
