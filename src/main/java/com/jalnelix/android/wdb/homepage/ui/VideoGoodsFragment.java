/*
 * Shows, in a sliding dialog, the goods attached to a video feed, with the author's avatar and a
 * title giving the item count. newInstance stores the FeedVideoBean, and onCreate copies its head
 * URL and item list into fields. onViewCreated builds a vertical list with a private adapter whose
 * holders format price and sales and open goods detail on tap. trackSkuExpose records sourceType,
 * shows the dialog and logs exposure of all item ids. computeMaxHeight reads sourceType, so it has
 * to be set before the dialog is shown, and the height also sets the slideIn start offset.
 * onDismiss logs the close.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean.ItemInfoList;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGoodsFragment extends PushPopDialogFragment {
    private FeedVideoBean feedVideo;

    /**
     * Filled by loadFromBundle and copied into the adapter once in onViewCreated; the adapter
     * keeps its own list, so later changes here are not shown.
     */
    private List<ItemInfoList> itemList = new ArrayList<>();
    private String headUrl;
    /**
     * Set by trackSkuExpose: 3 or more gives a 75% height in computeMaxHeight, anything lower 45%.
     */
    private int sourceType = 0;

    public static VideoGoodsFragment newInstance(FeedVideoBean feedVideoBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feedVideoBean", feedVideoBean);
        VideoGoodsFragment fragment = new VideoGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the saved-state branch only when a bean was saved by onSaveInstanceState.
        if(savedInstanceState != null && savedInstanceState.getSerializable("feedVideoBean") != null){
            loadFromBundle(savedInstanceState);
        }else{
            loadFromBundle(getArguments());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the top of the list the dialog collapses; anywhere else it expands, as in the
                // comment dialog.
                if(!recyclerView.canScrollVertically(-1)){
                    collapse();
                }else{
                    expand();
                }
            }
        });
        ItemAdapter itemAdapter = new ItemAdapter();
        itemAdapter.setItems(itemList);
        recyclerView.setAdapter(itemAdapter);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭动画
                slideOut();
            }
        });
        TextView titleText = view.findViewById(R.id.title);
        // For example, 4 items give "为你推荐4件商品"; with no items the count is 0.
        titleText.setText(String.format("为你推荐%s件商品", itemList.size()));
        WdImageView authorHeadImage = view.findViewById(R.id.author_head);
        // Loads headUrl, which stays null if no bean was found.
        authorHeadImage.load(headUrl);
        slideIn();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.wdb_homepage_video_goods_dialog, container, false);
    }

    /**
     * Both onCreate branches end up reading the bean from getArguments(); it returns early with
     * empty fields if the arguments or the bean are missing.
     */
    private void loadFromBundle(Bundle savedInstanceState){
        if(getArguments() == null){
            return;
        }
        feedVideo = (FeedVideoBean) getArguments().getSerializable("feedVideoBean");
        if(feedVideo == null){
            return;
        }
        headUrl = feedVideo.getHeadUrl();
        // The list is cleared before copying so that a second call does not duplicate rows; a null
        // item list leaves it empty.
        itemList.clear();
        if(feedVideo.getItemInfoList() != null) {
            itemList.addAll(feedVideo.getItemInfoList());
        }
    }

    /**
     * sourceType is stored before showDialog so that the height and slideIn offset use it. The
     * dialog tag is "VideoCommentFragment", the same string the comment dialog uses.
     */
    public void trackSkuExpose(Context context, int sourceType){
        this.sourceType = sourceType;
        super.showDialog(context,"VideoCommentFragment");
        if(feedVideo != null){
            Map<String, String> map = new HashMap<>(3);
            map.put("videoId", feedVideo.getVideoId());
            map.put("feedId", String.valueOf(feedVideo.getFeedId()));
            StringBuilder builder = new StringBuilder();
            // Joins the ids with "_" and no trailing separator: ids a, b, c give "a_b_c", one id
            // gives just that id, and an empty list gives "".
            for(int i = 0; i < itemList.size(); i ++){
                builder.append(itemList.get(i).getItemId());
                if(i != itemList.size() - 1){
                    builder.append("_");
                }
            }
            map.put("itemId", builder.toString());
            UTEventInfo.Builder builder1 = UTEventInfo.newBuilder();
            // Same event id and page as the comment exposure; only arg1 "itemcard_sku" and the
            // extra itemId key tell them apart.
            builder1.setEventId(2201);
            builder1.setArg1("itemcard_sku");
            builder1.setPage("video_flow");
            builder1.setArgs(map);
            WDUT.trackEvent(builder1.build());
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<ItemInfoList> items = new ArrayList<>();
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the given list, so the adapter does not share the fragment's list, then redraws
         * every row.
         */
        void setItems(List<ItemInfoList> itemInfoList){
            items.clear();
            items.addAll(itemInfoList);
            notifyDataSetChanged();
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType){
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_vh_video_goods, parent, false));
        }

        public void bindItem(ItemViewHolder itemViewHolder, int position){
            // The last row gets a 20 dp bottom margin so it clears the dialog's bottom edge.
            if(position == items.size() - 1){
                ((RecyclerView.LayoutParams)itemViewHolder.itemView.getLayoutParams()).bottomMargin = AppUtil.DensityUtil.dip2px(itemViewHolder.itemView.getContext(), 20);
            }
            itemViewHolder.bind(items.get(position));
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private WdImageView itemImage;
        private TextView itemName;
        private TextView priceText;
        private TextView buyCountText;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_iv);
            itemName = itemView.findViewById(R.id.item_name);
            buyCountText = itemView.findViewById(R.id.buy_count);
            priceText = itemView.findViewById(R.id.item_price_info);
        }

        void bind(ItemInfoList item){
            // A null entry leaves the holder showing whatever it was last bound to.
            if(item == null){
                return;
            }
            itemImage.load(item.getItemMainPic());
            itemName.setText(item.getItemName());
            // A buy count of 0 hides the line; 3 shows "TA买过3次".
            if(item.getBuyCount() == 0){
                buyCountText.setVisibility(View.GONE);
            }else{
                buyCountText.setText(String.format("TA买过%s次", item.getBuyCount()));
                buyCountText.setVisibility(View.VISIBLE);
            }
            // For priceFormat "19.90" this builds "¥19.90": all of it red and bold, the "¥" at 13
            // dp and the digits at 17 dp (the true flag means dp units).
            String priceFormat = item.getItemPriceFormat();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("¥");
            spannableStringBuilder.append(priceFormat);
            //改变文字颜色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF2263F")), 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //改变￥文字大小
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //改变价格文字大小
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(17, true), 1, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new TypefaceSpan("") {
                public void updateDrawState(TextPaint ds) {
                    ds.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
                }

                public void updateMeasureState(TextPaint paint) {
                    paint.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
                }
            }, 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Only a positive sold count adds, for example, "  销量120" in grey at 12 dp. length
            // marks where the suffix starts, and the exclusive ends of the earlier spans keep it
            // out of the red, size and bold styling.
            if(item.getItemSold() > 0){
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append("  销量");
                spannableStringBuilder.append(String.valueOf(item.getItemSold()));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), length, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), length, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            priceText.setText(spannableStringBuilder);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without an id do nothing on tap: no event is logged and no navigation
                    // happens.
                    if(TextUtils.isEmpty(item.getItemId())){
                        return;
                    }
                    if(feedVideo != null){
                        Map<String, Object> map = new HashMap<>(3);
                        map.put("videoId", feedVideo.getVideoId());
                        map.put("feedId", feedVideo.getFeedId());
                        map.put("itemId", item.getItemId());
                        WDUT.trackClickEvent("sku_item", map);
                    }
                    //跳商品详情页
                    Map<String,String> params = new HashMap<>(1);
                    params.put("product_id",item.getItemId());
                    WDBRoute.goodsDetail(v.getContext(),params);
                }
            });
        }
    }

    /**
     * Uses a fraction of the screen height in pixels: on a 2000 px screen this is 1500 when
     * sourceType is 3 or more, and 900 otherwise.
     */
    @Override
    public int computeMaxHeight(Context context) {
        if(sourceType >= 3) {
            return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.75);
        }else{
            return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.45);
        }
    }

    @Override
    public void slideIn() {
        // The computed pixel height is passed through dip2px and used as the starting
        // translationY, then animated to 0 over 500 ms. A height of 0 or less falls back to a 200
        // dp start over 300 ms.
        if(computeMaxHeight(getContext()) > 0){
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(),"translationY",
                    AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), computeMaxHeight(getContext())),0F);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }else{
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(),"translationY",
                    AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 200),0F);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the bean lets onCreate take its saved-state branch after the fragment is
        // recreated.
        if(feedVideo != null){
            outState.putSerializable("feedVideoBean", feedVideo);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Logs "sku_close" with videoId and feedId once the parent has handled the dismissal;
        // nothing is logged without a bean.
        super.onDismiss(dialog);
        if(feedVideo != null){
            Map<String, Object> map = new HashMap<>(2);
            map.put("videoId", feedVideo.getVideoId());
            map.put("feedId", feedVideo.getFeedId());
            WDUT.trackClickEvent("sku_close", map);
        }
    }
}
