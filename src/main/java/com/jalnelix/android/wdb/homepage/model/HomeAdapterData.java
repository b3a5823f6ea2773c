/*
 * Shared state for home-page adapters: the Android Context, plus the parent index, tab id, city,
 * category jump URL and shop operation listener. Callers set these values through plain setters
 * after constructing with a Context, and nothing here checks them.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.content.Context;

import java.io.Serializable;

/**
 * 首页adapter数据结构
 */
public class HomeAdapterData implements Serializable {

    public Context context;
    private int parentIndex;
    private ShopOperationListener shopOperationListener;
    private String city;
    private String catJumpUrl;
    public int tabId;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ShopOperationListener getShopOperationListener() {
        return shopOperationListener;
    }

    public void setShopOperationListener(ShopOperationListener shopOperationListener) {
        this.shopOperationListener = shopOperationListener;
    }

    public HomeAdapterData(Context context){
        this.context = context;
    }

    public String getCatJumpUrl() {
        return catJumpUrl;
    }

    public void setCatJumpUrl(String catJumpUrl) {
        this.catJumpUrl = catJumpUrl;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }
}
