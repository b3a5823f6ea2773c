/*
 * Shows a feed's products in a bottom-sheet dialog. The feed bean arrives in the fragment
 * arguments and its item list is copied into items. onViewCreated then gives the adapter its own
 * copy, sets the count title, links scrolling to collapse/expand and to exposure tracking, and
 * slides the panel in. showSkuDialog records a display level, which computeMaxHeight and slideIn
 * read to size the panel at 70% or 50% of screen height. Each row shows a styled price and opens
 * goods detail on tap, and showing and dismissing the dialog each log an analytics event with the
 * feed's video and feed ids.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.exposure.listener.ExposurePartlyReportView;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersionalGoodsFragment extends PushPopDialogFragment
{
    RecyclerView recyclerView;
    PersionalGoodsFragment.GoodsAdapter adapter;
    ExposureRecyclerScrollListener scrollListener;

    private PersonalCommonFeedBean feedBean;
    private List<PersonalCommonFeedBean.ItemInfo> items = new ArrayList<>();
    /**
     * Size tier set by showSkuDialog; a value of 3 or more selects the taller panel in
     * computeMaxHeight.
     */
    private int displayLevel = 0;

    /**
     * Puts the feed into the arguments bundle under the same key that loadFeedBean and
     * onSaveInstanceState use.
     */
    public static PersionalGoodsFragment newInstance(PersonalCommonFeedBean feed){
        Bundle params = new Bundle();
        params.putSerializable("PersonalCommonFeedBean", feed);
        PersionalGoodsFragment fragment = new PersionalGoodsFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both branches end in loadFeedBean, which fills feedBean and items before onViewCreated
        // hands them to the adapter.
        if(savedInstanceState == null || savedInstanceState.getSerializable("PersonalCommonFeedBean") == null) {
            loadFeedBean(getArguments());
        }else {
            loadFeedBean(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Collapses the panel while the list is at its top (it can no longer scroll up) and
        // expands it once the list has scrolled away from the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)){
                    collapse();
                }else {
                    expand();
                }
            }
        });
        // The adapter holds its own copy of items, so later changes to the fragment's list appear
        // only after another setItems call.
        adapter = new PersionalGoodsFragment.GoodsAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slideOut();
            }
        });

        ((TextView) view.findViewById(R.id.title)).setText(String.format("%s件商品",items.size()));

        // Lets the exposure listener ask which adapter positions are at least partly visible at
        // the ratio it passes in.
        ExposurePartlyReportView exposureReportCheckUtil = new ExposurePartlyReportView() {
            @Override
            public int getFirstPartVisibleVisiblePosition(float exposureRatio) {
                return ExposureUtil.getFirstPartVisiblePosition(recyclerView ,exposureRatio);
            }

            @Override
            public int getLastPartVisibleVisiblePosition(float exposureRatio) {
                return ExposureUtil.getLastPartVisiblePosition(recyclerView ,exposureRatio);
            }
        };
        scrollListener = new ExposureRecyclerScrollListener(exposureReportCheckUtil);
        // Logs an item_expose event with itemId and shopId for each position in the inclusive
        // visible range the listener reports.
        scrollListener.setTriggerRecycleToReport(new ExposureReportListener() {
            @Override
            public void triggerReport(int firstVisiblePosition, int lastVisiblePosition) {
                if (PersionalGoodsFragment.this.adapter == null){
                    return;
                }

                for(int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
                    // Each index is guarded on its own, so an out-of-range position or a failed
                    // track skips only that item and the loop continues.
                    try {
                        Object data = PersionalGoodsFragment.this.adapter.getItems().get(index);
                        if (data != null) {
                            if (data instanceof PersonalCommonFeedBean.ItemInfo){
                                PersonalCommonFeedBean.ItemInfo itemInfo = (PersonalCommonFeedBean.ItemInfo) data;
                                Map<String,String> utArgs = new HashMap<>(1);
                                utArgs.put("itemId", String.valueOf(itemInfo.itemId));
                                utArgs.put("shopId", String.valueOf(itemInfo.shopId));
                                WDUT.trackExposure(utArgs, WDUT.getCurPage(),"item_expose");
                            }
                        }
                    }catch (Throwable ignored) {

                    }
                }
            }
        },500,0.6f);

        recyclerView.addOnScrollListener(scrollListener);
        // Runs last, after the list is set up; slideIn animates getView(), which is available from
        // this point on.
        slideIn();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.wdb_homepage_persional_goods_dialog, container, false);
    }

    /**
     * Reads the bean from the fragment arguments and returns with items unchanged if there are no
     * arguments or no bean; otherwise items is refilled from itemList and stays empty when
     * itemList is null.
     */
    private void loadFeedBean(Bundle bundle){
        if (getArguments() == null){
            return;
        }
        feedBean = (PersonalCommonFeedBean) getArguments().getSerializable("PersonalCommonFeedBean");
        if (feedBean == null){
            return;
        }
        items.clear();
        if (feedBean.itemList != null){
            items.addAll(feedBean.itemList);
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder
    {
        private WdImageView coverImage;
        private TextView nameView;
        private TextView priceView;

        public GoodsViewHolder(View itemView)
        {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_iv);
            nameView = itemView.findViewById(R.id.item_name);
            priceView = itemView.findViewById(R.id.item_price_info);
        }

        void bind(PersonalCommonFeedBean.ItemInfo itemInfo){
            // A null item leaves the holder showing whatever it was bound to before.
            if (itemInfo == null){
                return;
            }
            coverImage.load(itemInfo.itemMainPic);
            nameView.setText(itemInfo.itemName);
            // The raw price is divided by 100 for display; e.g. if parseDivision yields "12.50",
            // the text becomes "¥12.50".
            String jifenPrice = "¥"+ NumberParser.parseDivision(itemInfo.itemPrice, 100.0D);

            SpannableStringBuilder price = new SpannableStringBuilder();
            price.append(jifenPrice);
            // Red covers only the price text: the span ends at the current length and is
            // end-exclusive, so the sales text appended later does not take it.
            price.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1F50")), 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The ¥ sign is 13sp; for "¥12.50" indexOf(".") is 3, so "12" (1..3) is 18sp and ".50"
            // (3..6) is 13sp; a price without a point makes everything after ¥ 18sp.
            price.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (jifenPrice.contains(".")) {
                price.setSpan(new AbsoluteSizeSpan(18, true), 1, jifenPrice.indexOf("."), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                price.setSpan(new AbsoluteSizeSpan(13, true), jifenPrice.indexOf("."), price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                price.setSpan(new AbsoluteSizeSpan(18, true), 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Applies the bold app typeface both when drawing and when measuring so the measured
            // width matches the rendering; it covers the price only, not the sales suffix.
            price.setSpan(new TypefaceSpan(""){
                @Override
                public void updateDrawState(TextPaint paint)
                {
                    paint.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
                }

                @Override
                public void updateMeasureState(TextPaint paint)
                {
                    paint.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
                }
            }, 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The sales count appears only when positive, as a grey 12sp suffix after two spaces,
            // formatted by CommonUtil.formatCount.
            if (itemInfo.itemSold>0){
                int begin = price.length();
                price.append("  ").append("销量").append(CommonUtil.formatCount(itemInfo.itemSold));
                price.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), begin, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                price.setSpan(new AbsoluteSizeSpan(12, true), begin, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            priceView.setText(price);
            // A new listener is set on every bind, so a recycled row always opens the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An item without an id neither logs the go_buy click nor navigates.
                    if (TextUtils.isEmpty(itemInfo.itemId)) {
                        return;
                    }
                    Map<String, String> properties = new HashMap<>(2);
                    properties.put("itemId", itemInfo.itemId);
                    properties.put("shopId", itemInfo.shopId);
                    WDUT.trackClickEvent("go_buy", properties);

                    Map<String, String> extras = new HashMap<>(1);
                    extras.put("product_id", itemInfo.itemId);
                    WDBRoute.goodsDetail(v.getContext(), extras);
                }
            });
        }
    }

    /**
     * getItems exposes this list to the exposure callback, which reads visible positions from it.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<PersionalGoodsFragment.GoodsViewHolder>
    {
        private List<PersonalCommonFeedBean.ItemInfo> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull PersionalGoodsFragment.GoodsViewHolder vh, int position)
        {
            bindGoodsHolder(vh, position);
        }

        @NonNull
        @Override
        public PersionalGoodsFragment.GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return createGoodsHolder(parent, viewType);
        }

        /**
         * Copies the given list instead of keeping a reference, then redraws every row.
         */
        void setItems(List<PersonalCommonFeedBean.ItemInfo> items){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public PersionalGoodsFragment.GoodsViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
            return new PersionalGoodsFragment.GoodsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wdb_homepage_persional_vh_goods, parent, false));
        }

        public void bindGoodsHolder(PersionalGoodsFragment.GoodsViewHolder holder, int position) {
            // Only the last row gets a 20dp bottom margin, so the list ends with space below it.
            if (position == (items.size() - 1)){//为最后一个元素，追加底部间距
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.bottomMargin = (int) AppUtil.DensityUtil.dip2px(holder.itemView.getContext(), 20);
            }
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        public List<PersonalCommonFeedBean.ItemInfo> getItems() {
            return items;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (scrollListener != null){
        }
    }

    /**
     * Stores the level before showing, because computeMaxHeight and slideIn read it when the panel
     * is sized and animated.
     */
    public void showSkuDialog(Context context, int displayLevel){
        this.displayLevel = displayLevel;
        showDialog(context,"VideoCommentFragment");
        if (feedBean != null) {
            Map<String, String> properties = new HashMap<>(3);
            properties.put("videoId", feedBean.videoId);
            properties.put("feedId", String.valueOf(feedBean.feedId));

            // Joins item ids with underscores, e.g. ids a, b, c give "a_b_c"; the last-index check
            // prevents a trailing separator, and an empty list gives "".
            StringBuilder builder = new StringBuilder();
            for(int t=0; t<items.size(); t++){
                builder.append(items.get(t).itemId);
                if (t != items.size()-1){
                    builder.append("_");
                }
            }
            properties.put("itemId", builder.toString());
            UTEventInfo.Builder buildUtInfo = UTEventInfo.newBuilder();
            buildUtInfo.setEventId(2201);
            buildUtInfo.setArg1("itemcard_sku");
            buildUtInfo.setPage("video_flow");
            buildUtInfo.setArgs(properties);
            WDUT.trackEvent(buildUtInfo.build());
        }
    }

    @Override
    public int computeMaxHeight(Context context)
    {
        // E.g. on a 2000px-tall screen, level 3 or higher gives 1400px and any lower level gives
        // 1000px.
        if(displayLevel >= 3){
            return (int)(context.getResources().getDisplayMetrics().heightPixels*0.7);
        }else {
            return (int)(context.getResources().getDisplayMetrics().heightPixels*0.5);
        }
    }

    @Override
    public void slideIn()
    {
        ObjectAnimator objectAnimator;
        // Passes computeMaxHeight's result through dip2px as the start offset and slides up over
        // 500ms; a non-positive height falls back to a 200dp offset over 300ms.
        if (computeMaxHeight(getContext())>0) {
            objectAnimator = ObjectAnimator.ofFloat(getView(), "translationY", AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), computeMaxHeight(getContext())), 0);
            objectAnimator.setDuration(500);  //动画持续时间
        }else {
            objectAnimator = ObjectAnimator.ofFloat(getView(), "translationY", AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 200), 0);
            objectAnimator.setDuration(300);  //动画持续时间
        }
        objectAnimator.start();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the bean only when one was loaded, under the key newInstance uses.
        if (feedBean != null){
            outState.putSerializable("PersonalCommonFeedBean",feedBean);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Logs sku_close with the video and feed ids, and only when a feed was loaded.
        if (feedBean != null) {
            Map<String, String> properties = new HashMap<>(2);
            properties.put("videoId", feedBean.videoId);
            properties.put("feedId", feedBean.feedId);
            WDUT.trackClickEvent("sku_close", properties);
        }
    }
}
