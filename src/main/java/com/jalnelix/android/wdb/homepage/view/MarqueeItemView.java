/*
 * One marquee entry: a LinearLayout that inflates a header image and a text view into itself and
 * applies its own background, padding, minimum height and vertical centering. A tap opens the
 * saying list for shopId through a Nav URI with sayingId as the top entry, then records a click
 * event that carries sayingId.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑马灯item
 */

public class MarqueeItemView extends LinearLayout {
    WdImageView headerImage;

    TextView contentView;

    /**
     * Both ids are read at tap time and concatenated verbatim into the URI query, so a null id
     * appears as the text "null".
     */
    private String sayingId;

    private String shopId;

    public MarqueeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackground(getResources().getDrawable(R.drawable.wdb_homepage_bg_marquee_item));
        // The padding is 2 dp on the left, top and bottom and 14 dp on the right.
        int dp2 = AppUtil.DensityUtil.dip2px(getContext(), 2);
        setPadding(dp2, dp2, dp2 * 7, dp2);

        // Inflating with this as the root attaches the layout's children directly, which lets
        // findViewById below find img_header and tv_content.
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_marquee_item, this);

        setMinimumHeight(AppUtil.DensityUtil.dip2px(getContext(), 24));

        setGravity(Gravity.CENTER_VERTICAL);

        headerImage = findViewById(R.id.img_header);
        contentView = findViewById(R.id.tv_content);

        setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                String shopId = MarqueeItemView.this.shopId;
                String topSayingId = MarqueeItemView.this.sayingId;
                Nav.from(AppUtil.getAppContext()).toUri("weidianbuyer://wdb/repur_say_list?shopId="
                        + shopId + "&topSayingId=" + topSayingId);

                trackSayingClick(sayingId);
            }
        });
    }


    /**
     * If put throws, the exception is printed and the event is still sent with the empty JSON
     * object.
     */
    private void trackSayingClick(String sayingId){
        JSONObject json = new JSONObject();
        try {
            json.put("sayingId", sayingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WDUT.trackClickEvent("mypage_saying", json);
    }

}
