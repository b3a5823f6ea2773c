/*
 * Operations a holder can call on its adapter: removing a row by position and updating rows found
 * by an id.
 */
package com.jalnelix.android.wdb.homepage.adapter;

public interface IDynamicOperationAdapter {

    void deleteOneDynamicMessage(int position);

    void deleteTweet(String feedId, int itemPosition);

    void collectShop(String feedId, int itemPosition);

    void cancelCollectShop(String feedId, int itemPosition);

     void addTweet(String feedId, int itemPosition);
}
