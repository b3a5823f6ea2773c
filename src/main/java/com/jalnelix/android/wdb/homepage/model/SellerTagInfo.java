/*
 * Tag record for a seller: a numeric id, a display name, a background colour string and a cityWide
 * int.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SellerTagInfo implements Serializable {
    public int cityWide;
    public String tagBgColor;
    public long tagId;
    public String tagName;
}
