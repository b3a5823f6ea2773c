/*
 * Base for home-page card holders that keeps the tracking fields (position, tab id, card type) and
 * gives them out as strings. bindData stores the position and then calls three empty hooks in a
 * fixed order.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * wdb首页card基类，记录统计所需要的字段，以及bindData接口
 */
public abstract class HomeCardViewHolder<ItemDataType> extends BaseViewHolder{
    /**
     * 全局位置
     */
    protected int positionIndex;

    /**
     * Set by setTabIdAndCardType or setTabId; the subclasses shown pass frontType here.
     */
    protected int tabId;

    /**
     * 单个card的cardId/frontType
     */
    protected int cardType;

    public HomeCardViewHolder(View itemView) {
        super(itemView);
    }

    public String getPositionIndex() {
        return String.valueOf(positionIndex);
    }
    
    public String getTabId() {
        return String.valueOf(tabId);
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    /**
     * The card type falls back to the tab id when the card id is not positive. Example: (12, 0)
     * gives cardType 12, and (12, 305) gives cardType 305.
     */
    public void setTabIdAndCardType(int pTabId, int dataCardType) {
        tabId = pTabId;
        cardType = dataCardType > 0 ? dataCardType : pTabId;
    }

    public void setTabId(int pTabId) {
        this.tabId = pTabId;
    }

    /**
     * 返回单个card的cardId/frontType
     */
    public String getCardType() {
        return String.valueOf(cardType);
    }

    /**
     * Subclasses that override this without calling super skip all three hooks below.
     */
    public void bindData(int pPositionIndex, View itemView, ViewGroup parent, ItemDataType itemData){
        positionIndex = pPositionIndex;
        bindItem(pPositionIndex, itemView, parent, itemData);
        bind(pPositionIndex, itemView, parent, itemData);
        onBindData(pPositionIndex, itemView, parent, itemData);
    }

    /**
     * 子类绑定数据的入口(三种写法并存)，由 bindData 依次调用
     */
    public void bindItem(int position, View itemView, ViewGroup parent, ItemDataType itemData) {
    }

    public void bind(int position, View itemView, ViewGroup parent, ItemDataType itemData) {
    }

    public void onBindData(int position, View itemView, ViewGroup parent, ItemDataType itemData) {
    }

}
