/*
 * Shows up to three seller tags in three inflated TextViews laid out in a row, hiding any view
 * with no data, an empty name, or text that would overflow the width. setTags needs a positive
 * width, taken from the layout params; if there is none it sets pendingMeasure, and onMeasure
 * repeats the call once with the measured width. setTagText styles each view (same-city icon, a
 * mutated background tinted from the tag color, an optional prefix) and asks fits whether the text
 * still fits. A click calls the listener and then routes to the tag detail page with the tag name,
 * id, cityWide flag and city.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SellerTagInfo;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页店铺卖家特色标签列表
 */

public class HomeShopTagLayout extends LinearLayout{
    private Context context;

    private TextView tagView1,tagView2,tagView3;
    /**
     * The order matches the tag list, so tags.get(i) is always drawn into tagViews.get(i).
     */
    private List<TextView> tagViews;
    private String city;
    private List<SellerTagInfo> tags;
    /**
     * Available width in pixels; 0 means unknown. Once it is positive, setTags never reads the
     * layout params again.
     */
    private int measuredWidth;
    /**
     * Set when setTags runs before any width is known; onMeasure consumes it.
     */
    private boolean pendingMeasure;
    /**
     * Prefixed to every tag that is not city-wide. Its width is added for each tag in fits.
     */
    private String placeHolderStr;
    private OnTagClickListener tagClickListener;

    public HomeShopTagLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public HomeShopTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.wdb_homepage_shoptag_layout,this);
        setOrientation(HORIZONTAL);
        this.context = context;

        tagView1 = (TextView) findViewById(R.id.shop_tag1);
        tagView2 = (TextView) findViewById(R.id.shop_tag2);
        tagView3 = (TextView) findViewById(R.id.shop_tag3);
        tagViews = new ArrayList<>();
        tagViews.add(tagView1);
        tagViews.add(tagView2);
        tagViews.add(tagView3);
    }

    public OnTagClickListener getTagClickListener() {
        return tagClickListener;
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * A null list is ignored and the previous tags stay in place. This method needs layout params,
     * because it reads their width while no width is known yet.
     */
    public void setTags(List<SellerTagInfo> tags){
        if(tags == null){
            return;
        }
        this.tags = tags;
        if(measuredWidth == 0){
            ViewGroup.LayoutParams pa = getLayoutParams();
            // Only a fixed pixel width is positive here; MATCH_PARENT and WRAP_CONTENT are
            // negative, so those cases wait for onMeasure.
            measuredWidth = pa.width;
        }

        if(measuredWidth > 0){
            int i = 0;
            // Fills at most min(tags.size(), 3) views; any view left over is hidden by the next
            // loop.
            for(; i < this.tags.size() && i < tagViews.size(); i++){
                setTagText(i);
            }
            //没有设置tag数据的部分隐藏
            for(int j = i; j < tagViews.size(); j++){
                tagViews.get(j).setVisibility(GONE);
            }
        }else{
            pendingMeasure = true;
        }
    }

    private void setTagText(int i){
        if(tagViews == null || tagViews.size() <= i){
            return;
        }
        if(tags == null || tags.size() <= i){
            return;
        }
        final TextView view = tagViews.get(i);
        final SellerTagInfo tagInfo = tags.get(i);
        // Made visible first so that a view hidden by an earlier call can show again, unless one
        // of the checks below hides it.
        view.setVisibility(VISIBLE);
        if(tagInfo == null){
            view.setVisibility(GONE);
            return;
        }
        if(tagInfo.cityWide == 1){
            Drawable drawable= getResources().getDrawable(R.drawable.wdb_homepage_same_city_ic);
            view.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }else{
            view.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
        //先mutate再改颜色,避免修改共享的drawable状态
        GradientDrawable bg = (GradientDrawable) this.context.getResources().getDrawable(R.drawable.wdb_homepage_bg_home_tag_new).mutate();
        bg.setColor(CommonUtil.getTagColor(tagInfo.tagBgColor));
        view.setBackgroundDrawable(bg);


        // The fit test runs before the prefix is added to the text, but fits adds the prefix width
        // itself.
        if(TextUtils.isEmpty(tagInfo.tagName) || !fits(i, tagInfo.tagName)){
            view.setVisibility(GONE);
            return;
        }

        String showStr = tagInfo.tagName;
        // City-wide tags show the same-city icon instead of the prefix.
        if(!(tagInfo.cityWide == 1) && !TextUtils.isEmpty(placeHolderStr)){
            showStr = placeHolderStr + showStr;
        }
        view.setText(showStr);

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tagInfo);
                }
                // These bundle keys carry the tag to the detail route. The id is sent as a string
                // and cityWide as an int.
                Bundle bundle = new Bundle();
                bundle.putString("tagName", tagInfo.tagName);
                bundle.putString("tagId", String.valueOf(tagInfo.tagId));
                bundle.putInt("cityWide", tagInfo.cityWide);
                bundle.putString("city",city);
                WDBRoute.shopTagDetail(AppUtil.getAppContext(), bundle);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // pendingMeasure is cleared before setTags runs, and setTags now sees a positive width, so
        // the retry happens at most once.
        if(mWidth > 0 && pendingMeasure){
            measuredWidth = mWidth;
            pendingMeasure = false;
            setTags(tags);
        }
    }



    /**
     * Adds up, for each child before index, its current text width, the prefix width and its
     * horizontal padding, plus the left margin for every child after the first. It then adds the
     * candidate's text, prefix and tagView1's padding. Each earlier child's text counts whether it
     * is visible or not. Example: width 300, first child 100 + 20 = 120, candidate 150 + 20 gives
     * 290 < 300, so it fits. Any exception leaves the result true.
     */
    private boolean fits(int index, String tagName){
        boolean canFit = true;
        try{
            int measuredLength = 0;
            Paint tagPaint = tagView1.getPaint();
            int placeholderLen = 0;
            if(!TextUtils.isEmpty(placeHolderStr)){
                placeholderLen = (int) tagPaint.measureText(placeHolderStr);
            }

            // Assumes the children are the three inflated TextViews in tag order.
            for(int i = 0; i < getChildCount(); i++){
                if(i >= index){
                    break;
                }
                TextView child = (TextView) getChildAt(i);
                //计算所有已显示view的宽,如果到达或者超过可绘制区域则不绘制
                measuredLength += tagPaint.measureText(child.getText().toString()) + placeholderLen + child.getPaddingLeft() + child.getPaddingRight();
                if(i > 0){
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    measuredLength += lp.leftMargin;
                }
                if(measuredLength >= measuredWidth){
                    return false;
                }
            }

            measuredLength += tagPaint.measureText(tagName) + placeholderLen + tagView1.getPaddingLeft() + tagView1.getPaddingRight();
            if(measuredLength >= measuredWidth){
                canFit = false;
            }
        }catch (Exception e){
        }
        return canFit;
    }

    /**
     * Applies to all three tag views, shown or hidden.
     */
    public void setTextColor(int color){
        for(TextView view : tagViews){
            view.setTextColor(color);
        }
    }

    public void setTextSize(float size){
        for(TextView view : tagViews){
            view.setTextSize(size);
        }
    }

    public void setPlaceHolderStr(String placeHolderStr){
        this.placeHolderStr = placeHolderStr;
    }

    public interface OnTagClickListener{
        void onTagClick(SellerTagInfo tagInfo);
    }
}
