/*
 * Groups a source type, card type, action id, page index and two further string parameters.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class WdutParams implements Serializable {
    public String sourceType;
    public String cardType;
    public String actionId;
    public int pageIndex;
    public String adsk;
    public String spoor;
}
