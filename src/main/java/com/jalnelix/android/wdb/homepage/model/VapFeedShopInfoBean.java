/*
 * Shop and author details carried with a feed, such as shop id, author name and logo, location
 * fields and an editor flag.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class VapFeedShopInfoBean implements Serializable  {

    public String shopId;
    public String authorId;
    public String authorName;
    public String authorLogo;
    public String shopAddress;
    public String shopFlagUrl;
    public String shopLocation;
    public String shopLocationIcon;
    public String nameLogoBucket;
    public boolean editor;

}
