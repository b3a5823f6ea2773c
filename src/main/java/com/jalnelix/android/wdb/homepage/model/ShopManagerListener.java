/*
 * Callbacks for a submit action and a position-bound cancel action.
 */
package com.jalnelix.android.wdb.homepage.model;

public interface ShopManagerListener {

    void onSubmitClicked();

    void onCancelClicked(int position);
}
