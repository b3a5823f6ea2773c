/*
 * Shows the first returning-customer saying for a shop. bindItem fills a count title, the saying
 * text and the author details, and stores that saying's id and shopId. It also wires the content
 * area so that a tap opens the shop's saying list with this saying first. Those two stored ids are
 * the only state the click path reads.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SellerBackCustomerModel;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 物种屏回头客模块Holder
 */

public class SellerBackCustomerHolder extends HomeCardViewHolder<SellerBackCustomerModel> {
    private WdImageView userLogo;
    private TextView feedContent;
    private TextView userName;
    private TextView itemReason;
    private View contentArea;
    /**
     * Saved by bindItem from the first saying and read by navigateToSayList when the area is
     * tapped.
     */
    private String shopId;
    private TextView titleView;
    private String sayingId;

    public SellerBackCustomerHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    /**
     * 初始化控件
     * @param itemView
     */
    public void initViews(View itemView) {
        contentArea = itemView.findViewById(R.id.content_area);
        userLogo = (WdImageView) itemView.findViewById(R.id.user_logo);
        titleView = (TextView) itemView.findViewById(R.id.title);
        feedContent = (TextView) itemView.findViewById(R.id.feed_content);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        itemReason = (TextView) itemView.findViewById(R.id.item_reason);
    }

    /**
     * 绑定对应的数据
     * @param position 对应的position
     * @param root 对应的View
     * @param parent 对应的Container
     * @param model 对应的Model
     */
    @Override
    public void bindItem(int position, View root, ViewGroup parent, SellerBackCustomerModel model) {
        // At least one saying is required, and only the one at index 0 is displayed.
        if (model == null || model.feed == null || model.feed.sayings == null || model.feed.sayings.isEmpty()) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        SellerBackCustomerModel.BackCustomerBean backCustomerBean = model.feed.sayings.get(0);
        // The title is hidden when the shop count is zero or less. Otherwise it shows the
        // formatted count followed by a fixed suffix text.
        if (model.feed.shopSayCount <= 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(CommonUtil.formatCount(model.feed.shopSayCount) + "个回头客说");
        }
        feedContent.setText(backCustomerBean.text);
        sayingId = backCustomerBean.id;
        shopId = backCustomerBean.shopId;
        // Missing author info clears the logo and name and hides the reason line, so a reused view
        // shows no author from an earlier bind.
        if (backCustomerBean == null || backCustomerBean.authorInfo == null) {
            userLogo.load("");
            userName.setText("");
            itemReason.setVisibility(View.GONE);
        } else {
            userLogo.load(backCustomerBean.authorInfo.userHeadUrl);
            userName.setText(backCustomerBean.authorInfo.userNickName);
            // The reason line is shown only when userDesc is non-empty.
            if (!TextUtils.isEmpty(backCustomerBean.authorInfo.userDesc)) {
                itemReason.setVisibility(View.VISIBLE);
                itemReason.setText(backCustomerBean.authorInfo.userDesc);
            } else {
                itemReason.setVisibility(View.GONE);
            }
        }
        // A new rounded background drawable is built on every bind.
        contentArea.setBackground(createRoundBackground(Color.parseColor("#666666")));
        contentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToSayList();
            }
        });
    }
    private GradientDrawable createRoundBackground(int color) {
        // The 6dp radius is converted to pixels with the app context's density.
        int roundCornerRadious = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 6);
        GradientDrawable bgColor = new GradientDrawable();
        bgColor.setCornerRadius(roundCornerRadious);
        bgColor.setColor(color);
        return bgColor;
    }


    /**
     * 打开回头客说列表
     */
    private void navigateToSayList() {
        // Both ids are required; without them the tap does nothing, not even tracking.
        if (TextUtils.isEmpty(sayingId) || TextUtils.isEmpty(shopId)) {
            return;
        }
        //埋点
        WDUT.trackClickEvent("RepeatCustomers");
        String shopId = this.shopId;
        String sayingId = this.sayingId;
        // Both ids are concatenated into the route's query string without encoding.
        Nav.from(AppUtil.getAppContext()).toUri("mallbuyer://wdb/repur_say_list?shopId=" + shopId +"&topSayingId=" + sayingId);
    }
}
