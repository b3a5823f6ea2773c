/*
 * Serializable contract for one int getter, getTargetType, alongside two named int constants.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public interface BaseFollowUsers extends Serializable {
    int ITEM_TITLE = 3;
    int ITEM_SHOP = 1;

    int getTargetType();
}
