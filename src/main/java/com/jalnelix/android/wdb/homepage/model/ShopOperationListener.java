/*
 * Callback for shop operations in which only collectShopSucess must be implemented. The default
 * overloads chain down to the two-argument operateShop, which does nothing unless overridden.
 */
package com.jalnelix.android.wdb.homepage.model;

public interface ShopOperationListener {

    default void operateShop(int pos, long shopId, @ShopAction.Action int action) {
        operateShop(pos, shopId);
    }

    default void operateShop(int pos, long startTime) {
    }

    /**
     * Drops tabId and passes 0 as the action. By default the call therefore ends in
     * operateShop(pos, startTime).
     */
    default void operateShop(int pos, long startTime, String tabId) {
        operateShop(pos, startTime, 0);
    }

    void collectShopSucess(int shopId);

    default void clickItem(int pos, String wdtraceparams) {
    }
}
