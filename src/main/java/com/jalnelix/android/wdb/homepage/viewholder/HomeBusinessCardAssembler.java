/*
 * Binds a home feed card that holds up to three business tiles: a repurchase-customer tile, a
 * points tile with a message flipper, and a good-shop tile. prepareView caches the views of every
 * tile and sets a rounded outline on each picture. inflateData walks the card beans and routes
 * each one to the tile whose type constant matches the bean's position field. Each tile's touch
 * area logs a WDUT click event and opens the bean's link. The points tile opens it through
 * RouteUtils; the other two open it as a static H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessCardModel;
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.homepage.view.HomeJifenFlipperItem;
import com.jalnelix.android.wdb.homepage.widget.HomeRecycleFlipperWrapper;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wdb.android.vdian.com.basewx.util.WeexConfig;

public class HomeBusinessCardAssembler extends FeedViewHolder<BusinessCardModel> {
    //卡片类型
    public static int BUSINESS_TYPE_REGULAR = 0;//回头客卡片
    public static int BUSINESS_TYPE_JIFEN = 1;//积分卡片
    public static int BUSINESS_TYPE_SHOP = 2;//精品好店卡片

    private TextView regularTitle;
    private TextView regularSub;
    private WdImageView regularPic;
    private View regularTouch;

    private WdImageView jifenPic;
    private HomeRecycleFlipperWrapper jifenFlipper;
    private TextView jifenTitle;
    private TextView jifenSub;
    private View jifenTouch;
    private WdImageView goodshopPic;
    private TextView goodshopTitle;
    private TextView goodshopSub;
    private View goodshopTouch;

    private Context mContext;

    public HomeBusinessCardAssembler(View itemView, Context context) {
        super(itemView);
        mContext = context;
        prepareView(itemView);
    }



    @Override
    public void prepareView(View contentView) {
        regularTitle = contentView.findViewById(R.id.regular_title);
        regularSub = contentView.findViewById(R.id.regular_sub);
        regularPic = contentView.findViewById(R.id.regular_pic);
        regularTouch = contentView.findViewById(R.id.view_bg_regular_customer);

        jifenPic = contentView.findViewById(R.id.jifen_pic);
        jifenFlipper = contentView.findViewById(R.id.jifen_filpper);
        jifenTitle = contentView.findViewById(R.id.jifen_title);
        jifenSub = contentView.findViewById(R.id.jifen_sub);
        jifenTouch = contentView.findViewById(R.id.view_bg_jifen);

        goodshopPic = contentView.findViewById(R.id.goodshop_pic);
        goodshopTitle = contentView.findViewById(R.id.goodshop_title);
        goodshopSub = contentView.findViewById(R.id.goodshop_sub);
        goodshopTouch = contentView.findViewById(R.id.view_bg_business_shop);

        // Outlines are set once here rather than on each bind, since they depend only on the view
        // size and the card radius dimension.
        setupImgShadow(jifenPic);
        setupImgShadow(regularPic);
        setupImgShadow(goodshopPic);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, BusinessCardModel data) {
        // Null data, a null feed or an empty feed list leaves every tile as it was last bound.
        if (data == null || data.feed == null || data.feed.isEmpty()) return;
        setPagePosition(position);
        // Beans are matched by their position field, not by list order. Beans with other values
        // are ignored, and if two beans share a type, the later one wins.
        for (BusinessCardModel.BusinessCardBean cardBean : data.feed) {
            if (cardBean == null) continue;//空数据
            if (cardBean.position == BUSINESS_TYPE_REGULAR) {//回头客
                setRegularCustomer(cardBean);
            } else if (cardBean.position == BUSINESS_TYPE_JIFEN) {//积分卡片
                setJifenInfo(cardBean);
            } else if (cardBean.position == BUSINESS_TYPE_SHOP) {
                setBusinessInfo(cardBean);
            }
        }
    }

    private void setupImgShadow(View view) {
        // Outline providers exist only from API 21, so older devices get no rounded outline.
        if (Build.VERSION.SDK_INT >= 21) {
            final int roundRadius = view.getResources().getDimensionPixelSize(R.dimen.wdb_homepage_card_radius);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // The outline follows the view's current size, with corners of
                    // wdb_homepage_card_radius pixels; the 0.3 alpha lightens the shadow the
                    // outline casts.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }

    private void setRegularCustomer(final BusinessCardModel.BusinessCardBean bean) {
        // Only the first picture is used; a null or empty list passes an empty string to load.
        if (bean.itemPics != null && !bean.itemPics.isEmpty()) {
            regularPic.load(bean.itemPics.get(0));
        } else {
            regularPic.load("");
        }
        regularTitle.setText(bean.title);
        regularSub.setText(bean.subTitle);
        regularTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the link under back_shopping, then opens the same link as a static H5 page.
                Map<String, String> map = new HashMap<>();
                map.put("url", bean.linkUrl);
                WDUT.commitClickEvent("back_shopping", map);
                HybridClient.toStaticH5(mContext, bean.linkUrl);
            }
        });
    }

    private void setJifenInfo(final BusinessCardModel.BusinessCardBean bean) {
        if (bean.itemPics != null && !bean.itemPics.isEmpty()) {
            jifenPic.load(bean.itemPics.get(0));
        } else {
            jifenPic.load("");
        }
        jifenTitle.setText(bean.title);
        // The sub line shows bean.tag and is hidden when the tag is empty; unlike the other tiles,
        // it does not use subTitle.
        if (!TextUtils.isEmpty(bean.tag)) {
            jifenSub.setText(bean.tag);
            jifenSub.setVisibility(View.VISIBLE);
        } else {
            jifenSub.setVisibility(View.GONE);
        }
        jifenTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("url", bean.linkUrl);
                param.put("name", "point");
                param.put("index", "0");

                WDUT.commitClickEvent("twobanner", param);
                // The weex URL is used only when WeexConfig.getTotalUrlByProtocol resolves it to a
                // non-empty string; otherwise linkUrl is routed. Both pass through
                // HomeUtil.getFomatStr first.
                if (TextUtils.isEmpty(WeexConfig.getTotalUrlByProtocol(bean.weexUrl))) {
                    RouteUtils.route(mContext, HomeUtil.getFomatStr(bean.linkUrl));
                } else {//weex地址不为空
                    RouteUtils.route(mContext, HomeUtil.getFomatStr(bean.weexUrl));
                }
            }
        });

        // Captured by the adapter below, so the flipper reads the message list of the bean bound
        // in this call.
        final List<BusinessCardModel.BusinessMsgList> messageList = bean.messageList;

        HomeRecycleFlipperWrapper.FlipperAdapter flipperAdapter = new HomeRecycleFlipperWrapper.FlipperAdapter() {
            @Override
            public View createView(HomeRecycleFlipperWrapper parent) {
                return new HomeJifenFlipperItem(parent.getContext());
            }

            @Override
            public int getCount() {
                // A null message list gives a count of zero.
                return messageList == null ? 0 : messageList.size();
            }

            @Override
            public void bindView(View child, int childIndex, int dataPosition) {
                // Only HomeJifenFlipperItem children, which createView produces, receive a
                // message; dataPosition indexes into messageList.
                if (child instanceof HomeJifenFlipperItem) {
                    HomeJifenFlipperItem item = (HomeJifenFlipperItem) child;
                    item.setCard(messageList.get(dataPosition));
                }
            }
        };
        // A new adapter is built and set on every bind.
        jifenFlipper.setFlipperAdapter(flipperAdapter);
    }

    private void setBusinessInfo(final BusinessCardModel.BusinessCardBean bean) {
        if (bean.itemPics != null && !bean.itemPics.isEmpty()) {
            goodshopPic.load(bean.itemPics.get(0));
        } else {
            goodshopPic.load("");
        }
        goodshopTitle.setText(bean.title);
        goodshopSub.setText(bean.subTitle);
        goodshopTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the same twobanner event as the points tile; the two are told apart by
                // name "list" and index "1", versus "point" and "0".
                HashMap<String, String> param = new HashMap<>();
                param.put("url", bean.linkUrl);
                param.put("name", "list");
                param.put("index", "1");

                WDUT.commitClickEvent("twobanner", param);

                HybridClient.toStaticH5(mContext, bean.linkUrl);
            }
        });
    }
}
