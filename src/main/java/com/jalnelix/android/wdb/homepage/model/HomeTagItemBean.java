/*
 * Serializable tag item with an image, tag text, id and image, background color, recommend reason,
 * spoor and forward URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class HomeTagItemBean implements Serializable {

    public String tagBgColor;
    public String itemImg;
    public String recReason;
    public String tag;
    public String spoor;
    public String forwardUrl;
    public String tagId;
    public String tagImage;
}
