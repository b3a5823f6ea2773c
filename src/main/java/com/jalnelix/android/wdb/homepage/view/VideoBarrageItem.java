/*
 * Shows one barrage entry, a buyer avatar and text, in a vertically centered row, and opens the
 * goods detail page when tapped. bind stores the video bean that the click handler reads later.
 * The click both routes to the detail page and sends a click tracking event that carries the
 * video's identifiers.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CommonVideoBean;
import com.jalnelix.android.wdb.homepage.model.ItemBarragesResponse;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

import org.json.JSONObject;

public class VideoBarrageItem extends LinearLayout {
    WdImageView headerImage;
    TextView contentText;
    
    private CommonVideoBean videoBean;
    
    public VideoBarrageItem(Context context) {
        this(context, null);
    }
    
    public VideoBarrageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public VideoBarrageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        int padding = AppUtil.DensityUtil.dip2px(getContext(), 6f);
        // The 6dp padding goes on the left and bottom only.
        setPadding(padding, 0, 0, padding);
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_barrage_item, this);
        setGravity(Gravity.CENTER_VERTICAL);
        headerImage = (WdImageView) findViewById(R.id.img_header);
        contentText = (TextView) findViewById(R.id.tv_content);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsDetail();
            }
        });
    }
    
    private void openGoodsDetail() {
        // Nothing happens until bind has supplied a bean with a non-empty itemId.
        if(videoBean != null && !TextUtils.isEmpty(videoBean.itemId)){
            Map extras = new NullMap<>();
            extras.put("product_id", videoBean.itemId);
            extras.put("shopId", videoBean.shopId);
            WDBRoute.goodsDetail(AppUtil.getAppContext(), extras);
            JSONObject param = new JSONObject();
            // JSONObject.put can throw JSONException; on failure the event is still sent with
            // whatever fields were added before the error.
            try{
                param.put("videoId", videoBean.videoId);
                param.put("shopId", videoBean.shopId);
                param.put("itemId", videoBean.itemId);
                param.put("spoor", videoBean.spoor);
                param.put("entityId", videoBean.id);
                param.put("videoSource", videoBean.source);
            }catch (Exception e){
                e.printStackTrace();
            }
            WDUT.trackClickEvent("video_comment", param);
        }
    }
    
    public void bind(CommonVideoBean videoBean, ItemBarragesResponse.ItemBarrage barrage) {
        // A null barrage leaves the view and its stored bean as they were.
        if (barrage == null) {
            return;
        }
        this.videoBean = videoBean;
        headerImage.load(barrage.buyerHeadImage);
        // Empty text keeps whatever text the view already shows, while the avatar above is loaded
        // regardless.
        if (!TextUtils.isEmpty(barrage.barrageText)) {
            contentText.setText(CommonUtil.removeWhitespace(barrage.barrageText));
        }
    }
}
