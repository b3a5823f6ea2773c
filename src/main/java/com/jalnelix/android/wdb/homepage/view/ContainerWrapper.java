/*
 * Exposes a view's layout-parameter height as a getter and setter; setting it also requests a new
 * layout.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.view.View;

@SuppressWarnings("unused")
public class ContainerWrapper {

    private View mView;

    public int getHeight() {
        return mView.getLayoutParams().height;
    }

    public void setHeight(int height) {
        mView.getLayoutParams().height = height;
        mView.requestLayout();
    }

}
