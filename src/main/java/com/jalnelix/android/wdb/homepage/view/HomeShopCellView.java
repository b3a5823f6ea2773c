/*
 * Shows one shop card with its logo, background, name and a count line, and turns a tap into an
 * analytics event plus a route chosen by clickType. Callers fill the card in one of two ways.
 * bindTagShop serves tag shops and shop groups and passes their WdutParams. bindRelateShop
 * converts a RelateShopBean into a HomeTagShopBean and fixes clickType at 3. handleClick reads
 * only the fields the last bind stored, so a tap before any bind, or after binding a null shop,
 * does nothing.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeTagShopBean;
import com.jalnelix.android.wdb.homepage.model.RelateShopBean;
import com.jalnelix.android.wdb.homepage.model.WdutParams;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个店铺的组件
 */
public class HomeShopCellView extends RelativeLayout {

    private WdImageView logoImg;
    private View cardView;
    private WdImageView backgroundImg;
    private TextView nameText;
    private TextView watchNumText;
    /**
     * This is the shop that handleClick reads. bindRelateShop stores a converted copy here so that
     * every click type reads the shop id the same way.
     */
    private HomeTagShopBean tagShop;

    private String sourceId;//店铺分组id/店铺id
    private String tagName;//店铺分组名称
    private String userId;//店铺分组用户id

    private String cardType;
    private WdutParams wdutParams;//ut参数
    private int levelIndex;//第几个店铺

    private int clickType = 0;// 1标签店铺;2店铺分组;3猜你喜欢的店铺
    private String positionIndex;//ut参数
    private String triggerType;//点击触点
    private Context context;

    /**
     * i is the card's position and is sent as levelIndex in the click events; bindRelateShop may
     * overwrite it.
     */
    public HomeShopCellView(Context context, int i) {
        super(context);
        this.context = context;
        levelIndex = i;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.wdb_homepage_tab_shops_item, this, true);

        cardView = findViewById(R.id.card);
        // Outline providers need API 21, so older devices skip this setup.
        if(Build.VERSION.SDK_INT>= 21) {
            cardView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline copies the shape of the background drawable, so the layout must
                    // give the card a background because getBackground() is dereferenced here.
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f); // 0 to 1;
                }
            });
        }
        backgroundImg = (WdImageView) findViewById(R.id.shop_background);
        logoImg = (WdImageView) findViewById(R.id.shop_logo);
        nameText = (TextView) findViewById(R.id.shop_name);
        watchNumText = (TextView) findViewById(R.id.watch_num);

        // clickType is read at tap time, so a later bind changes what this same listener does.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(clickType);
            }
        });
    }
    /**
     * Every field is stored before the null check. A null shop therefore clears tagShop and later
     * taps do nothing, while the images and texts keep what they last showed.
     */
    public void bindTagShop(HomeTagShopBean tagShop, final String sourceId, String tagName, final String userId, int type, WdutParams wdutParams) {
        this.tagShop = tagShop;
        this.clickType = type;
        this.sourceId = sourceId;
        this.tagName = tagName;
        this.userId = userId;
        this.wdutParams = wdutParams;
        if (this.tagShop == null) {
            return;
        }

        logoImg.showImgWithUri(this.tagShop.shopLogo);
        backgroundImg.showImgWithUri(this.tagShop.shopBgImgUrl);
        nameText.setText(this.tagShop.shopName);
        // A null count blanks the line so that no number from an earlier bind stays on screen.
        if (this.tagShop.collectCount != null) {

            watchNumText.setText(this.tagShop.getFormatNum() + "人关注");
        } else {
            watchNumText.setText("");
        }
    }

    /**
     * Unlike bindTagShop, a null shop returns before any field is touched, so the cell keeps its
     * previous state and click target.
     */
    public void bindRelateShop(RelateShopBean relateShop,String shopId,String triggerType,int i,String pageIndex,String cardType) {
        if(relateShop==null)return;
        sourceId = shopId;
        levelIndex = i;
        this.triggerType = triggerType;
        tagShop = toTagShopBean(relateShop);
        // Related shops always use click type 3, whatever value was stored before.
        clickType = 3;
        positionIndex = pageIndex;
        this.cardType = cardType;
        logoImg.showImgWithUri(relateShop.logo);
        backgroundImg.showImgWithUri(relateShop.frontCover);

        nameText.setText(relateShop.shopName);
        if (relateShop.collectNum != null) {

            watchNumText.setText(relateShop.getFormatNum() + "人买过");
        } else {
            watchNumText.setText("");
        }
    }

    /**
     * Copies the id, images, count, name, adsk and spoor. A null input yields an empty bean rather
     * than null.
     */
    private HomeTagShopBean toTagShopBean(RelateShopBean relateShop) {
        HomeTagShopBean homeTagShopBean = new HomeTagShopBean();
        if(relateShop!=null){
            homeTagShopBean.shopId = relateShop.shopId;
            homeTagShopBean.collectCount = relateShop.collectNum;
            homeTagShopBean.shopBgImgUrl = relateShop.frontCover;
            homeTagShopBean.shopLogo = relateShop.logo;
            homeTagShopBean.shopName = relateShop.shopName;
            homeTagShopBean.adsk = relateShop.adsk;
            homeTagShopBean.spoor = relateShop.spoor;
        }
        return homeTagShopBean;
    }


    /**
     * Types outside 1 to 3, including the default 0, match no branch, so the tap has no effect.
     */
    private void handleClick(int type) {
        if (tagShop == null) {
            return;
        }
        // Type 1 (tag shop) reads wdutParams, so bindTagShop must have been given a non-null one.
        // It then opens the tag detail page for the tapped shop.
        if (type == 1) {
            Map map = new HashMap();
            map.put("tagId", sourceId);
            map.put("shopId", tagShop.shopId);
            map.put("spoor",wdutParams.spoor);
            map.put("cardType",wdutParams.cardType);
            map.put("positionIndex",wdutParams.pageIndex+"");
            map.put("levelIndex",levelIndex+"");//第几个店铺
            WDUT.commitClickEvent("onetag_shop",map);
            Bundle bundle = new Bundle();
            bundle.putString("tagName",tagName);
            bundle.putString("tagId",sourceId);
            bundle.putString("shopId",tagShop.shopId);
            WDBRoute.shopTagDetail(AppUtil.getAppContext(), bundle);
        } else if (type == 2) {
            Map<String,String> collect_ut = new HashMap<>();
            collect_ut.put("groupId",sourceId);
            collect_ut.put("shopId",tagShop.shopId);
            collect_ut.put("spoor",wdutParams.spoor);
            collect_ut.put("positionIndex",wdutParams.pageIndex+"");
            collect_ut.put("cardType",wdutParams.cardType);
            collect_ut.put("levelIndex",levelIndex+"");
            WDUT.commitClickEvent("find_scard_collect_shop",collect_ut);
            HashMap params = new HashMap<>();
            params.put("classifyId",sourceId);
            params.put("classifyName",tagName);
            params.put("userId",userId);
            params.put("topShopId",tagShop.shopId);
            String collect = RouteUtils.getRouteURL("shop_collect", params);
            RouteUtils.route(context,collect);
        }else if (type==3){
            Map<String,String> collect_ut = new HashMap<>();
            collect_ut.put("triggerType",triggerType);
            collect_ut.put("shopId",tagShop.shopId);
            collect_ut.put("originShopId",sourceId);
            collect_ut.put("levelIndex",levelIndex+"");
            collect_ut.put("cardType",cardType);
            collect_ut.put("positionIndex",positionIndex);
            WDUT.commitClickEvent("feedback_shop",collect_ut);
            if (!TextUtils.isEmpty(tagShop.shopId)) {
                NullMap params = new NullMap();
                params.put("shop_id", tagShop.shopId);
                params.put("adsk", tagShop.adsk);
                params.put("spoor", tagShop.spoor);
                WDBRoute.shopDetail(context, params);
            }
        }
    }
}
