/*
 * Abstract RelativeLayout base that stores a page position and card type as ints and hands both
 * out as decimal strings.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class HomeTopBaseView<T> extends RelativeLayout {

    protected int pagePosition;
    protected int cardType;

    /**
     * Converts the int with String.valueOf, so position 3 returns "3"; an unassigned field returns
     * "0".
     */
    public String getPagePosition() {
        return String.valueOf(pagePosition);
    }

    public String getCardType() {
        return String.valueOf(cardType);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    protected HomeTopBaseView(Context context) {
        super(context);
    }
}
