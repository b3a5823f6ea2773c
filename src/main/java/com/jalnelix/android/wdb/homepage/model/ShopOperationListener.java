package com.jalnelix.android.wdb.homepage.model;

public interface ShopOperationListener {

    void operateShop(int pos, long shopId, @ShopAction.Action int action);

    void collectShopSucess(int shopId);

    void clickItem(int pos, String wdtraceparams);
}
