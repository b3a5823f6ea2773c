/*
 * LinearLayout subclass with no behaviour of its own and only a protected no-argument constructor.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.widget.LinearLayout;

public class MarketTabItemView extends LinearLayout {
    protected MarketTabItemView() {
        super(null);
    }
}
