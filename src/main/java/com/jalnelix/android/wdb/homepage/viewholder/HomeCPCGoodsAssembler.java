/*
 * Binds a goods card: inflateData keeps the model, collapses the row when the goods list is empty,
 * passes the model and page position to the goods view, and sets the title. Tapping the title logs
 * a click event. It then rebuilds the feed's target URL as a Weex URL and navigates there. That
 * URL carries the goods as an "items" query of itemId:type pairs, made by generateCPCQueryValue.
 * The model stored by inflateData is shared with the click path, so a tap always acts on the most
 * recently bound model.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeCPCGoodsCardModel;
import com.jalnelix.android.wdb.homepage.model.TagCPCItemsBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.view.HomeCPCGoodsView;

import wdb.android.vdian.com.basewx.util.WeexConfig;

/**
 * 商品卡片
 */

public class HomeCPCGoodsAssembler extends FeedViewHolder<HomeCPCGoodsCardModel> implements View.OnClickListener{

    private TextView mCardTitle;
    private HomeCPCGoodsView mGoodsView;
    /**
     * Set only by inflateData and read by handleTitleEvent and generateCPCQueryValue when the
     * title is tapped.
     */
    private HomeCPCGoodsCardModel mItemData;

    public HomeCPCGoodsAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        mCardTitle = (TextView) contentView.findViewById(R.id.card_title);
        mGoodsView = (HomeCPCGoodsView) contentView.findViewById(R.id.view_pager);
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, HomeCPCGoodsCardModel itemData) {
        // Returning here skips every view update, so a null model or feed leaves the holder
        // showing its previous bind.
        if(itemData == null || itemData.feed == null) {
            return;
        }
        this.mItemData = itemData;
        setPagePosition(position);
        // An empty or missing goods list collapses the whole row, but binding of the goods view
        // and title still continues below.
        if(mItemData.feed.data == null || mItemData.feed.data.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        mGoodsView.setShopDatas(mItemData, getPagePosition());
        mCardTitle.setText((mItemData.feed.title != null) ? mItemData.feed.title : "");
        // The listener reads mItemData rather than the parameter, so it follows whichever model
        // was bound last.
        mCardTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_title) {
            handleTitleEvent();
        }
    }

    /**
     * 跳转feed二级页 查看更多
     */
    private void handleTitleEvent() {
        // Without a target URL nothing happens, not even the click event.
        if(mItemData.feed != null && !TextUtils.isEmpty(mItemData.feed.targetUrl)) {
            NullMap<String, String> params = new NullMap<>();
            params.put("cardType", String.valueOf(76));
            params.put("pageIndex", getPagePosition());
            params.put("spoor", mItemData.spoor);
            params.put("actType", String.valueOf(0));
            // The event is committed before the items check below, so it is logged even when
            // navigation is then skipped.
            WDUT.commitClickEvent("recitem_more", params);
            String baseUrl = mItemData.feed.targetUrl;
            //取出weex path
            Uri uri = Uri.parse(baseUrl);
            String cpcValue = generateCPCQueryValue();
            // If no goods item has both a type and an itemId, the tap logs but does not navigate.
            if(TextUtils.isEmpty(cpcValue)){
                return;
            }
            String weexUrl = WeexConfig.getTotalUrl(uri.getPath());
            //  添加参数
            Uri finalUri = Uri.parse(weexUrl);
            Uri.Builder builder = finalUri.buildUpon().appendQueryParameter("items", cpcValue)
                    .appendQueryParameter("source", "wd_feed_subpage");
            finalUri = builder.build();
            Nav.from(itemView.getContext()).toUri(finalUri);
        }
    }


    /**
     * Joins "itemId:type" pairs with "_". For example, items (11, a), (empty id, b) and (22, c)
     * give "11:a_22:c", because the second item is skipped.
     */
    private String generateCPCQueryValue(){
        StringBuilder builder = new StringBuilder();
        if(mItemData.feed == null || mItemData.feed.data == null || mItemData.feed.data.size() == 0){
            return "";
        }
        // itemId:type 对, 以 "_" 连接
        for (TagCPCItemsBean.CPCItemBean item : mItemData.feed.data) {
            String type = item.type;
            String itemId = item.itemId;
            if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(itemId))
                builder.append(itemId).append(":").append(type).append("_");
        }
        // Removes the trailing "_" left by the loop; if every item was skipped the builder is
        // empty and stays empty.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
