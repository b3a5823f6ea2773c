/*
 * Request body with a public item id string that also has a setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class ItemIdRequest implements Serializable {

    public String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
